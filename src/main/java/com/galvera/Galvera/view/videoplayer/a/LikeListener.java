package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.LoginListener;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;

/**
 * Likes the bar's video once logged in, the reverse of UnlikeListener.
 */
final class LikeListener implements LoginListener {
    final ButtonBar bar;

    LikeListener(ButtonBar bar) {
        this.bar = bar;
    }

    /**
     * A login error ends here with nothing liked and no request sent.
     */
    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(Account account) {
        // The like is added locally before the PUT is sent; LikeFailureCallback takes it back if
        // the request fails.
        this.bar.video.setUserLiked(true);
        this.bar.video.setLikesCount(this.bar.video.likesCount + 1);
        // The body is null; the video id in the path is what names the like.
        ApiClient.execute(HttpMethod.PUT, "/me/likes/" + this.bar.video.videoId, null, new LikeFailureCallback(this));
        return true;
    }
}
