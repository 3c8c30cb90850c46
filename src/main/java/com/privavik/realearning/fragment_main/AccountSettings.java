/*
 * Shows the stored account details and the app versions, read from SessionManager once when the
 * view is created; nothing refreshes while the fragment stays on screen.
 */
package com.privavik.realearning.fragment_main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privavik.realearning.R;
import com.privavik.realearning.plugins.SessionManager;

public class AccountSettings extends Fragment {

    public AccountSettings() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The log out button calls MainActivity's logout
        View v = inflater.inflate(R.layout.fragment_account_settings, container, false);

        // Each line is a fixed label plus the stored value, for example "Points: 0". A getter that
        // returns null prints as "null". Points earned later show only after the view is rebuilt.
        SessionManager USER = new SessionManager(requireContext());
        ((TextView) v.findViewById(R.id.txt_name)).setText("Name: " + USER.getName());
        ((TextView) v.findViewById(R.id.txt_email)).setText("Email: " + USER.getEmail());
        ((TextView) v.findViewById(R.id.txt_id)).setText("ID: " + USER.getId());
        ((TextView) v.findViewById(R.id.txt_points)).setText("Points: " + USER.getPoints());
        ((TextView) v.findViewById(R.id.txt_version)).setText("App version: " + USER.getAppVersion()
                + " (available: " + USER.getAvailableAppVersion() + ")");
        return v;
    }
}
