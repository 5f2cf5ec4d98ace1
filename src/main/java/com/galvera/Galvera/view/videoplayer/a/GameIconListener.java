package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.view.GalveraImageView;

/**
 * Puts the loaded game icon on the install button.
 */
final class GameIconListener extends ThumbnailListener {
    /**
     * Adds nothing to ThumbnailListener, so the loaded bitmap goes straight onto the icon view.
     */
    GameIconListener(EndScreen endscreen, GalveraImageView icon) {
        super(endscreen, icon);
    }
}
