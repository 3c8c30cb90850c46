/*
 * Drives MainActivity under Robolectric through its profile dialog, navigation drawer, network
 * check and rate prompt. Each test starts from signUp and checks the toasts, dialogs, fragments
 * and started intents that the activity leaves behind. Time moves only through idle calls or the
 * shadow system clock, so the order of clicks and waits in each test is part of what it checks.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.privavik.realearning.fragment_main.AccountSettings;
import com.privavik.realearning.fragment_main.CashOut;
import com.privavik.realearning.fragment_main.Home;
import com.privavik.realearning.fragment_main.ReferFriend;
import com.privavik.realearning.fragment_main.Task;
import com.privavik.realearning.fragment_main.Video;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void profileDialogStoresAgeAndGenderThenShowsAnAd() throws Exception {
        MainActivity main = signUp("Cid", "", false);
        // Idling first lets the delayed profile dialog appear. Submit with no age or gender only
        // raises a toast and keeps the dialog open, which the later clicks rely on.
        idle(3);
        click("Submit");
        assertEquals("Select Your information properly", ShadowToast.getTextOfLatestToast());

        ((SeekBar) dialog().findViewById(R.id.seekBar_age)).setProgress(27);
        dialog().findViewById(R.id.gender_male).performClick();
        click("Submit");
        // With the seek bar at 27 and the male button checked, Submit stores both values on the
        // signed-in user.
        assertEquals(27, USER.getAge());
        assertEquals("male", USER.getGender());
        // One more idle brings up the ad dialog that StartAppAd builds; its text is its Ad area
        // followed by its Close button.
        idle(1);
        assertEquals("Ad\nClose\n", dialogText());
    }

    @Test
    public void profileDialogIsNotShownAfterTheScreenIsFinished() throws Exception {
        // Finishing the activity before the three idles run out must leave no dialog at all.
        signUp("Gil", "", false).finish();
        idle(3);
        assertNull(dialog());
    }

    @Test
    public void drawerItemsDoWhatTheySay() throws Exception {
        MainActivity main = signUp("Dee", "", true);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each row holds a menu item, the fragment class expected in the container, and the
        // toolbar title. Account Settings has null, so its title is not checked. Home comes last,
        // so the loop also covers returning to it from another screen.
        Object[][] screens = {{R.id.nav_task, Task.class, "Task"}, {R.id.nav_video, Video.class, "Video"},
                {R.id.nav_refer_friend, ReferFriend.class, "Refer Friend"}, {R.id.nav_cash_out, CashOut.class, "Cash Out"},
                {R.id.nav_account_settings, AccountSettings.class, null}, {R.id.nav_home, Home.class, "Real Earning"}};
        for (Object[] screen : screens) {
            nav.getMenu().performIdentifierAction((int) screen[0], 0);
            idle(0);
            assertEquals(screen[1], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            if (screen[2] != null) assertEquals(screen[2], ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        }
        // Each link item starts an activity whose data is the address. The how-to and join
        // addresses equal the backend's how_to_work_link and visit_website_link settings. Rate us
        // uses the market scheme with the app's package.
        Object[][] links = {{R.id.nav_howTo, "https://earnapp.example/realearning/how-to/"},
                {R.id.nav_join_link, "https://earnapp.example/realearning/join/"},
                {R.id.nav_rate_us, "market://details?id=com.privavik.realearning"},
                {R.id.nav_about_dev, "https://t.me/sampledev/"}, {R.id.nav_visit_web, "https://webapp.example/realearning/"}};
        for (Object[] link : links) {
            nav.getMenu().performIdentifierAction((int) link[0], 0);
            // getNextStartedActivity takes one intent off Robolectric's queue per call, so each
            // assertion sees only the intent from the item just tapped.
            assertEquals(link[1], shadowOf(main).getNextStartedActivity().getDataString());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        // Share starts a chooser, so the real share intent is read from the chooser's
        // EXTRA_INTENT, and its text must carry the app's package.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.privavik.realearning"));

        // Exit asks first. No leaves the activity running, a second Exit shows the same question
        // again, and Yes finishes the activity.
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        click("No");
        assertFalse(main.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(dialogText().contains("Do you really want to exit?"));
        click("Yes");
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkCheckAsksForANetworkThenForAVpn() throws Exception {
        MainActivity main = signUp("Eve", "", true);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Robolectric's default connectivity the activity counts as online and shows no
        // dialog.
        assertTrue(main.isOnline());
        assertNull(dialog());

        // With the VPN entry cleared, isOnline still returns true, but a Location error dialog is
        // up.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, null);
        assertTrue(main.isOnline());
        assertTrue(dialogText().contains("Location error!"));

        // With no active network, isOnline returns false and a Network Error dialog appears. Retry
        // while still offline leaves a dialog showing, and only Exit finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(main.isOnline());
        assertTrue(dialogText().contains("Network Error"));
        click("Retry");
        assertTrue(dialog().isShowing());
        click("Exit");
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.privavik.realearning.plugins")  // so that AppRater's clock is the test's
    public void rateDialogComesAfterEnoughLaunchesAndDays() throws Exception {
        signUp("Fay", "", true);
        // Five more launches on the same day are not enough for the rate prompt; one launch four
        // days later is.
        for (int i = 0; i < 5; i++) launch();
        assertNull(dialog());

        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        MainActivity main = launch();
        assertEquals("Rate Real Earning", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        click("Rate");
        assertEquals("market://details?id=com.privavik.realearning", shadowOf(main).getNextStartedActivity().getDataString());

        // After Rate was chosen, four more days and another launch leave no dialog showing, so the
        // prompt does not return.
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        launch();
        assertFalse(dialog().isShowing());
    }
}
