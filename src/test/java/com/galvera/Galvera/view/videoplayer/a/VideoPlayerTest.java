/*
 * Tests `GalveraVideoPlayerView` in a Robolectric activity: the end screen with suggestions and
 * replay, the game button, likes, the share, page and comment buttons, and the quality switch.
 * `setUp` serves thumbnails, an icon, a two-video search answer and the event endpoints from a
 * `TestServer`. It then looks up the player's `endscreen` and `buttonbar` parts. Playback is
 * checked through the shadow of the player's first child, a `VideoView`. Server work finishes on
 * other threads, so tests wait with `TestServer.await`, and `tearDown` logs out.
 */
package com.galvera.Galvera.view.videoplayer.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.TestServer;
import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.view.GalveraWebActivity;
import com.galvera.Galvera.view.videoplayer.GalveraVideoPlayerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private TestServer server;
    private GalveraVideoPlayerView player;
    private View endscreen;
    private View buttonBar;

    /**
     * Builds a record whose file paths carry the id, for example id 42 plays `/v/42m.mp4` at
     * medium and `/v/42h.mp4` at high. `base_url` is the server root.
     */
    private String record(int id, String game, int likes, boolean liked) {
        return "{\"id\":" + id + ",\"likes_count\":" + likes + ",\"user_liked\":" + liked + ",\"base_url\":\"" + server.url("") + "\","
                + "\"video_files\":{\"medium\":\"/v/" + id + "m.mp4\",\"high\":\"/v/" + id + "h.mp4\"},"
                + "\"thumbnail_files\":{\"medium\":\"/t/" + id + ".png\"},\"game\":" + game + "}";
    }

    private Video video(int id, String game, int likes, boolean liked) throws Exception {
        return new Video(new JSONObject(record(id, game, likes, liked)));
    }

    private static final String GAME = "{\"package_name\":\"com.game\",\"icon_url\":\"ICON\"}";

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        for (String path : new String[] {"/t/7.png", "/t/8.png", "/icon.png"}) {
            server.answer("GET " + path, 200, png.toByteArray());
        }
        // The search answer lists videos 7 and 8, whose thumbnails are served above.
        server.answer("GET /api/search", 200, "[" + record(7, "{}", 0, false) + "," + record(8, "{}", 0, false) + "]");
        server.answer("POST /api/event/videoplayer", 200, "");
        server.answer("POST /api/event/click", 200, "");
        player = new GalveraVideoPlayerView(server.activity);
        server.activity.setContentView(player);
        endscreen = player.getPart("endscreen").getView();
        buttonBar = player.getPart("buttonbar").getView();
    }

    @After
    public void tearDown() {
        server.stop();
        AccountManager.logout();
    }

    private ShadowVideoView video() {
        // The player's first child is taken to be its `VideoView`.
        return shadowOf((VideoView) player.getChildAt(0));
    }

    private void complete() {
        // Fires the registered completion listener as if playback had ended. The player argument
        // is null.
        video().getOnCompletionListener().onCompletion(null);
    }

    /** Whether the player sent the event of type with this action for video 42. */
    private boolean sent(String type, String action) {
        // The server adds requests from another thread, so the list is locked while it is scanned.
        synchronized (server.requests) {
            for (TestServer.Request seen : server.requests) {
                if (seen.toString().equals("POST /api/event/" + type + "?client_id=client-1")
                        && seen.body.contains("\"action\":\"" + action + "\"") && seen.body.contains("\"videoId\":42")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theEndScreenListsSuggestionsThatPlayWhenClicked() throws Exception {
        player.setVideo(video(42, GAME.replace("ICON", server.url("/icon.png")), 0, false));
        // The medium file is chosen first, and playback starts immediately.
        assertEquals(server.url("/v/42m.mp4"), video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(View.GONE, endscreen.getVisibility());
        assertEquals(View.VISIBLE, buttonBar.getVisibility());

        ViewGroup suggestions = (ViewGroup) endscreen.findViewById(R.id.endscreenVideoContainer);
        // Waits for both suggestions and for the second one's thumbnail to load, since the search
        // and the image requests are asynchronous.
        TestServer.await(() -> suggestions.getChildCount() == 2
                && ((ImageView) suggestions.getChildAt(1).findViewById(R.id.endscreenThumb)).getDrawable() != null);
        // The suggestions come from a search for the current video's id with a limit of 8.
        assertTrue(server.seen().contains("GET /api/search?type=video&custom=suggested_videos&id=42&flatten=true&limit=8&client_id=client-1"));
        assertTrue(server.seen().containsAll(Arrays.asList("GET /t/7.png?client_id=client-1", "GET /t/8.png?client_id=client-1")));

        complete();
        // Completion swaps the button bar for the end screen.
        assertEquals(View.VISIBLE, endscreen.getVisibility());
        assertEquals(View.GONE, buttonBar.getVisibility());
        // Clicking the second suggestion plays video 8 and hides the end screen again.
        suggestions.getChildAt(1).performClick();
        assertEquals(server.url("/v/8m.mp4"), video().getVideoURIString());
        assertEquals(8, player.getVideo().videoId);
        assertEquals(View.GONE, endscreen.getVisibility());
    }

    @Test
    public void replayPlaysTheSameVideoAgain() throws Exception {
        player.setVideo(video(42, "{}", 0, false));
        complete();
        endscreen.findViewById(R.id.galveraControlReplayButton).performClick();
        assertEquals(server.url("/v/42m.mp4"), video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(View.GONE, endscreen.getVisibility());
        // The replay event is sent in the background, so the test waits for it.
        TestServer.await(() -> sent("videoplayer", "replayButtonPressed"));
        assertTrue(sent("videoplayer", "replayButtonPressed"));
    }

    @Test
    public void theGameButtonInstallsOrLaunchesTheGame() throws Exception {
        View button = endscreen.findViewById(R.id.endscreenInstallButton);
        TextView caption = (TextView) endscreen.findViewById(R.id.endscreenInstallButtonText);
        // With no package name and a null icon, the game button is hidden.
        player.setVideo(video(42, "{\"icon_url\":null}", 0, false));
        assertEquals(View.GONE, button.getVisibility());

        player.setVideo(video(42, GAME.replace("ICON", server.url("/icon.png")), 0, false));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Install game", caption.getText().toString());
        ImageView icon = (ImageView) endscreen.findViewById(R.id.endscreenInstallButtonImage);
        TestServer.await(() -> icon.getDrawable() != null);
        button.performClick();
        // Runs pending main-looper work so the pause from the click is applied before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        Intent store = shadowOf(server.activity).getNextStartedActivity();
        // A game that is not installed opens its store page by package name.
        assertEquals("market://details?id=com.game", store.getDataString());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.game";
        // Installing the package and giving it a launcher activity turns the button into "Launch
        // game" on the next `setVideo`.
        shadowOf(server.activity.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName("com.game", "com.game.Main");
        shadowOf(server.activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(server.activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        player.setVideo(video(42, GAME, 0, false));
        assertEquals("Launch game", caption.getText().toString());
        button.performClick();
        // The click starts the game's launcher activity.
        assertEquals(main, shadowOf(server.activity).getNextStartedActivity().getComponent());

        TestServer.await(() -> sent("click", "appstoreButton") && sent("click", "playgameButton"));
        assertTrue(sent("click", "appstoreButton"));
        assertTrue(sent("click", "playgameButton"));
    }

    private void login() throws Exception {
        AccountManager.updateAccount(new Account(new JSONObject("{\"access_token\":\"tok\",\"user\":{\"id\":5},\"scopes\":[]}")));
    }

    /** Clicks like on video id and waits for its request; gives the bar's like button. */
    private TextView like(int id, int likes, boolean liked, String method, int status) throws Exception {
        // Each call uses its own video id, so the answer registered here belongs to this call's
        // request alone.
        server.answer(method + " /api/me/likes/" + id, status, "{}");
        player.setVideo(video(id, "{}", likes, liked));
        TextView button = (TextView) buttonBar.findViewById(R.id.likeButtonBarButton);
        assertEquals(liked, button.isSelected());
        assertEquals(String.valueOf(likes), button.getText().toString());
        button.performClick();
        // The button flips and the count moves by one at once, before the server answers. For
        // example, liked with 5 shows 4.
        assertEquals(!liked, button.isSelected());
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), button.getText().toString());
        // Waits for the request and for the final state: kept on 200, restored on any other
        // status.
        TestServer.await(() -> server.seen().contains(method + " /api/me/likes/" + id) && button.isSelected() == (status == 200 ? !liked : liked));
        // The like request carries the logged-in token.
        assertEquals("Bearer tok", server.requests.get(server.seen().indexOf(method + " /api/me/likes/" + id)).authorization);
        return button;
    }

    @Test
    public void unlikeSendsDeleteAndComesBackWhenItFails() throws Exception {
        login();
        TextView button = like(42, 5, true, "DELETE", 200);
        assertFalse(player.getVideo().userLiked);
        assertEquals("4", button.getText().toString());

        // The failed unlike restores both the liked flag and the count of 5.
        button = like(43, 5, true, "DELETE", 500);
        assertTrue(player.getVideo().userLiked);
        assertEquals("5", button.getText().toString());
    }

    @Test
    public void likeSendsPutAndIsUndoneWhenItFails() throws Exception {
        login();
        TextView button = like(44, 2, false, "PUT", 200);
        assertTrue(player.getVideo().userLiked);
        assertEquals("3", button.getText().toString());

        // The failed like reverts 2→3 back to 2 and clears the flag.
        button = like(45, 2, false, "PUT", 500);
        assertFalse(player.getVideo().userLiked);
        assertEquals("2", button.getText().toString());
    }

    private Intent opened(int buttonId) {
        buttonBar.findViewById(buttonId).performClick();
        Intent intent = shadowOf(server.activity).getNextStartedActivity();
        assertEquals(GalveraWebActivity.class.getName(), intent.getComponent().getClassName());
        // The web activity is opened single-top, so a running instance receives later intents
        // through `onNewIntent`.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        return intent;
    }

    @Test
    public void shareTheVideoPageAndCommentsOpenInTheWebView() throws Exception {
        player.setVideo(video(42, "{}", 0, false));
        buttonBar.findViewById(R.id.shareButtonBarButton).performClick();
        // Sharing without an account opens an activity with type "AUTH" instead of the share page.
        assertEquals("AUTH", shadowOf(server.activity).getNextStartedActivity().getStringExtra("type"));
        login();
        Intent share = opened(R.id.shareButtonBarButton);
        assertEquals(server.url("/api/videos/42/share"), share.getStringExtra("url"));
        Intent page = opened(R.id.galveraButtonBarButton);
        assertEquals(server.url("/api/videos/42"), page.getStringExtra("url"));
        Intent comments = opened(R.id.commentButtonBarButton);
        assertEquals(server.url("/api/videos/42/comments"), comments.getStringExtra("url"));

        org.robolectric.android.controller.ActivityController<GalveraWebActivity> web =
                org.robolectric.Robolectric.buildActivity(GalveraWebActivity.class, page).setup();
        android.webkit.WebView webView = (android.webkit.WebView) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url("/api/videos/42"), shadowOf(webView).getLastLoadedUrl());
        // Delivering the comments intent to the same activity loads its URL in the existing
        // `WebView`.
        web.newIntent(comments);
        assertEquals(server.url("/api/videos/42/comments"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theQualityButtonSwitchesTheFileAtTheSamePosition() throws Exception {
        player.setVideo(video(42, "{}", 0, false));
        ((VideoView) player.getChildAt(0)).seekTo(3000);
        buttonBar.findViewById(R.id.videoQualityButtonBarButton).performClick();
        // The first press switches medium to high at the same position and restarts playback. A
        // second press switches back.
        assertEquals(server.url("/v/42h.mp4"), video().getVideoURIString());
        assertEquals(3000, ((VideoView) player.getChildAt(0)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        buttonBar.findViewById(R.id.videoQualityButtonBarButton).performClick();
        assertEquals(server.url("/v/42m.mp4"), video().getVideoURIString());

        player.setVideo(new Video(new JSONObject(record(43, "{}", 0, false).replace(",\"high\":\"/v/43h.mp4\"", ""))));
        // With no high file, the button keeps the medium file.
        buttonBar.findViewById(R.id.videoQualityButtonBarButton).performClick();
        assertEquals(server.url("/v/43m.mp4"), video().getVideoURIString());
        player.setVideo(new Video(new JSONObject(record(44, "{}", 0, false).replace("\"medium\":\"/v/44m.mp4\",", ""))));
        // A video without a medium file leaves the previous file, `43m.mp4`, loaded.
        assertEquals(server.url("/v/43m.mp4"), video().getVideoURIString());
    }
}
