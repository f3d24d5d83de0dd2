package com.sydetro.photoeditor.commerce;

/**
 * The store a build is published in. URL opens the store app and HTTP the store's web page; both
 * take the package name at their end.
 */
public enum Market {
    GooglePlay("market://details?id=", "https://play.google.com/store/apps/details?id=");

    public final String URL;
    public final String HTTP;

    Market(String url, String http) {
        URL = url;
        HTTP = http;
    }

    public static Market getTarget() {
        return GooglePlay;
    }
}
