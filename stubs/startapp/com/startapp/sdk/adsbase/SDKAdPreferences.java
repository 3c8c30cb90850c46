// Stand-in for the StartApp ad SDK, which no registry serves: the members the app calls, showing no real ads.
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {
    public enum Gender { MALE, FEMALE }

    /**
     * This stub drops the age and gender, unlike StartApp's class, which keeps them for ad
     * targeting.
     */
    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
