package kr.co.velvador.google.cocomongjoyland;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
