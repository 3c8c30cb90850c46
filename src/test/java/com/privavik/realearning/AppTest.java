/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh Backend, opens the
 * session preferences and reports a connected VPN network. waitFor and idle pump the main looper,
 * and follow starts the activity the previous one asked for. signUp walks from launch through the
 * form into MainActivity. text, dialog and click read and press views of the newest dialog.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.privavik.realearning.plugins.SessionManager;

import backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts each test on a fresh backend stand-in, on a network with a VPN, as the app expects. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int accounts;
    protected Backend backend;
    /**
     * Uses the same preferences as the app, so tests can read and seed the session directly.
     */
    protected SessionManager USER;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        USER = new SessionManager(context);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, where Volley's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 20 ms and gives up after 500 rounds, roughly ten seconds. The
        // condition is checked first, so one that already holds returns at once.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper as that many seconds pass. */
    protected static void idle(long seconds) {
        // Advances the looper clock, so posted delays and countdowns up to that length run without
        // real waiting; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Throws if nothing was started and fails if another activity was asked for. Otherwise the
        // same intent, extras and flags included, builds the next activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs a new user up from the app's start; the profile is filled unless the test asks for the dialog. */
    protected MainActivity signUp(String name, String refer, boolean profile) throws InterruptedException {
        MainActivity main = launch();
        // Waits until the stored version is positive before checking that MainActivity asked for
        // Authenticate.
        waitFor(() -> USER.getVersion() > 0);
        Authenticate auth = follow(main, Authenticate.class);
        ((TextView) auth.findViewById(R.id.edit_name)).setText(name);
        ((TextView) auth.findViewById(R.id.edit_email)).setText(name.toLowerCase() + (++accounts) + "@mail.example");
        ((TextView) auth.findViewById(R.id.edit_password)).setText("secret");
        ((TextView) auth.findViewById(R.id.edit_refer)).setText(refer);
        auth.findViewById(R.id.btn_sign_up).performClick();
        // The screen finishes only after a success reply, so this waits for the server's answer.
        waitFor(auth::isFinishing);
        // The profile is stored before MainActivity is built from the intent, so that activity
        // starts with it.
        if (profile) {
            USER.setAge(30);
            USER.setGender("female");
        }
        return follow(auth, MainActivity.class);
    }

    /** All the text a view shows, its children's included. */
    protected static String text(View view) {
        // Each TextView adds its text and a newline, so a screen reads as lines like "Name:
        // Jo\nEmail: …". Leaf views of other types add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    protected static Dialog dialog() {
        // Null until a dialog has been shown in the test.
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        return text(dialog().getWindow().getDecorView());
    }

    /** Clicks the view of a dialog that shows this text. */
    protected static void click(String label) {
        // Fails with the label as message when no view in the dialog shows it, then runs what the
        // click posted.
        assertTrue(label, click(dialog().getWindow().getDecorView(), label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean click(View view, String label) {
        // The search is depth first, so the first match in child order is clicked and ends the
        // walk.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}
