/*
 * Checks the sign-in and sign-up screen against the backend. It covers a new account's stored
 * session, sign-in with a wrong and a right password, and the server's refusals. It also covers
 * the account settings screen with log out. Accounts get IDs from 1001, and clearing the session
 * editor lets a test sign in again as the user it just created.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthenticateTest extends AppTest {

    /**
     * With no session, MainActivity starts Authenticate; the fields are set before any button is
     * pressed.
     */
    private Authenticate signInScreen(String email, String password) {
        MainActivity main = launch();
        Authenticate auth = follow(main, Authenticate.class);
        ((TextView) auth.findViewById(R.id.edit_email)).setText(email);
        ((TextView) auth.findViewById(R.id.edit_password)).setText(password);
        return auth;
    }

    @Test
    public void signUpFillsTheSessionAndOpensMain() throws Exception {
        // First account on the fresh backend: ID 1001, status active and zero points.
        MainActivity main = signUp("Gus", "", true);
        assertTrue(USER.isLoggedIn());
        assertEquals("1001", USER.getId());
        assertEquals("Gus", USER.getName());
        assertEquals("active", USER.getStatus());
        assertEquals("0", USER.getPoints());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signInWithTheRightPasswordOnly() throws Exception {
        signUp("Hal", "", true);
        String email = USER.getEmail();
        // Empties the stored session without touching the server account, so the next launch shows
        // the sign-in form.
        USER.editor.clear().commit();

        // An empty password fails the local check, so no request goes out and the toast appears at
        // once.
        Authenticate auth = signInScreen(email, "");
        auth.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());

        ((TextView) auth.findViewById(R.id.edit_password)).setText("wrong");
        auth.findViewById(R.id.btn_sign_in).performClick();
        // A wrong password shows the server's msg and stores no session.
        waitFor(() -> "Wrong email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(USER.isLoggedIn());

        ((TextView) auth.findViewById(R.id.edit_password)).setText("secret");
        auth.findViewById(R.id.btn_sign_in).performClick();
        // Only the right password finishes the screen and fills the session.
        waitFor(auth::isFinishing);
        assertEquals("Hal", USER.getName());
        follow(auth, MainActivity.class);
    }

    @Test
    public void signUpRefusesAUsedEmailAndAnUnknownReferCode() throws Exception {
        signUp("Ida", "", true);
        String email = USER.getEmail();
        USER.editor.clear().commit();

        // The same form serves sign-up: the used email plus a name.
        Authenticate auth = signInScreen(email, "secret");
        ((TextView) auth.findViewById(R.id.edit_name)).setText("Ida");
        auth.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> "This email is already used.".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) auth.findViewById(R.id.edit_email)).setText("other@mail.example");
        ((TextView) auth.findViewById(R.id.edit_refer)).setText("999");
        auth.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> "Unknown refer code 999.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(USER.isLoggedIn());
    }

    @Test
    public void accountSettingsShowTheAccountAndLogOut() throws Exception {
        MainActivity main = signUp("Jo", "", true);
        Context app = main.getApplicationContext();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account_settings, 0);
        idle(0);
        String shown = text(main.findViewById(R.id.fragment_container));
        assertTrue(shown, shown.contains("Name: Jo\nEmail: " + USER.getEmail() + "\nID: 1001\nPoints: 0\n"));
        // Both version strings come from the backend's settings.
        assertTrue(shown, shown.contains("App version: 1.0.0 (available: 1.0.1)"));

        main.findViewById(R.id.btn_logout).performClick();
        // No keeps the session.
        click("No");
        assertTrue(USER.isLoggedIn());

        main.findViewById(R.id.btn_logout).performClick();
        assertTrue(dialogText().contains("Do you really want to log out?"));
        // Yes clears the session and the rating preferences, finishes main and opens sign-in.
        click("Yes");
        assertNull(USER.getId());
        assertTrue(app.getSharedPreferences("APP_RATER", 0).getAll().isEmpty());
        assertTrue(main.isFinishing());
        follow(main, Authenticate.class);
    }
}
