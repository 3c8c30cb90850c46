/*
 * Asks the backend for the referrals recorded for the logged-in user, shows a dialog for each one
 * still marked new, and credits the reward when the user presses Collect. checkRefers posts the
 * user id from SessionManager, and its listener walks the returned "refer" array, calling alert
 * for each new entry. Collect calls addReferPoints, which changes that referral's status on the
 * server and, only if that succeeds, asks SessionManager.addPoints to credit the refered-by
 * reward. The Volley queue is borrowed from SessionManager, so this class and SessionManager send
 * requests through the same queue.
 */
package com.privavik.realearning.plugins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privavik.realearning.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferManager {

    public Context context;
    public static final String URL = Params.api;
    /**
     * Index of the next "refer" entry to examine. It is never reset, so on the same instance a
     * later response is only scanned from where the previous one stopped: after a 3-entry response
     * SERIAL is 3, and a 4-entry response then checks index 3 alone.
     */
    public int SERIAL = 0;
    public static final String STATUS = "STATUS";
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    RequestQueue requestQueue;
    /**
     * A separate preferences file from SessionManager's "USER" file; the session data itself is
     * read through USER.
     */
    private static final String SP_NAME = "REFER";
    SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SessionManager USER;


    public ReferManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SP_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
        USER = new SessionManager(context);
        // SessionManager keeps one static queue built on the application context, so this
        // reference points at that shared queue.
        requestQueue = USER.requestQueue;
    }

    public void checkRefers() {
        Map<String, String> map = new HashMap<>();
        map.put("id", USER.getId());

        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "/has_refer_friend.php", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any msg other than "yes" is ignored; a missing msg or refer key
                            // throws JSONException, which is caught below.
                            if (response.getString("msg").equals("yes")) {
                                Log.d("EARNAPP", response.toString());
                                JSONArray jsonArray = response.getJSONArray("refer");
                                while (jsonArray.length() > SERIAL) {
                                    JSONObject object = jsonArray.getJSONObject(SERIAL);
                                    // Status is compared ignoring case, so "New" and "NEW" also
                                    // count; every new entry opens its own dialog, so three new
                                    // referrals stack three dialogs.
                                    if (object.getString("status").toLowerCase().equals("new")) {
                                        alert(object);
                                    }
                                    SERIAL++;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("EARN", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are shown to the user as the raw Volley error
                        // text.
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }


    /**
     * The message states the locally stored refered_by_points value (30 until settings arrive),
     * the same amount that addReferPoints later credits. Dismissing the dialog without Collect
     * sends nothing, so the entry stays new on the server.
     */
    private void alert(JSONObject object) throws JSONException {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.imoji_party);
        alertDialog.setTitle("Congratulations!");
        alertDialog.setMessage(object.getString("name") + " referred you. You won " + USER.getReferedByPoints() + " Points.");

        alertDialog.setNeutralButton("Collect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Sends the referral entry's own id, read when Collect is pressed, not the
                    // logged-in user's id.
                    addReferPoints(String.valueOf(object.getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * Credits points through a second request after this one succeeds, so the local balance
     * changes only when both server calls report success.
     */
    private void addReferPoints(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "/change_refer_status.php", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("msg").equals("success")) {
                                // The amount comes from local settings, not from this response.
                                USER.addPoints(String.valueOf(USER.getReferedByPoints()));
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
}
