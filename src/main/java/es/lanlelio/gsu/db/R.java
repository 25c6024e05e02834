package es.lanlelio.gsu.db;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020021;
    }
    public static final class string {
        public static final int app_name=0x7f06001c;
        public static final int hello=0x7f06001b;
    }
}
