/*
 * Keeps the logged-in user's account data and the server-supplied app settings in the private
 * "USER" preferences file and wraps the backend calls that change them. createSession stores the
 * account at login, the getters read values back with fixed defaults until checkSettingsUpdate has
 * stored the server's values, and logOut wipes the whole file. Network methods post JSON bodies to
 * scripts under Params.api through one Volley queue shared by all instances; their listeners run
 * later, write answers through the shared editor and report problems with toasts or dialogs.
 * Dialogs and the redirect in checkLogin need an activity context.
 */
package com.privavik.realearning.plugins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privavik.realearning.Authenticate;
import com.privavik.realearning.MainActivity;
import com.privavik.realearning.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    public Context context;
    public static final String URL = Params.api;
    RequestQueue requestQueue;
    /**
     * Static so every instance, and ReferManager through requestQueue, uses one queue; building it
     * on the application context keeps no activity alive.
     */
    private static RequestQueue sharedQueue;
    private static final String SP_NAME = "USER";
    SharedPreferences sharedPreferences;
    /**
     * One editor per instance: edits staged by any method are written by whichever commit or apply
     * on this instance runs next.
     */
    public SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String LOGIN = "IS_LOGIN";
    public static final String STATUS = "STATUS";
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    public static final String EMAIL = "EMAIL";
    public static final String POINTS = "POINTS";
    private static final String AGE = "AGE";
    private static final String GENDER = "GENDER";
    public static final String TAKA = "TAKA";
    ProgressDialog progressDialog;
    AlertDialog.Builder alertDialog;
    public static final String NOW_TASK = "NOW_TASK";
    public static final String NOW_VIDEO = "NOW_VIDEO";
    public static final String HasDailyBonus = "HasDailyBonus";

    public static final String video_points = "video_points";
    public static final String click_points = "click_points";
    public static final String task_points = "task_points";

    public static final String total_task_per_day = "total_task_per_day";
    public static final String task_wait_sec = "task_wait_sec";
    public static final String total_video_per_day = "total_video_per_day";
    public static final String video_wait_sec = "video_wait_sec";
    public static final String click_after_ads = "click_after_ads";
    public static final String click_wait_sec = "click_wait_sec";
    public static final String click_msg = "click_msg";

    public static final String version = "version";
    public static final String cents_per_thousand_points = "cents_per_thousand_points";
    public static final String payment_per_thousand_points = "payment_per_thousand_points";
    public static final String minimum_withdraw = "minimum_withdraw";

    public static final String refered_by_points = "refered_by_points";
    public static final String refered_for_points = "refered_for_points";

    public static final String startapp_id = "startapp_id";
    public static final String visit_website_link = "visit_website_link";
    public static final String how_to_work_link = "how_to_work_link";
    public static final String home_page_txt = "home_page_txt";
    public static final String video_page_txt = "video_page_txt";
    public static final String task_page_txt = "task_page_txt";
    public static final String is_startapp_init_special = "is_startapp_init_special";


    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SP_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
        // Created only by the first construction; later instances reuse it.
        if (sharedQueue == null) sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue = sharedQueue;

    }

    /**
     * Points are stored as the string given; commit writes to disk before returning, so the
     * session is saved by the time the next screen starts.
     */
    public void createSession(String id, String name, String email, String status, String points) {
        editor.putBoolean(LOGIN, true);
        editor.putString(ID, id);
        editor.putString(NAME, name);
        editor.putString(EMAIL, email);
        editor.putString(STATUS, status);

        editor.putString(POINTS, points);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(LOGIN, false);
    }


    /**
     * With no session it starts Authenticate and casts the context to MainActivity to finish it,
     * so this must be called from MainActivity when the user may be logged out.
     */
    public void checkLogin() {
        if (!this.isLoggedIn()) {
            Intent intent = new Intent(context, Authenticate.class);
            context.startActivity(intent);
            ((MainActivity) context).finish();
        }
    }

    /**
     * Clearing first makes isLoggedIn false, so checkLogin always redirects here. clear removes
     * every key, including downloaded settings, so the getters return their defaults until
     * checkSettingsUpdate runs again.
     */
    public void logOut() {
        editor.clear().apply();
        this.checkLogin();
        AppRater.erase();
    }

    public String getId() {
        return sharedPreferences.getString(ID, null);
    }

    public String getName() {
        return sharedPreferences.getString(NAME, null);
    }

    public String getEmail() {
        return sharedPreferences.getString(EMAIL, null);
    }

    public String getStatus() {
        return sharedPreferences.getString(STATUS, null);
    }

    public String getPoints() {
        return sharedPreferences.getString(POINTS, null);
    }

    /**
     * Sends a signed delta as text, for example "-1000" from addPaymentRequest, and replaces the
     * local POINTS with the total the server returns; the local balance does not change until that
     * answer arrives.
     */
    public void addPoints(String points) {
        Map<String, String> map = new HashMap<>();
        map.put("id", getId());
        map.put("points", points);
        map.put("Vcode",String.valueOf(8));

        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "/add_points.php", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("msg").equals("success")) {
                                String point = response.getString("points");
                                editor.putString(POINTS, point);
                                editor.commit();
                            } else {
                                Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }

    public void setTask(int n) {
        editor.putInt(NOW_TASK, n).apply();
    }

    /**
     * Counters start at 1 when nothing is stored yet.
     */
    public int getTask() {
        return sharedPreferences.getInt(NOW_TASK, 1);
    }

    public void setVideo(int n) {
        editor.putInt(NOW_VIDEO, n).apply();
    }

    public int getVideo() {
        return sharedPreferences.getInt(NOW_VIDEO, 1);
    }

    /**
     * These defaults (3 for click ads, 1 for tasks, 2 for videos) apply only until
     * checkSettingsUpdate stores the server's values.
     */
    public int getClickAdsPoints() {
        return sharedPreferences.getInt(click_points, 3);
    }

    public int getTaskPoints() {
        return sharedPreferences.getInt(task_points, 1);
    }

    public int getVideoPoints() {
        return sharedPreferences.getInt(video_points, 2);
    }


    /**
     * Sends the stored settings version, 0 before any download, and the server answers "yes" when
     * newer settings exist. Every read is staged on the shared editor and written together; a
     * missing or mistyped field throws JSONException before anything is written.
     */
    public void checkSettingsUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getId());
        map.put("version", String.valueOf(getVersion()));

        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "/has_settings_update.php", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("msg").equals("yes")) {
                                editor.putString(TAKA, response.getString("taka"));
                                JSONObject data = response.getJSONObject("settings");
                                editor.putInt(minimum_withdraw, data.getInt("minimum_withdraw"));
                                editor.putInt(payment_per_thousand_points, data.getInt("payment_per_thousand_points"));
                                editor.putInt(cents_per_thousand_points, data.getInt("cents_per_thousand_points"));
                                editor.putInt(version, data.getInt("version"));

                                editor.putInt(refered_by_points, data.getInt("refered_by_points"));
                                editor.putInt(refered_for_points, data.getInt("refered_for_points"));

                                editor.putString(startapp_id, data.getString("startapp_id"));
                                editor.putString(visit_website_link, data.getString("visit_website_link"));
                                editor.putString(how_to_work_link, data.getString("how_to_work_link"));

                                editor.putInt(total_task_per_day, data.getInt("total_task_per_day"));
                                editor.putInt(task_wait_sec, data.getInt("task_wait_sec"));

                                editor.putInt(total_video_per_day, data.getInt("total_video_per_day"));
                                editor.putInt(video_wait_sec, data.getInt("video_wait_sec"));

                                editor.putInt(click_after_ads, data.getInt("click_after_ads"));
                                editor.putInt(click_points, data.getInt("click_points"));
                                editor.putInt(task_points, data.getInt("task_points"));
                                editor.putInt(video_points, data.getInt("video_points"));

                                editor.putString(click_msg, data.getString("click_msg"));

                                editor.putString(home_page_txt, data.getString("home_page_txt"));
                                editor.putString(task_page_txt, data.getString("task_page_txt"));
                                editor.putString(video_page_txt, data.getString("video_page_txt"));

                                editor.putInt(click_wait_sec, data.getInt("click_wait_sec"));

                                editor.putBoolean(is_startapp_init_special, data.getBoolean("is_startapp_init_special"));
                            }
                            // Status and app_data are read on every answer, not only on "yes", so
                            // a response without them fails the whole update.
                            editor.putString(STATUS, response.getString("status"));

                            JSONObject appData = response.getJSONObject("app_data");
                            // createAppdetails calls apply on the shared editor, which also saves
                            // every setting staged above; it is reached only after all reads have
                            // succeeded, so a parse failure still saves nothing.
                            createAppdetails(appData.getString("name"), appData.getString("version"));

                            editor.commit();
                        } catch (JSONException e) {
                            editor = sharedPreferences.edit();  // drop this answer's edits, none of it is saved
                            e.printStackTrace();
                            Log.d("EARNAPP", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged: the user sees nothing and the stored settings
                        // stay as they were.
                        Log.d("EARNAPP", error.toString());
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Defaults to 0 so the first checkSettingsUpdate always sends a version the server can
     * compare.
     */
    public int getVersion() {
        return sharedPreferences.getInt(version, 0);
    }

    public int getTotalTask() {
        return sharedPreferences.getInt(total_task_per_day, 15);
    }

    public int getTotalVideo() {
        return sharedPreferences.getInt(total_video_per_day, 15);
    }

    public int getTaskSec() {
        return sharedPreferences.getInt(task_wait_sec, 12);
    }

    public int getVideoSec() {
        return sharedPreferences.getInt(video_wait_sec, 12);
    }

    public int getClickSec() {
        return sharedPreferences.getInt(click_wait_sec, 30);
    }

    public int getClickAfter() {
        return sharedPreferences.getInt(click_after_ads, 8);
    }

    /**
     * Both links fall back to Params.visit_link until the server provides its own.
     */
    public String getVisit_website_link() {
        return sharedPreferences.getString(visit_website_link,Params.visit_link);
    }

    public String getHowToLink() {
        return sharedPreferences.getString(how_to_work_link,Params.visit_link);
    }

    /**
     * Needs a live context to read the string resource.
     */
    public String getHome_page_txt() {
        return sharedPreferences.getString(home_page_txt, "Home: " + context.getString(R.string.dummy));
    }

    public String getTask_page_txt() {
        return sharedPreferences.getString(task_page_txt, "Task txt From cpanel");
    }

    public String getVideo_page_txt() {
        return sharedPreferences.getString(video_page_txt, "Video txt From cpanel");
    }

    public String getClickMsg() {
        return sharedPreferences.getString(click_msg, "Click on that ads");
    }

    public boolean getInitSpecial() {
        return sharedPreferences.getBoolean(is_startapp_init_special, false);
    }


    public int getMinimumWithdraw() {
        return sharedPreferences.getInt(minimum_withdraw, 30);
    }

    public int getPayPer1k() {
        return sharedPreferences.getInt(payment_per_thousand_points, 30);
    }

    public int getCentsPer1k() {
        return sharedPreferences.getInt(cents_per_thousand_points, 1);
    }
    public int getReferedByPoints() {
        return sharedPreferences.getInt(refered_by_points, 30);
    }
    public int getReferedForPoints() {
        return sharedPreferences.getInt(refered_for_points, 30);
    }

    public String getAppAdsId() {
        return sharedPreferences.getString(startapp_id, Params.app_ads_id);
    }



    /**
     * The default is the four-letter text "null", not a Java null, so callers receive a non-null
     * string.
     */
    public String getGender() {
        return sharedPreferences.getString(GENDER, "null");
    }

    public void setGender(String gender) {
        editor.putString(GENDER, gender);
        editor.commit();
    }

    /**
     * 0 means no age has been stored.
     */
    public int getAge() {
        return sharedPreferences.getInt(AGE, 0);
    }

    public void setAge(int age) {
        editor.putInt(AGE, age);
        editor.commit();
    }


    /**
     * Shows a blocking progress dialog, so the context must be an activity. The amount is sent as
     * float text, for example 30.0f becomes "30.0", and points as the string given.
     */
    public void addPaymentRequest(float amount, String points, String number, String method) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding Payment Request...");
        progressDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("id", getId());
        map.put("tk", String.valueOf(amount));
        map.put("cashOutPoints", points);
        map.put("cashOutNumber", number);
        map.put("method", method);


        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "/add_payment_request.php", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the spinner closes even when the response
                        // cannot be read.
                        progressDialog.dismiss();
                        try {
                            if (response.getString("msg").equals("success")) {
                                // Deducts through a second request: "1000" is sent as "-1000", and
                                // the local balance drops only when that request also succeeds.
                                addPoints("-" + points);
                                alert("Request Successful!", "Your payment request added successfully. You will get the money very soon. ", R.drawable.imoji_party);
                            } else {
                                alert("Error!", response.getString("msg"), R.drawable.imoji_lost);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        alert("Server Error!", error.toString(), R.drawable.imoji_lost);
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * apply writes in the background; the new value is readable at once through hasDailyBonus.
     */
    public void setHasDailyBonus(boolean n) {
        editor.putBoolean(HasDailyBonus, n);
        editor.apply();
    }

    public boolean hasDailyBonus() {
        return sharedPreferences.getBoolean(HasDailyBonus, false);
    }

    /**
     * Builds a new dialog each call with a single Ok button that only dismisses it.
     */
    public void alert(String title, String message, int icon) {
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(icon);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Stored as server text; "0.00" until the first settings answer arrives.
     */
    public String getTaka() {
        return sharedPreferences.getString(TAKA, "0.00");
    }


    /**
     * apply writes every pending edit on the shared editor, not just these two keys.
     */
    public void createAppdetails(String name, String version) {
        editor.putString(appName, name);
        editor.putString(availableAppVersion, version);
        editor.apply();
    }

    public static final String appName = "appName";
    public static final String availableAppVersion = "availableAppVersion";

    public String getAppName() {
        return sharedPreferences.getString(appName, "Daily Earn");
    }

    public String getAvailableAppVersion() {
        return sharedPreferences.getString(availableAppVersion, "1.1.2");
    }

    /**
     * Returns a fixed string rather than reading the installed package's version.
     */
    public String getAppVersion() {
        return "1.0.0";
    }
}
