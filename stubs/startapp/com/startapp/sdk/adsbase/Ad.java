// Stand-in for the StartApp ad SDK, which no registry serves: the members the app calls, showing no real ads.
package com.startapp.sdk.adsbase;

public class Ad {
}
