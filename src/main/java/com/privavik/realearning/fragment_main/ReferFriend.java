/*
 * Shows the user's referral code, which is their account ID, and the points a referred friend
 * receives. It shares an invitation text through the system chooser.
 */
package com.privavik.realearning.fragment_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privavik.realearning.R;
import com.privavik.realearning.plugins.SessionManager;

public class ReferFriend extends Fragment {

    public ReferFriend() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_refer_friend, container, false);

        SessionManager USER = new SessionManager(requireContext());
        // The ID is the code, so the first account's code is "1001" in the tests. That is the
        // value a friend types into the refer field on sign-up.
        String code = USER.getId();
        ((TextView) v.findViewById(R.id.txt_refer_code)).setText("Your refer code: " + code);
        ((TextView) v.findViewById(R.id.txt_refer_points)).setText("A friend who signs up with your code gets "
                + USER.getReferedByPoints() + " Points.");

        v.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text ACTION_SEND wrapped in a chooser. The code is captured once, while
                // the reward is read again at each click.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Join " + getString(R.string.app_name)
                        + " with my refer code " + code + " and get " + USER.getReferedByPoints() + " Points.");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });
        return v;
    }
}
