/*
 * Checks Home's buttons and the referral flow. Task and Video swap the fragment, and the other
 * three open fixed links. A user who signs up with another user's ID as refer code is offered that
 * user's reward once.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.privavik.realearning.fragment_main.Task;
import com.privavik.realearning.fragment_main.Video;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void homeButtonsReachTheirScreens() throws Exception {
        MainActivity main = signUp("Kim", "", true);
        // Home is the first screen after sign-up, so its Task button is already present.
        main.findViewById(R.id.btn_task).performClick();
        idle(0);
        assertEquals(Task.class, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle(0);
        main.findViewById(R.id.btn_video).performClick();
        idle(0);
        assertEquals(Video.class, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle(0);
        // How-to and join open web pages, and rate opens the store page for the app's package.
        int[] buttons = {R.id.btn_how_to, R.id.btn_join, R.id.btn_rate};
        String[] links = {"https://earnapp.example/realearning/how-to/", "https://earnapp.example/realearning/join/",
                "market://details?id=com.privavik.realearning"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(links[i], shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void referralIsCollectedOnceAndReachesTheBalance() throws Exception {
        MainActivity referrer = signUp("Lea", "", true);
        ((NavigationView) referrer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_refer_friend, 0);
        idle(0);
        assertTrue(text(referrer.findViewById(R.id.fragment_container)).contains("Your refer code: 1001"));
        referrer.findViewById(R.id.btn_share).performClick();
        // The chooser wraps the share intent, so the text is read from its EXTRA_INTENT.
        Intent share = shadowOf(referrer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1001"));
        // Clearing the session lets a second user sign up in the same app.
        USER.editor.clear().commit();

        MainActivity main = signUp("Max", "1001", true);
        // The new Home's referral check offers the referrer's name and 50 points, and Collect adds
        // them.
        waitFor(() -> dialog() != null && dialogText().contains("Lea referred you. You won 50 Points."));
        click("Collect");
        waitFor(() -> "50".equals(USER.getPoints()));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle(0);
        assertTrue(text(main.findViewById(R.id.fragment_container)).contains("50 Points"));
        // A freshly created Home checks again but must not show the dialog; the sleep gives that
        // check's request time to answer.
        Thread.sleep(500);  // time for the refer check of the new Home
        idle(0);
        assertFalse(dialog().isShowing());
    }
}
