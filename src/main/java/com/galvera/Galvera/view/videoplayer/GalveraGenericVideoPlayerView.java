package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.LinkedHashMap;

/**
 * A VideoView with parts laid over it; each state shows the parts that list it.
 */
public class GalveraGenericVideoPlayerView extends RelativeLayout {
    protected final VideoView videoView;
    protected final LinkedHashMap<String, p> parts = new LinkedHashMap<String, p>();

    public GalveraGenericVideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                setState(g.COMPLETED);
            }
        });
    }

    /**
     * Adds the parts, then has each that lays itself out do so.
     */
    protected final void addParts(p... newParts) {
        for (p part : newParts) {
            part.e_3 = this;
            parts.put(part.d(), part);
            addView(part.c());
        }
        for (p part : newParts) {
            if (part instanceof ac) {
                ((ac) part).b(this);
            }
        }
    }

    public final p b(String name) {
        return parts.get(name);
    }

    public final void setState(g state) {
        for (p part : parts.values()) {
            part.c().setVisibility(part.g_2.contains(state) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pauses the video.
     */
    public final void d() {
        videoView.pause();
    }
}
