package com.galvera.Galvera.view.videoplayer.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

/**
 * Keeps the ButtonBar it was built for, though the ignored result never reaches it.
 */
final class VideoPageResultListener implements ActivityResultListener {
    final ButtonBar bar;

    VideoPageResultListener(ButtonBar target) {
        this.bar = target;
    }

    /**
     * The result is ignored; nothing in ButtonBar changes when it arrives.
     */
    public final void onResult(int resultCode, Intent data, Bundle state) {
    }
}
