package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galvera.Galvera.events.Video;

import java.util.ArrayList;

/**
 * A part of the video player, shown in the states that it lists.
 */
public abstract class PlayerPart {
    protected final Context context;
    /** The states this part shows in; PLAYING unless the part changes it. */
    protected final ArrayList<PlayerState> states = new ArrayList<PlayerState>();
    /** The player this part belongs to. */
    protected GalveraGenericVideoPlayerView player;

    public PlayerPart(Context context) {
        this.context = context;
        // The default state; a part that shows elsewhere clears states first, as EndScreen does.
        states.add(PlayerState.PLAYING);
    }

    public final void showIn(PlayerState state) {
        // Adds without checking for duplicates.
        states.add(state);
    }

    public final View inflate(int layoutId) {
        // A null root drops the layout's own root layout params until the view is added.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Takes the player's video.
     */
    public void setVideo(Video video) {
    }

    public abstract View getView();

    public abstract String getName();
}
