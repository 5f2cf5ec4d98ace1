package com.galvera.Galvera.view.videoplayer.a;

final class s implements com.galvera.Galvera.account.LoginListener {
    final m a;

    s(m target) {
        this.a = target;
    }

    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(com.galvera.Galvera.account.Account account) {
        // After login, opens the video's share page; the callback t does nothing with the result.
        com.galvera.Galvera.view.ViewNavigator.b("/videos/" + this.a.c_3.videoId + "/share", com.galvera.Galvera.view.q.OLD_OR_NEW_ACTIVITY, new t(this));
        return true;
    }
}
