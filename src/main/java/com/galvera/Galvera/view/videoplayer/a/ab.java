package com.galvera.Galvera.view.videoplayer.a;

import android.graphics.Bitmap;

import com.galvera.Galvera.communication.request.BitmapListener;
import com.galvera.Galvera.view.GalveraImageView;

/**
 * Puts a suggestion's loaded thumbnail on its image view.
 */
class ab implements BitmapListener {
    final y a;
    final GalveraImageView b;

    ab(y endscreen, GalveraImageView thumb) {
        this.a = endscreen;
        this.b = thumb;
    }

    public final void onProgress(long loaded) {
    }

    public final void onError(Exception e) {
    }

    public final void onSuccess(Object bitmap) {
        this.b.setImageBitmap((Bitmap) bitmap);
    }
}
