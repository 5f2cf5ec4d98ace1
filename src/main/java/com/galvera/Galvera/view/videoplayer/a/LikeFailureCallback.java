/*
 * Undoes the like that LikeListener shows before its PUT is sent: on error the video is marked not
 * liked and its count drops by one.
 */
package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.communication.request.JsonCallback;

/**
 * Takes a like back when its request fails, the reverse of UnlikeFailureCallback.
 */
final class LikeFailureCallback implements JsonCallback {
    final LikeListener like;

    LikeFailureCallback(LikeListener like) {
        this.like = like;
    }

    public final void onProgress(long progress) {
    }

    public final void onError(Exception exception) {
        this.like.bar.video.setUserLiked(false);
        this.like.bar.video.setLikesCount(this.like.bar.video.likesCount - 1);
    }

    /**
     * Success changes nothing, because the like is already shown locally.
     */
    public final void onSuccess(Object obj) {
    }
}
