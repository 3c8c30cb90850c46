/*
 * Signs a user in or up against the server. Each button checks its required fields, builds a JSON
 * body from the entered text and posts it to SessionManager.URL plus the endpoint path. A reply
 * whose msg is "success" is stored through SessionManager.createSession and replaced by
 * MainActivity in a fresh task. Any other msg, or a Volley error, is shown as a toast and the form
 * stays open.
 */
package com.privavik.realearning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privavik.realearning.plugins.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Authenticate extends AppCompatActivity
{
    /**
     * Session store that receives the five account fields after a successful reply.
     */
    SessionManager USER;
    /**
     * One queue for the activity's life; both buttons send through it.
     */
    RequestQueue requestQueue;
    EditText name, email, password, refer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);

        USER = new SessionManager(Authenticate.this);
        requestQueue = Volley.newRequestQueue(Authenticate.this);

        name = findViewById(R.id.edit_name);
        email = findViewById(R.id.edit_email);
        password = findViewById(R.id.edit_password);
        refer = findViewById(R.id.edit_refer);

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in needs only email and password; the name and refer fields are ignored
                // here.
                if (!filled(email, password)) return;
                Map<String, String> map = new HashMap<>();
                map.put("email", email.getText().toString().trim());
                // The password is sent untrimmed, unlike email and name, so leading or trailing
                // spaces count as part of it.
                map.put("password", password.getText().toString());
                send("/login.php", map);
            }
        });

        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refer is optional, so an empty code is still sent, as an empty string.
                if (!filled(name, email, password)) return;
                Map<String, String> map = new HashMap<>();
                map.put("name", name.getText().toString().trim());
                map.put("email", email.getText().toString().trim());
                map.put("password", password.getText().toString());
                map.put("refer", refer.getText().toString().trim());
                send("/register.php", map);
            }
        });
    }

    /**
     * Stops at the first field whose trimmed text is empty, shows one toast and returns false. For
     * example, filled(email, password) with a password of only spaces fails there.
     */
    private boolean filled(EditText... fields)
    {
        for (EditText field : fields)
        {
            if (field.getText().toString().trim().isEmpty())
            {
                Toast.makeText(Authenticate.this, "Fill in every field", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void send(String path, Map<String, String> map)
    {
        JSONObject data = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SessionManager.URL + path, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The server's msg also carries the error text: anything other than
                            // "success" is shown verbatim below.
                            if (response.getString("msg").equals("success")) {
                                USER.createSession(response.getString("id"), response.getString("name"),
                                        response.getString("email"), response.getString("status"), response.getString("points"));
                                Intent intent = new Intent(Authenticate.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK drops this screen and anything under
                                // it, so Back from MainActivity cannot return to the form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(Authenticate.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply missing msg or one of the five account keys lands here:
                            // nothing is shown and no session is created.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and error replies show Volley's error text.
                        Toast.makeText(Authenticate.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }
}
