/*
 * Covers the Task and Video screens. Opening one waits for the daily reset's reply. Each press
 * shows an ad dialog that must stay open for its countdown, and a counted step raises the counter
 * and the points. Backend settings switch to a one-task day or to click-on-ad mode.
 * backend.answer(false) makes requests fail, to test retry and leaving mid-wait.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EarnTest extends AppTest {

    /** Opens Task or Video from the drawer and waits for the daily reset's answer. */
    private TextView open(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(0);
        // Both screens use btn_task, whose label turns to Next once the reset has answered.
        TextView button = main.findViewById(R.id.btn_task);
        waitFor(() -> "Next".contentEquals(button.getText()));
        return button;
    }

    @Test
    public void taskStepAddsTaskPointsUntilTheDayIsDone() throws Exception {
        // One task per day, so after one step the day counts as done.
        backend.set("total_task_per_day", 1);
        MainActivity main = signUp("Ned", "", true);
        // A stale count of 4 is stored before opening; the reset brings it back to 1.
        USER.setTask(4);
        TextView button = open(main, R.id.nav_task);
        assertEquals(1, USER.getTask());

        button.performClick();
        idle(0);
        // The dialog is the ad; after 10 seconds the step counts and 5 points, the task reward,
        // arrive.
        assertTrue(dialogText().contains("Ad"));
        idle(10);
        assertEquals(2, USER.getTask());
        waitFor(() -> "5".equals(USER.getPoints()));
        // Closing after the countdown shows this toast.
        click("Close");
        assertEquals("Close ads now!", ShadowToast.getTextOfLatestToast());

        // With one task per day, the next press is refused and the button reads Completed.
        button.performClick();
        assertEquals("Task is completed", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", button.getText());
    }

    @Test
    public void videoStepAddsVideoPoints() throws Exception {
        MainActivity main = signUp("Ola", "", true);
        TextView button = open(main, R.id.nav_video);
        button.performClick();
        // 15 seconds covers the video countdown. A video step gives 10 points, and the status
        // shows the new counter over 10.
        idle(15);
        assertEquals(2, USER.getVideo());
        waitFor(() -> "10".equals(USER.getPoints()));
        assertEquals("2/ 10", ((TextView) main.findViewById(R.id.txt_status)).getText());
    }

    @Test
    public void clickStepPaysOnlyForAClickAfterTheCountDown() throws Exception {
        backend.set("click_after_ads", 1);
        MainActivity main = signUp("Pia", "", true);
        TextView button = open(main, R.id.nav_task);
        button.performClick();
        assertTrue(dialogText().contains("Click On Ads"));
        // In click mode the countdown alone does not count the step; only a click on the ad after
        // it pays, here 20 points.
        click("Show Ads");
        idle(10);
        assertEquals(1, USER.getTask());
        click("Ad");
        assertEquals(2, USER.getTask());
        waitFor(() -> "20".equals(USER.getPoints()));
    }

    @Test
    public void closingTheAdEarlyGivesNoPoint() throws Exception {
        MainActivity main = signUp("Quin", "", true);
        TextView button = open(main, R.id.nav_task);
        button.performClick();
        // Closing at 3 seconds, before the 10-second countdown, is refused with a toast; waiting
        // past it still adds nothing.
        idle(3);
        click("Close");
        assertEquals("You Have to watch a ads for 10 seconds.", ShadowToast.getTextOfLatestToast());
        idle(10);
        assertEquals(1, USER.getTask());
        assertEquals("0", USER.getPoints());
        assertEquals("Next", button.getText());
    }

    @Test
    public void backendThatDoesNotAnswerIsAskedAgain() throws Exception {
        MainActivity main = signUp("Ron", "", true);
        // The backend stops answering, so the reset fails with a Network Error dialog and a retry
        // label. Once answering resumes, Try again recovers.
        backend.answer(false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_task, 0);
        idle(0);
        waitFor(() -> dialogText().contains("Network Error!"));
        assertEquals("Error! Try Again", ((TextView) main.findViewById(R.id.btn_task)).getText());

        backend.answer(true);
        click("Try again");
        waitFor(() -> "Next".contentEquals(((TextView) main.findViewById(R.id.btn_task)).getText()));
    }

    @Test
    public void leavingBeforeAnAnswerOrAnAdArrivesCrashesNothing() throws Exception {
        MainActivity main = signUp("Sam", "", true);
        NavigationView nav = main.findViewById(R.id.nav_view);
        backend.answer(false);
        // Each screen is left for Home before its reset answers, and its progress dialog must
        // close without a crash.
        for (int item : new int[] {R.id.nav_task, R.id.nav_video}) {
            nav.getMenu().performIdentifierAction(item, 0);
            nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
            idle(0);
            Dialog progress = dialog();
            waitFor(() -> !progress.isShowing());
        }
        backend.answer(true);
        for (int item : new int[] {R.id.nav_task, R.id.nav_video}) {
            // Each ad is started and left with Back before its countdown ends. Neither counter
            // moves and no points are paid, so the product stays 1.
            open(main, item).performClick();
            main.getOnBackPressedDispatcher().onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
            idle(15);
        }
        assertEquals(1, USER.getTask() * USER.getVideo());
        assertEquals("0", USER.getPoints());
    }
}
