package net.lanralor.world2.gamepad;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02004b;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
