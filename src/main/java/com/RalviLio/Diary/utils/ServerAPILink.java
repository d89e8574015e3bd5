package com.RalviLio.Diary.utils;

/**
 * Addresses of the backend. The system property diary.backend replaces both hosts (the tests and
 * the README's start point it at the replacement in stubs/ on loopback); without it the app talks
 * to the hosts named here.
 */
public class ServerAPILink {
    private static final String PORTAL = System.getProperty("diary.backend", "https://portal.example");
    private static final String BACKEND = System.getProperty("diary.backend", "https://backend.example");
    private static final String API = PORTAL + "/mobile_api/android/";

    public static final String aboutapp = API + "about_app.php";
    public static final String authorpublisher = API + "author_publisher.php";
    public static final String district_listing = API + "district_listing.php";
    public static final String ps_listing = API + "ps_listing.php";
    public static final String police_details = API + "police_details.php";
    public static final String search_by_name = API + "search_by_name.php";
    public static final String search_by_mobile = API + "search_by_mobile.php";
    public static final String news_listing = API + "news/news_listing.php";
    public static final String transfer_listing = API + "transfer_listing.php";
    public static final String order_listing = API + "order_listing.php";
    public static final String noti_news = API + "news/noti_news.php?news_id=";
    public static final String device_create = BACKEND + "/mobile_api/android/device_create.php";
}
