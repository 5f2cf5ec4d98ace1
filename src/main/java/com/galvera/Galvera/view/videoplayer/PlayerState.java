package com.galvera.Galvera.view.videoplayer;

/**
 * The player's states.
 */
public enum PlayerState {
    /**
     * play enters PLAYING; the end of the video enters COMPLETED.
     */
    PLAYING,
    COMPLETED
}
