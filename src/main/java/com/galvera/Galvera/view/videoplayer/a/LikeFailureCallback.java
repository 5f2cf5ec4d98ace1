package com.galvera.Galvera.view.videoplayer.a;

/**
 * Takes a like back when its request fails, the reverse of r.
 */
final class LikeFailureCallback implements com.galvera.Galvera.communication.request.JsonCallback {
    final LikeListener like;

    LikeFailureCallback(LikeListener like) {
        this.like = like;
    }

    public final void onProgress(long progress) {
    }

    public final void onError(Exception exception) {
        this.like.bar.c_3.setUserLiked(false);
        this.like.bar.c_3.setLikesCount(this.like.bar.c_3.likesCount - 1);
    }

    public final void onSuccess(Object obj) {
    }
}
