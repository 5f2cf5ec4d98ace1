package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galvera.Galvera.events.Video;

import java.util.ArrayList;

/**
 * A part of the video player, shown in the states that g_2 lists.
 */
public abstract class p {
    protected final Context context;
    /** The states this part shows in; PLAYING unless the part changes it. */
    protected final ArrayList<g> g_2 = new ArrayList<g>();
    /** The player this part belongs to. */
    protected GalveraGenericVideoPlayerView e_3;

    public p(Context context) {
        this.context = context;
        g_2.add(g.PLAYING);
    }

    public final void a(g state) {
        g_2.add(state);
    }

    public final View a(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Takes the player's video.
     */
    public void a(Video video) {
    }

    public abstract View c();

    public abstract String d();
}
