package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.LoginListener;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;

/**
 * Removes the user's like from the bar's video once logged in, the reverse of LikeListener.
 */
final class UnlikeListener implements LoginListener {
    final ButtonBar bar;

    UnlikeListener(ButtonBar target) {
        this.bar = target;
    }

    /**
     * A login error leaves the liked flag and the count as they are, and sends no request.
     */
    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(Account account) {
        // The like is removed locally before the DELETE is sent; UnlikeFailureCallback adds the like
        // and count back if the request fails.
        this.bar.video.setUserLiked(false);
        this.bar.video.setLikesCount(this.bar.video.likesCount - 1);
        ApiClient.execute(HttpMethod.DELETE, "/me/likes/" + this.bar.video.videoId, null, new UnlikeFailureCallback(this));
        return true;
    }
}
