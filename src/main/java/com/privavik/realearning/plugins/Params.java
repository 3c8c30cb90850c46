/*
 * Holds the app-wide constant strings: the default ads app id, the backend base address, and the
 * web and store addresses that other screens open.
 */
package com.privavik.realearning.plugins;

public class Params {
   public static  final String app_ads_id = "YOUR_STARTAPP_APP_ID";
   /**
    * The base address can be replaced through the realearning.api system property; callers append
    * paths such as "/add_points.php", so it must not end with a slash.
    */
   public static final String api = System.getProperty("realearning.api", "https://earnapp.example/realearning/php");
   public static final String website = "https://earnapp.example/realearning/";
   public static final String download_url = "https://earnapp.example/realearning/app/";
   public static final String vpnWeb = "https://play.google.com/store/apps/details?id=free.vpn.unblock.proxy.turbovpn.lite";
   public static final String playStore = "https://play.google.com/store/apps/details?id=com.privavik.realearning";
   public static final String playStoreM = "market://details?id=com.privavik.realearning";
   public static final String vpnStore = "https://vpn.earnapp.example/";
   public static final String dev_teli = "https://t.me/example_dev/";
   public static final String visit_link = "https://vpn.earnapp.example/";
}
