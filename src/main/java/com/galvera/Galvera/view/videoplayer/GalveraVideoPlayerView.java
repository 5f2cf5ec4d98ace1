package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.net.Uri;

import com.galvera.Galvera.events.Video;
import com.galvera.Galvera.events.VideoFormat;
import com.galvera.Galvera.view.videoplayer.a.ButtonBar;
import com.galvera.Galvera.view.videoplayer.a.EndScreen;

/**
 * The video player with its button bar and end screen.
 */
public class GalveraVideoPlayerView extends GalveraGenericVideoPlayerView {
    private Video video;
    private VideoFormat format = VideoFormat.MEDIUM;

    public GalveraVideoPlayerView(Context context) {
        super(context);
        // ButtonBar shows only while PLAYING, and EndScreen only when COMPLETED.
        addParts(new ButtonBar(context), new EndScreen(context));
    }

    public final Video getVideo() {
        return video;
    }

    /**
     * Plays the video's MEDIUM file from the start and hands the video to each part.
     */
    public final void setVideo(Video video) {
        this.video = video;
        // Plays before the parts get the video; a video with no MEDIUM file leaves the current
        // file in place.
        play(VideoFormat.MEDIUM, 0);
        for (PlayerPart part : parts.values()) {
            part.setVideo(video);
        }
    }

    /**
     * Switches between the MEDIUM and HIGH files at the same position.
     */
    public final void toggleQuality() {
        // The position is in milliseconds, so the new file resumes where the old one was.
        play(format == VideoFormat.MEDIUM ? VideoFormat.HIGH : VideoFormat.MEDIUM, videoView.getCurrentPosition());
    }

    /** Keeps the current file when the video has none in this format. */
    private void play(VideoFormat format, int position) {
        String url = video.getVideoFileUrl(format);
        if (url == null) {
            // format stays unchanged, so the next toggle tries the same switch again.
            return;
        }
        this.format = format;
        videoView.setVideoURI(Uri.parse(url));
        // Seeks before start; a position of 0 plays from the beginning.
        videoView.seekTo(position);
        videoView.start();
        setState(PlayerState.PLAYING);
    }
}
