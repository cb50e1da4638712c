package com.dalralio.utils;

/**
 * What the next share sends. UmShareActivity fills it from the web page and the app settings.
 */
public class Defaultcontent {

    public static String title = "";
    public static String text = "";
    public static String url = "";
    /**
     * Empty means the app icon is used as the thumbnail.
     */
    public static String imageurl = "";
}
