package com.galvera.Galvera.view.videoplayer.a;

import android.content.Intent;
import android.os.Bundle;

final class u implements com.galvera.Galvera.communication.ActivityResultListener {
    final m a;

    u(m target) {
        this.a = target;
    }

    /**
     * The result is ignored; nothing in m changes when it arrives.
     */
    public final void onResult(int resultCode, Intent data, Bundle state) {
    }
}
