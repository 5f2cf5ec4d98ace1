/*
 * A player view that stacks a full-size VideoView under named parts and shows or hides each part's
 * view by the current PlayerState. addParts registers parts and sets their player back-reference;
 * setState makes a part visible only when its states list holds the state, and the end of the
 * video switches to COMPLETED.
 */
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
    /**
     * Insertion order is kept, so parts are iterated in the order added; a name used twice
     * replaces the map entry while the older view stays in the layout.
     */
    protected final LinkedHashMap<String, PlayerPart> parts = new LinkedHashMap<String, PlayerPart>();

    public GalveraGenericVideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                setState(PlayerState.COMPLETED);
            }
        });
    }

    /**
     * Adds the parts, then has each that lays itself out do so.
     */
    protected final void addParts(PlayerPart... newParts) {
        for (PlayerPart part : newParts) {
            part.player = this;
            parts.put(part.getName(), part);
            addView(part.getView());
        }
        // Layout runs in a second pass so a LayoutPart can find parts added after it, as EndScreen
        // looks up timeline and bottombar.
        for (PlayerPart part : newParts) {
            if (part instanceof LayoutPart) {
                ((LayoutPart) part).layOut(this);
            }
        }
    }

    public final PlayerPart getPart(String name) {
        return parts.get(name);
    }

    public final void setState(PlayerState state) {
        for (PlayerPart part : parts.values()) {
            part.getView().setVisibility(part.states.contains(state) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pauses the video.
     */
    public final void pause() {
        videoView.pause();
    }
}
