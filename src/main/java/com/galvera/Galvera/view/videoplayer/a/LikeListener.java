package com.galvera.Galvera.view.videoplayer.a;

import org.apache.http.HttpEntity;

/**
 * Likes the bar's video once logged in, the reverse of q.
 */
final class LikeListener implements com.galvera.Galvera.account.LoginListener {
    final m bar;

    LikeListener(m bar) {
        this.bar = bar;
    }

    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(com.galvera.Galvera.account.Account account) {
        // The like is added locally before the PUT is sent; LikeFailureCallback takes it back if
        // the request fails.
        this.bar.c_3.setUserLiked(true);
        this.bar.c_3.setLikesCount(this.bar.c_3.likesCount + 1);
        com.galvera.Galvera.communication.request.ApiClient.execute(com.galvera.Galvera.communication.request.HttpMethod.PUT, "/me/likes/" + this.bar.c_3.videoId, (HttpEntity) null, new LikeFailureCallback(this));
        return true;
    }
}
