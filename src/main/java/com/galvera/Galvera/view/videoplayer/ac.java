package com.galvera.Galvera.view.videoplayer;

/**
 * A part that lays itself out once the player holds all its parts.
 */
public interface ac {
    void b(GalveraGenericVideoPlayerView videoPlayerView);
}
