package com.privavik.realearning.fragment_main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.privavik.realearning.MainActivity;
import com.privavik.realearning.R;
import com.privavik.realearning.plugins.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task extends Fragment {
    SessionManager USER;
    View v;
    TextView txt_status, txt_heading;
    Button btn_task;
    int count_down_time = 30;
    CountDownTimer countDownTimer;
    ProgressDialog progressDialog;


    public Task() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_task, container, false);

        USER = new SessionManager(requireContext());
        txt_status = v.findViewById(R.id.txt_status);
        txt_heading = v.findViewById(R.id.txt_heading);
        btn_task = v.findViewById(R.id.btn_task);
        txt_heading.setText(USER.getTask_page_txt());
        txt_status.setText(USER.getTask() + "/ " + USER.getTotalTask());
        count_down_time = USER.getTaskSec();
        ((MainActivity) requireActivity()).isOnline();

        // progress
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Getting Data from Internet...");

        if (USER.hasDailyBonus()){
            USER.setHasDailyBonus(false);
            btn_task.setText("Next");
            task_handler();
        } else {
            request_daily_bonus();
        }



        OnBackPressedCallback onBackPressed = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((MainActivity) requireActivity()).start_fragment(new Home());
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressed);

        return v;
    }

    private void request_daily_bonus (){
        // show progressbar before network request
        progressDialog.show();
        ((MainActivity) requireActivity()).isOnline();
        Map<String, String> params = new HashMap<>();
        params.put("id", USER.getId());
        params.put("update", "true");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SessionManager.URL + "/daily_bonus.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    String msg = response.getString("msg");
                    if (msg.equals("yes")){
                        USER.setTask(1);
                        USER.setVideo(1);
                        USER.setHasDailyBonus(true);
                    }
                    btn_task.setText("Next");
                    task_handler();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getView() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("Network Error!")
                        .setIcon(R.drawable.app_logo)
                        .setMessage(error.toString())
                        .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                request_daily_bonus();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                btn_task.setText("Error! Try Again");
            }
        });
        ((MainActivity) requireActivity()).requestQueue.add(jsonObjectRequest);
    }
    private void task_handler(){
        btn_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (USER.getTotalTask() < USER.getTask()){
                    toast("Task is completed");
                    btn_task.setText("Completed");
                } else {
                    if (USER.getTask() % USER.getClickAfter() == 0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        builder.setTitle("Click On Ads")
                                .setIcon(R.drawable.app_logo)
                                .setMessage(USER.getClickMsg())
                                .setCancelable(false)
                                .setPositiveButton("Show Ads", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        click_ads();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        if (btn_task.getText().toString().equals("Next")) {
                            show_ads();
                        }
                    }
                }
            }
        });
    }

    private void show_ads(){
        final int [] i = {count_down_time};
        btn_task.setText("Wait ("+i[0]+")");
        StartAppAd ads = new StartAppAd(requireContext());
        progressDialog.show();
        ads.loadAd(StartAppAd.AdMode.FULLPAGE ,new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // ad callback
                progressDialog.dismiss();
                if (getView() == null) return;
                countDownTimer.start();
                ads.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        if(i[0] > 0){
                            countDownTimer.cancel();
                            Toast.makeText(getContext(), "You Have to watch a ads for "+USER.getTaskSec()+" seconds.", Toast.LENGTH_LONG).show();
                            btn_task.setText("Next");
                        }
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                progressDialog.dismiss();
                toast("Something went wrong. Try Again!");
                btn_task.setText("Next");
            }
        });

        countDownTimer = new CountDownTimer(count_down_time*1000, 1000) {
            @Override
            public void onTick(long l) {
                i[0]--;
                toast("Wait("+i[0]+")");
            }

            @Override
            public void onFinish() {
                btn_task.setText("Next");
                // add + 1
                USER.setTask(USER.getTask()+1);
                txt_status.setText(USER.getTask() + "/ " + USER.getTotalTask());
                // add earns to balance
                USER.addPoints(USER.getTaskPoints()+"");
                toast("Close ads now!");
            }
        };
    }
    private void click_ads(){
        final int [] i = {count_down_time};
        btn_task.setText("Wait ("+i[0]+")");
        StartAppAd ads = new StartAppAd(requireContext());
        progressDialog.show();
        ads.loadAd(StartAppAd.AdMode.FULLPAGE ,new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // ad callback
                progressDialog.dismiss();
                if (getView() == null) return;
                countDownTimer.start();
                ads.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        countDownTimer.cancel();
                        if (i[0] > 0) {
                            Toast.makeText(getContext(), "You Have to watch a ads for "+USER.getTaskSec()+" seconds. Then Click on that ads...", Toast.LENGTH_LONG).show();
                            btn_task.setText("Next");
                        }
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {
                        // will be called when user click on the advertisement
                        countDownTimer.cancel();
                        if(i[0] > 0){
                            Toast.makeText(getContext(), "You Have to watch a ads for "+USER.getTaskSec()+" seconds. Then Click on that ads...", Toast.LENGTH_LONG).show();
                            btn_task.setText("Next");
                        } else {
                            btn_task.setText("Next");
                            // add + 1
                            USER.setTask(USER.getTask()+1);
                            txt_status.setText(USER.getTask() + "/ " + USER.getTotalTask());
                            // add earns to balance
                            USER.addPoints(USER.getClickAdsPoints()+"");
                        }
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                progressDialog.dismiss();
                toast("Something went wrong. Try Again!");
                btn_task.setText("Next");
            }
        });

        countDownTimer = new CountDownTimer(count_down_time*1000, 1000) {
            @Override
            public void onTick(long l) {
                i[0]--;
                toast("Wait("+i[0]+")");
            }

            @Override
            public void onFinish() {
                btn_task.setText("Next");
                toast("Now Click on ads. And wait on that website for "+USER.getClickSec()+" seconds!");
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    void toast(String msg){
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
