package com.galvera.Galvera.view.videoplayer.a;

final class r implements com.galvera.Galvera.communication.request.JsonCallback {
    final q a;

    r(q target) {
        this.a = target;
    }

    public final void onProgress(long progress) {
    }

    public final void onError(Exception exception) {
        // request failed: restore the like state and count
        this.a.a_3.c_3.setUserLiked(true);
        this.a.a_3.c_3.setLikesCount(this.a.a_3.c_3.likesCount + 1);
    }

    public final void onSuccess(Object obj) {
    }
}
