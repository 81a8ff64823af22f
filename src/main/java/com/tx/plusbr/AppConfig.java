/*
 * Provides app-wide constants taken from native methods in the api_config library, plus mutable
 * static fields that other classes share.
 */
package com.tx.plusbr;

public class AppConfig {
    static {
        System.loadLibrary("api_config");
    }
    public static final String serverUrl = getApiServerUrl();
    public static final String apiKey = getApiKey();
    public static final String purchaseCode = getPurchaseCode();
    public static final String youtubeApiKey = getYouTubeApiKey();
    /**
     * Public mutable statics with only their defaults set here; every class reads and writes the
     * same values.
     */
    public static boolean enabled = true;
    public static String firstValue = "";
    public static String secondValue = "";
    public static String thirdValue = "";
    public static String pendingSlug = "";
    public static String pendingTvSlug = "";
    public static String pendingPlan = "";
    public static String indicationCode = "";
    public static long firstCounter = 0;
    public static long secondCounter = 0;
    public static native String getApiServerUrl();
    public static native String getApiKey();
    public static native String getPurchaseCode();
    public static native String getYouTubeApiKey();
}
