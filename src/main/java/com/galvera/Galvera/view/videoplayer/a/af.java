package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.view.GalveraImageView;

/**
 * Puts the loaded game icon on the install button.
 */
final class af extends ab {
    af(y endscreen, GalveraImageView icon) {
        super(endscreen, icon);
    }
}
