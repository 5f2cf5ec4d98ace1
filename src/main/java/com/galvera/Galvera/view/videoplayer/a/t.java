package com.galvera.Galvera.view.videoplayer.a;

import android.content.Intent;
import android.os.Bundle;

final class t implements com.galvera.Galvera.communication.ActivityResultListener {
    final s a;

    t(s target) {
        this.a = target;
    }

    /**
     * The share page's result is ignored and changes no state.
     */
    public final void onResult(int requestCode, Intent data, Bundle extras) {
    }
}
