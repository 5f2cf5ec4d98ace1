package com.galvera.Galvera.view.videoplayer.a;

import org.apache.http.HttpEntity;

final class q implements com.galvera.Galvera.a.n {
    final m a_3;

    q(m target) {
        this.a_3 = target;
    }

    public final boolean onError(Exception exception) {
        return true;
    }

    public final boolean onLogin(com.galvera.Galvera.a.a account) {
        // The like is removed locally before the DELETE is sent; r adds the like and count back if
        // the request fails.
        this.a_3.c_3.a(false);
        this.a_3.c_3.a(this.a_3.c_3.b - 1);
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.DELETE, "/me/likes/" + this.a_3.c_3.d, (HttpEntity) null, (com.galvera.Galvera.communication.b.m) new r(this));
        return true;
    }
}
