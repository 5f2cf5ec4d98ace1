package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.LoginListener;
import com.galvera.Galvera.view.ActivityMode;
import com.galvera.Galvera.view.ViewNavigator;

/**
 * Opens the share page for the bar's video, and only after the user is logged in.
 */
final class ShareListener implements LoginListener {
    final ButtonBar bar;

    ShareListener(ButtonBar target) {
        this.bar = target;
    }

    /**
     * A failed login opens no page.
     */
    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(Account account) {
        // After login, opens the video's share page; the callback ShareResultListener does nothing
        // with the result.
        ViewNavigator.openPage("/videos/" + this.bar.video.videoId + "/share", ActivityMode.OLD_OR_NEW_ACTIVITY, new ShareResultListener(this));
        return true;
    }
}
