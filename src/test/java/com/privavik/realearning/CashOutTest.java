/*
 * Exercises the Cash out screen for a user given 2000 points. It covers a valid request, two
 * requests the server refuses, and input the screen refuses before sending. The server's answer
 * shows as a dialog, and the balance drops only on success.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CashOutTest extends AppTest {

    /** A user with 2000 points on the Cash out screen. */
    private MainActivity cashOut() throws Exception {
        MainActivity main = signUp("Rae", "", true);
        USER.addPoints("2000");
        // The balance changes only when a reply arrives, so the test waits for it.
        waitFor(() -> "2000".equals(USER.getPoints()));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cash_out, 0);
        idle(0);
        return main;
    }

    private void request(MainActivity main, String points, String number) {
        ((TextView) main.findViewById(R.id.edit_points)).setText(points);
        ((TextView) main.findViewById(R.id.edit_number)).setText(number);
        ((TextView) main.findViewById(R.id.edit_method)).setText("bKash");
        main.findViewById(R.id.btn_cash_out).performClick();
    }

    @Test
    public void requestPassesAndLowersTheBalance() throws Exception {
        MainActivity main = cashOut();
        String shown = text(main.findViewById(R.id.fragment_container));
        // At 2000 points the screen shows 60.00, a rate of 30 per 1000 points, and a minimum of
        // 30.
        assertTrue(shown, shown.contains("2000 Points = 60.00\nMinimum withdraw: 30\n"));
        // 1000 points is 30.00, right at the minimum. Success lowers the balance by exactly the
        // points asked.
        request(main, "1000", "01700000000");
        waitFor(() -> dialogText().contains("Request Successful!"));
        waitFor(() -> "1000".equals(USER.getPoints()));
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        MainActivity main = cashOut();
        request(main, "500", "01700000000");
        // 500 points is 15.00, below the minimum of 30, and 5000 is more than the balance; both
        // leave 2000.
        waitFor(() -> dialogText().contains("The minimum withdraw is 30."));
        request(main, "5000", "01700000000");
        waitFor(() -> dialogText().contains("You do not have 5000 points."));
        assertEquals("2000", USER.getPoints());
    }

    @Test
    public void screenRefusesBadInputWithoutARequest() throws Exception {
        MainActivity main = cashOut();
        // Reset, so that a null dialog() below proves no request went out.
        ShadowDialog.reset();
        request(main, "12a", "01700000000");
        // Letters in the points field are caught by the digits-only check.
        assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
        request(main, "1000", "");
        assertNull(dialog());
    }
}
