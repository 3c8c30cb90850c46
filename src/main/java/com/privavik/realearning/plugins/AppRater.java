/*
 * Decides when to ask for a store rating. Each app_launched call counts a launch and keeps the
 * first launch time in its own preferences file. It shows the dialog once at least five launches
 * and three days have passed. The buttons either stop prompting for good or reset the launch
 * count. erase wipes the file, but only after app_launched has set the static preferences in this
 * process.
 */
package com.privavik.realearning.plugins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String SP_NAME = "APP_RATER";
    private static final String NEVER = "NEVER";
    private static final String LAUNCHES = "LAUNCHES";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";

    /**
     * Set by app_launched and reused by the dialog buttons and erase; it stays null until
     * app_launched runs.
     */
    private static SharedPreferences sharedPreferences;

    public static void app_launched(Context context, String appName, String packageName) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // NEVER is set by Rate and by No, thanks; after that, launches are no longer counted.
        if (sharedPreferences.getBoolean(NEVER, false)) {
            return;
        }

        long launches = sharedPreferences.getLong(LAUNCHES, 0) + 1;
        // The default is the current time, so the first call stores it and later calls keep the
        // original value.
        long firstLaunch = sharedPreferences.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        sharedPreferences.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();

        if (launches >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            showRateDialog(context, appName, packageName);
        }
    }

    /**
     * Clears the count, the first launch time and NEVER, so rating starts over. The account
     * settings test expects this file to be empty after log out.
     */
    public static void erase() {
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
    }

    private static void showRateDialog(Context context, String appName, String packageName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Rate " + appName);
        alert.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");

        alert.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NEVER is saved before the store page opens.
                sharedPreferences.edit().putBoolean(NEVER, true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        });

        alert.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later restarts the count but keeps the first launch time, so the next prompt
                // comes after five more launches.
                sharedPreferences.edit().putLong(LAUNCHES, 0).apply();
            }
        });

        alert.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedPreferences.edit().putBoolean(NEVER, true).apply();
            }
        });
        alert.create().show();
    }
}
