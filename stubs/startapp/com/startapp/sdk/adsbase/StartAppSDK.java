// Stand-in for the StartApp ad SDK, which no registry serves: the members the app calls, showing no real ads.
// Initialising it does nothing: there is no ad network to register with.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void init(Context context, String appId, SDKAdPreferences preferences) {
    }
}
