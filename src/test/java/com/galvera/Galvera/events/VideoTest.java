/*
 * Tests how `Video` reads its JSON record into fields, file maps and a game, how it skips keys it
 * does not know, and how its like setters update both the field and the JSON while telling
 * listeners. It also tests `DateUtil.parseDate`. Private fields are read through reflection with
 * the `field` helper.
 */
package com.galvera.Galvera.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvera.Galvera.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    static final String RECORD = "{\"id\":42,\"likes_count\":3,\"comment_count\":2,\"user_liked\":false,\"title\":\"Run\","
            + "\"legend\":null,\"base_url\":\"http://cdn/\",\"created_at\":\"2014-05-01T12:00:00Z\","
            + "\"game\":{\"package_name\":\"com.game\",\"icon_url\":\"http://cdn/icon.png\"},\"user\":{\"id\":7},"
            + "\"video_files\":{\"medium\":\"v/m.mp4\",\"high\":\"v/h.mp4\"},\"thumbnail_files\":{\"medium\":\"t/m.jpg\"},"
            + "\"camera_status\":\"Finished\",\"camera_files\":{\"low\":\"c/l.mp4\"},\"metadata\":{\"level\":3}}";

    /**
     * Opens a private field by name, so a renamed field makes these tests fail with
     * `NoSuchFieldException`.
     */
    private static Object field(Video video, String name) throws Exception {
        Field field = Video.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(video);
    }

    @Test
    public void videoFromItsJsonRecord() throws Exception {
        Video video = new Video(new JSONObject(RECORD));
        assertEquals(42, video.videoId);
        assertEquals(3, video.likesCount);
        assertEquals(2, video.commentCount);
        // The record has no game id, so the field stays at zero.
        assertEquals(0, video.gameId);
        assertFalse(video.userLiked);
        assertEquals("Run", video.title);
        // A JSON null becomes a Java null, not the string "null".
        assertNull(field(video, "legend"));
        assertEquals("com.game", video.game.packageName);
        assertEquals("http://cdn/icon.png", video.game.iconUrl);
        assertEquals(7, video.user.toJson().getInt("id"));
        assertEquals(new Date(1398945600000L), field(video, "createdDate"));
        // Video URLs are `base_url` followed by the stored path.
        assertEquals("http://cdn/v/m.mp4", video.getVideoFileUrl(VideoFormat.MEDIUM));
        assertEquals("http://cdn/v/h.mp4", video.getVideoFileUrl(VideoFormat.HIGH));
        // A format missing from `video_files` gives null.
        assertNull(video.getVideoFileUrl(VideoFormat.HLS));
        // Thumbnail and camera maps hold the stored paths without the base URL.
        assertEquals("t/m.jpg", video.thumbnailFiles.get(ThumbnailSize.MEDIUM));
        assertEquals("c/l.mp4", video.cameraFiles.get(VideoFormat.LOW));
        assertEquals(3, ((HashMap) field(video, "metadata")).get("level"));

        // Changes the camera status and strips the whole `game` object with a regular expression.
        Video unfinished = new Video(new JSONObject(RECORD.replace("Finished", "encoding").replaceFirst("\"game\":\\{[^}]*\\},", "")));
        // When the camera status is not finished, no camera file map is built.
        assertNull(unfinished.cameraFiles);
        // A record without `game` still gets a game object, but its fields stay null.
        assertNull(unfinished.game.packageName);
    }

    @Test
    public void aRecordWithoutFileListsHasNoFiles() throws Exception {
        // A record with no file lists leaves the video files absent, while `thumbnailFiles` is an
        // empty map rather than null.
        Video video = new Video(new JSONObject("{\"id\":9,\"base_url\":\"http://cdn/\"}"));
        assertEquals(9, video.videoId);
        assertNull(video.getVideoFileUrl(VideoFormat.MEDIUM));
        assertTrue(video.thumbnailFiles.isEmpty());
    }

    @Test
    public void fileKeysThatNameNoFormatOrSizeAreSkipped() throws Exception {
        // Lowercase "finished" still yields camera files, together with "encoding" giving none
        // above, this shows the status check ignores case.
        Video video = new Video(new JSONObject("{\"base_url\":\"http://cdn/\",\"video_files\":{\"webm\":\"v/w.webm\",\"low\":\"v/l.mp4\"},"
                + "\"thumbnail_files\":{\"xl\":\"t/x.jpg\",\"low\":\"t/l.jpg\"},\"camera_status\":\"finished\","
                + "\"camera_files\":{\"webm\":\"c/w.webm\",\"high\":\"c/h.mp4\"},\"camera_thumbnail_files\":{\"xl\":\"c/x.jpg\"}}"));
        assertEquals("http://cdn/v/l.mp4", video.getVideoFileUrl(VideoFormat.LOW));
        // Of `xl` and `low`, only `low` names a thumbnail size, so one entry remains. The same
        // happens for `webm` among the camera files.
        assertEquals(1, video.thumbnailFiles.size());
        assertEquals(1, video.cameraFiles.size());
        assertTrue(((HashMap) field(video, "cameraThumbnailFiles")).isEmpty());
    }

    @Test
    public void likeSettersChangeTheFieldTheJsonAndTellListeners() throws Exception {
        Video video = new Video(new JSONObject(RECORD));
        final List<String> changed = new ArrayList<String>();
        video.addListener(new JsonModelListener() {
            public void onChanged(JsonModel model, String[] keys) {
                changed.addAll(Arrays.asList(keys));
            }
        });
        video.setUserLiked(true);
        video.setLikesCount(4);
        assertTrue(video.userLiked);
        assertEquals(4, video.likesCount);
        // Listeners get the changed JSON keys, in the order the setters were called.
        assertEquals(Arrays.asList("user_liked", "likes_count"), changed);
        // Rebuilding from `toJson` proves the setters wrote into the JSON as well as the fields.
        Video copy = new Video(video.toJson());
        assertTrue(copy.userLiked);
        assertEquals(4, copy.likesCount);
    }

    @Test
    public void parseDateReadsIso8601AndGivesNullOtherwise() {
        // The offset form and the `Z` form below name instants 500 ms apart, so an offset is
        // converted to UTC and a `.5` fraction adds 500 ms.
        assertEquals(new Date(1398945600000L), DateUtil.parseDate("2014-05-01T14:00:00+02:00"));
        assertEquals(new Date(1398945600500L), DateUtil.parseDate("2014-05-01T12:00:00.5Z"));
        assertNull(DateUtil.parseDate("yesterday"));
    }
}
