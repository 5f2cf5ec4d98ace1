/*
 * Activity-result callback that keeps the given ShareListener in a field but does nothing with
 * results; onResult ignores every argument.
 */
package com.galvera.Galvera.view.videoplayer.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

final class ShareResultListener implements ActivityResultListener {
    final ShareListener share;

    ShareResultListener(ShareListener target) {
        this.share = target;
    }

    public final void onResult(int requestCode, Intent data, Bundle extras) {
    }
}
