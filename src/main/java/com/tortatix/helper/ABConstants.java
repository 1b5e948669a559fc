package com.tortatix.helper;

public class ABConstants {

    public static final int SPLASH_TIME_OUT = 2000;

    public enum USER_TYPE {F, A, T, R, O}

    // Set when the favourites change, so the favourites screen reloads.
    public static boolean isHasSetChanges = false;

    // Server settings are read on every call, so they can be changed at run time.
    public static String baseUrl() {
        return System.getProperty("tortatix.baseUrl", "http://127.0.0.1:8080/app/");
    }

    public static String searchUrl() {
        return System.getProperty("tortatix.searchUrl", "http://127.0.0.1:8080/solr/e_mandi/");
    }

    public static String checksumUrl() {
        return System.getProperty("tortatix.checksumUrl", "http://127.0.0.1:8080/");
    }

    public static String smtpHost() {
        return System.getProperty("tortatix.smtpHost", "127.0.0.1");
    }

    public static int smtpPort() {
        return Integer.parseInt(System.getProperty("tortatix.smtpPort", "2525"));
    }

    // Empty sends the mail without logging in; the password is not kept in the app.
    public static String smtpPassword() {
        return System.getProperty("tortatix.smtpPassword", "");
    }
}
