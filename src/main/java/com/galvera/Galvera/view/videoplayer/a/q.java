package com.galvera.Galvera.view.videoplayer.a;

import org.apache.http.HttpEntity;

final class q implements com.galvera.Galvera.account.LoginListener {
    final m a_3;

    q(m target) {
        this.a_3 = target;
    }

    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(com.galvera.Galvera.account.Account account) {
        // The like is removed locally before the DELETE is sent; r adds the like and count back if
        // the request fails.
        this.a_3.c_3.setUserLiked(false);
        this.a_3.c_3.setLikesCount(this.a_3.c_3.likesCount - 1);
        com.galvera.Galvera.communication.request.ApiClient.execute(com.galvera.Galvera.communication.request.HttpMethod.DELETE, "/me/likes/" + this.a_3.c_3.videoId, (HttpEntity) null, (com.galvera.Galvera.communication.request.JsonArrayCallback) new r(this));
        return true;
    }
}
