/*
 * Sets each loaded bitmap on the image view given at construction. Progress and errors are
 * ignored, so a failed load leaves the view as it was. GameIconListener reuses this behaviour
 * unchanged for the icon.
 */
package com.galvera.Galvera.view.videoplayer.a;

import android.graphics.Bitmap;

import com.galvera.Galvera.communication.request.BitmapListener;
import com.galvera.Galvera.view.GalveraImageView;

/**
 * Puts a suggestion's loaded thumbnail on its image view.
 */
class ThumbnailListener implements BitmapListener {
    final EndScreen endscreen;
    final GalveraImageView image;

    ThumbnailListener(EndScreen endscreen, GalveraImageView thumb) {
        this.endscreen = endscreen;
        this.image = thumb;
    }

    public final void onProgress(long loaded) {
    }

    public final void onError(Exception e) {
    }

    public final void onSuccess(Object bitmap) {
        this.image.setImageBitmap((Bitmap) bitmap);
    }
}
