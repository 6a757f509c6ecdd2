package com.cyronor.libs.b;

public class d {
    /** The app id as the mediation takes it; nothing is decoded here. */
    public static String a(String appId) {
        return appId;
    }
}
