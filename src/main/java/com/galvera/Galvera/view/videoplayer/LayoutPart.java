package com.galvera.Galvera.view.videoplayer;

/**
 * A part that lays itself out once the player holds all its parts.
 */
public interface LayoutPart {
    /**
     * Called once per part, after every part of the same addParts call has been added.
     */
    void layOut(GalveraGenericVideoPlayerView videoPlayerView);
}
