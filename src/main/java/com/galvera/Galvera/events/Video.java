/*
 * Builds a video model from a JSON object: the constructor hands the JSON to the base class, then
 * parseJson copies scalar fields, resolves the camera corner and creation date, builds nested Game
 * and User objects, and turns the video, thumbnail, camera and metadata sub-objects into maps.
 * File maps are keyed by VideoFormat or ThumbnailSize constants found by upper-casing each JSON
 * key, so getVideoFileUrl can join baseUrl with the stored path. Camera files are read only once
 * camera_status reports finished. The two setters keep a field, the backing JSON and the listeners
 * in step.
 */
package com.galvera.Galvera.events;

import com.galvera.Galvera.DateUtil;
import com.galvera.Galvera.logging.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Video extends JsonModel
{

    /**
     * Parsing is the last constructor step, so it reads this.json only after the base constructor
     * and the field initializers have run.
     */
    public Video(JSONObject json)
    {
        super(json);
        parseJson(this.json);
    }
    
    /**
     * Joins baseUrl with the path stored for the format: base "b/" and a MEDIUM path "m.mp4" give
     * "b/m.mp4". Returns null when no file map was built or when the format was absent or
     * unrecognised in the JSON.
     */
    public final String getVideoFileUrl(VideoFormat type) {
        if (videoFiles != null) {
            if (videoFiles.containsKey(type)) {
                return baseUrl + videoFiles.get(type);
            }
        }
        return null;
    }
    
    /**
     * Initial values until parsing; parseJson overwrites them through getIntOrDefault, passing 0
     * as the default for the counts and -1 for videoId.
     */
    private int sharedToCount = -1;
    private int shareCount = -1;
    public int commentCount = -1;
    private int views = -1;
    private int contentRating = -1;
    public int likesCount = -1;
    public boolean userLiked = false;
    public int videoId = -1;
    private int copiedFromUserId = -1;
    private int copiedFromVideoId = -1;
    private int copiedTo = 1;
    public int userId = -1;
    public int gameId = -1;
    
    private int width = -1;
    private int height = -1;
    private int duration = -1;
    public int startTime = 0;
    
    private String previewThumbnail = null;
    public String baseUrl = null;
    private String sessionId = null;
    private String encodingJobId = null;
    private String legend = null;
    private String tagList = null;
    private String moderationFlag = null;
    public String title = null;
    public String status = null;
    private String permalink = null;
    private String deviceType = null;
    public String microphoneUrl = null; // if there is additional microphone audio, then the url is returned here
    private boolean notListed = false;
    private boolean hidden = false;
    private boolean cameraCrop = true;
    
    /**
     * Stays null when camera_corner is missing or does not exactly match a CameraCorner label; the
     * raw text is kept in cameraCornerName.
     */
    private CameraCorner cameraCorner = null;
    private String cameraCornerName = null;
    
    private Date createdDate = null;
    private String createdAt = null;

    public Game game = null;
    public User user = null;
    
    public String videoUrl = null;
    /**
     * Keyed by VideoFormat, with the path strings as values; null until parseJson builds it.
     */
    private HashMap videoFiles = null;
    /**
     * Keyed by ThumbnailSize, with the path strings from thumbnail_files as values.
     */
    public HashMap thumbnailFiles = null;

    private String cameraStatus = null;
    /**
     * Built only when the camera is ready; otherwise it stays null.
     */
    public HashMap cameraFiles = null;
    private HashMap cameraThumbnailFiles = null;

    /**
     * Holds metadata values under their original string keys without conversion; null unless a
     * metadata object was found.
     */
    private HashMap metadata = null;
    
    /**
     * The constant that an upper-cased file-list key names, or null when it names none.
     */
    private static <T extends Enum<T>> T typeOf(Class<T> type, String key) {
        // Upper-casing lets lower-case JSON keys match the constants, so "hls" becomes HLS and
        // "medium" becomes MEDIUM.
        try {
            return Enum.valueOf(type, key.toUpperCase());
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected final void parseJson(JSONObject data)
    {
        // Base parsing runs first. When data is null, the check below leaves every field of this
        // class at its declared value.
        super.parseJson(data);
        if(data != null) {
            
            sharedToCount = getIntOrDefault("shared_to_count", 0);
            shareCount = getIntOrDefault("share_count", 0);
            commentCount = getIntOrDefault("comment_count", 0);
            views = getIntOrDefault("views", 0);
            contentRating = getIntOrDefault("content_rating", 0);
            likesCount = getIntOrDefault("likes_count", 0);
            userLiked = getBooleanOrDefault("user_liked");
            videoId = getIntOrDefault("id", -1);
            copiedFromUserId = getIntOrDefault("copied_from_user_id", 0);
            copiedFromVideoId = getIntOrDefault("copied_from_video_id", 0);
            copiedTo = getIntOrDefault("copied_to", 0);
            userId = getIntOrDefault("user_id", 0);
            gameId = getIntOrDefault("game_id", 0);
            
            width = getIntOrDefault("width", 0);
            height = getIntOrDefault("height", 0);
            duration = getIntOrDefault("duration", 0);
            
            previewThumbnail = getString("preview_thumbnail");
            baseUrl = getString("base_url");
            sessionId = getString("session_id");
            encodingJobId = getString("encoding_job_id");
            legend = getString("legend");
            tagList = getString("tag_list");
            moderationFlag = getString("moderation_flag");
            title = getString("title");
            status = getString("status");
            permalink = getString("permalink");
            deviceType = getString("device_type");
            notListed = getBooleanOrDefault("not_listed");
            hidden = getBooleanOrDefault("hidden");
            cameraCrop = getBooleanOrDefault("camera_crop");
            microphoneUrl = getString("microphone_url");
            
            videoUrl = getString("video_url");
            startTime = getIntOrDefault("start_time", 0);
            
            cameraCornerName =  getString("camera_corner");
            if (cameraCornerName != null) {
                this.cameraCorner = CameraCorner.fromLabel(this.cameraCornerName);
            }
            
            createdAt =  getString("created_at");
            // The date is parsed only when the text is present; otherwise createdDate stays null.
            if (createdAt != null) {
                this.createdDate = DateUtil.parseDate(this.createdAt);
            }
            
            // get nested objects
            game = new Game(getJsonObject("game"));
            user = new User(getJsonObject("user"));

            // Parse video files
            JSONObject videoFilesObject = getJsonObject("video_files");
            // Each key is matched to a VideoFormat. An entry whose getString call fails is logged
            // and skipped, so one bad entry does not stop the rest from being read.
            Iterator iter = videoFilesObject.keys();
            this.videoFiles = new HashMap();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                // An unknown format name gives null and is skipped.
                VideoFormat type = typeOf(VideoFormat.class, key);
                if (type != null) {
                    try {
                        this.videoFiles.put(type, videoFilesObject.getString(key));
                    }
                    catch (Exception e) {
                        Logger.error("Couldn't get data for type: " + type);
                    }
                }
            }

            // Parse thumbnail files
            JSONObject thumbnailFilesObject = getJsonObject("thumbnail_files");
            // Same scheme as the video files, but keyed by ThumbnailSize, so a key such as "low"
            // maps to LOW.
            Iterator iter2 = thumbnailFilesObject.keys();
            this.thumbnailFiles = new HashMap();
            while (iter2.hasNext()) {
                String key = (String)iter2.next();
                ThumbnailSize type = typeOf(ThumbnailSize.class, key);
                if (type != null) {
                    try {
                        this.thumbnailFiles.put(type, thumbnailFilesObject.getString(key));
                    }
                    catch (Exception e) {
                        Logger.error("Couldn't get data for type: " + type);
                    }
                }
            }
            
            // get camera/facecam files
            cameraStatus = getString("camera_status");
            JSONObject cameraFilesObject = getJsonObject("camera_files");
            
            // Both camera maps are built only when the camera is finished and a camera_files
            // object is present; otherwise cameraFiles and cameraThumbnailFiles stay null.
            if (isCameraReady() && cameraFilesObject != null) {
                Iterator cameraFileIterator = cameraFilesObject.keys();
                this.cameraFiles = new HashMap();
                while (cameraFileIterator.hasNext()) {
                    String key = (String)cameraFileIterator.next();
                    VideoFormat type = typeOf(VideoFormat.class, key);
                    if (type != null) {
                        try {
                            this.cameraFiles.put(type, cameraFilesObject.getString(key));
                        }
                        catch (Exception e) {
                            Logger.error("Couldn't get data for type: " + type);
                        }
                    }
                }
                
                // Camera thumbnails are read inside the ready check, so they are never read for an
                // unfinished camera.
                JSONObject cameraThumbnailFilesObject = getJsonObject("camera_thumbnail_files");
                if (cameraThumbnailFilesObject != null) {
                    Iterator cameraThumbnailIterator = cameraThumbnailFilesObject.keys();
                    this.cameraThumbnailFiles = new HashMap();
                    while (cameraThumbnailIterator.hasNext()) {
                        String key = (String)cameraThumbnailIterator.next();
                        ThumbnailSize type = typeOf(ThumbnailSize.class, key);
                        if (type != null) {
                            try {
                                this.cameraThumbnailFiles.put(type, cameraThumbnailFilesObject.getString(key));
                            }
                            catch (Exception e) {
                                Logger.error("Couldn't get data for type: " + type);
                            }
                        }
                    }
                }
            }
            
            
            JSONObject metadataObject = getJsonObject("metadata");
            
            if (metadataObject != null) {
                Iterator iter3 = metadataObject.keys();
                metadata = new HashMap();            
                while (iter3.hasNext()) {
                    String key = (String)iter3.next();
                    try {
                        // Values are stored as org.json returns them, so nested values stay
                        // JSONObject or JSONArray.
                        metadata.put(key, metadataObject.get(key));
                    }
                    catch (Exception e) {
                        Logger.error("Couldn't get data for key: " + key);
                    }
                }
            }
        }
    }
    
    /**
     * Sets the field, mirrors it into the backing JSON as 1 or 0, then notifies listeners with the
     * changed key. A JSONException on the put is swallowed, so the field and the listeners are
     * still updated.
     */
    public final void setUserLiked(boolean liked) {
        this.userLiked = liked;
        
        try {
            this.json.put("user_liked", liked ? 1 : 0);
        }
        catch (JSONException e) {
            // ignore
        }

        notifyListeners(new String[]{"user_liked"});
    }
    
    /**
     * Follows the same order as setUserLiked: the field first, then likes_count in the JSON, then
     * a listener notice naming likes_count.
     */
    public final void setLikesCount(int count) {
        this.likesCount = count;
        
        try {
            this.json.put("likes_count", count);
        }
        catch (JSONException e) {
            // ignore
        }

        notifyListeners(new String[]{"likes_count"});
    }

    /**
     * True only for a status equal to "finished" in any letter case: "FINISHED" gives true, while
     * "pending" or a missing status gives false.
     */
    public final boolean isCameraReady() {
        if (this.cameraStatus != null) {
            return  this.cameraStatus.equalsIgnoreCase("finished");
        }
        return false;
    }
}
