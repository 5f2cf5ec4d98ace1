package com.galvera.Galvera.view.videoplayer.a;

final class r implements com.galvera.Galvera.communication.b.n {
    final q a;

    r(q target) {
        this.a = target;
    }

    public final void a(long progress) {
    }

    public final void a(Exception exception) {
        // request failed: restore the like state and count
        this.a.a_3.c_3.a(true);
        this.a.a_3.c_3.a(this.a.a_3.c_3.b + 1);
    }

    public final void a(Object obj) {
    }
}
