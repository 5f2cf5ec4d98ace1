/*
 * Error callback for UnlikeListener's DELETE. The like it removed locally is put back only when
 * the request fails; progress and success leave the video untouched.
 */
package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.communication.request.JsonCallback;

final class UnlikeFailureCallback implements JsonCallback {
    final UnlikeListener unlike;

    UnlikeFailureCallback(UnlikeListener target) {
        this.unlike = target;
    }

    public final void onProgress(long progress) {
    }

    public final void onError(Exception exception) {
        // request failed: restore the like state and count
        this.unlike.bar.video.setUserLiked(true);
        this.unlike.bar.video.setLikesCount(this.unlike.bar.video.likesCount + 1);
    }

    public final void onSuccess(Object obj) {
    }
}
