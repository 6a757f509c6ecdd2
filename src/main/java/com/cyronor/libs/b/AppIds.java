package com.cyronor.libs.b;

public class AppIds {
    /** The app id as the mediation takes it; nothing is decoded here. */
    public static String forMediation(String appId) {
        return appId;
    }
}
