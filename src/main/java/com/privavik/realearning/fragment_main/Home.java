/*
 * Home screen: shows the configured home text and the point balance from SessionManager, and
 * starts a referral check each time its view is created.
 */
package com.privavik.realearning.fragment_main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privavik.realearning.R;
import com.privavik.realearning.plugins.ReferManager;
import com.privavik.realearning.plugins.SessionManager;

public class Home extends Fragment {

    public Home() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The buttons call MainActivity's onclick_task, onclick_video, onclick_howTo, open_web_link and rateUs
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        SessionManager USER = new SessionManager(requireContext());
        ((TextView) v.findViewById(R.id.txt_home)).setText(USER.getHome_page_txt());
        ((TextView) v.findViewById(R.id.txt_points)).setText(USER.getPoints() + " Points");

        // Runs on every view creation, so returning to Home checks again. HomeTest expects a
        // referral that was already collected not to show its dialog a second time.
        new ReferManager(requireContext()).checkRefers();
        return v;
    }
}
