package com.galvera.Galvera.view.videoplayer.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

/**
 * Given to ViewNavigator.openPage for the comments page of the bar's video.
 */
final class CommentsResultListener implements ActivityResultListener {
    final ButtonBar bar;

    CommentsResultListener(ButtonBar target) {
        this.bar = target;
    }

    /**
     * The result is ignored; nothing in ButtonBar changes when it arrives.
     */
    public final void onResult(int resultCode, Intent data, Bundle extras) {
    }
}
