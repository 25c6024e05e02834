package es.lanlelio.gses03001;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
