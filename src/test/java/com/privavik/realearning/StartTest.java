/*
 * Checks what a signed-in start does with the backend's answers: settings, app data and status
 * arrive on the user. A blocked status logs the user out at a later start.
 */
package com.privavik.realearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.realearning.fragment_main.Home;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void signedInStartSyncsSettingsAndShowsHome() throws Exception {
        // set raises the backend's settings version, so the app's next update check receives the
        // full settings, with task_wait_sec at 7.
        backend.set("task_wait_sec", 7);
        MainActivity main = signUp("Ann", "", true);
        waitFor(() -> USER.getTaskSec() == 7);
        // Version 1.0.1 and the active status come from the backend's app_data and user status in
        // that same answer; the home text is its home_page_txt setting.
        assertEquals("1.0.1", USER.getAvailableAppVersion());
        assertEquals("active", USER.getStatus());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Home);
        assertTrue(text(main.findViewById(R.id.fragment_container)).contains("Welcome! Finish your tasks"));
    }

    @Test
    public void blockedAccountIsLoggedOutAtTheNextStart() throws Exception {
        signUp("Bob", "", true);
        backend.setStatus(USER.getId(), "blocked");
        launch();
        // The first launch only syncs and stores the blocked status; the Account Problem dialog
        // appears at the launch after that.
        waitFor(() -> "blocked".equals(USER.getStatus()));

        MainActivity main = launch();
        assertTrue(dialogText().contains("Account Problem!"));
        click("Log Out");
        assertTrue(main.isFinishing());
        follow(main, Authenticate.class);
        assertEquals(null, USER.getId());
    }
}
