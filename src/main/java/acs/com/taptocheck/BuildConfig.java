package acs.com.taptocheck;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
