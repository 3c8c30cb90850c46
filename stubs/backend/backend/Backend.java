// Stand-in for the app's PHP backend, which is not part of this project: a small HTTP server on 127.0.0.1 (a free
// port) that answers the paths the app posts to from users, refer records, payment requests, daily resets and
// settings that it keeps in memory. start() points the app's backend setting (the realearning.api property) at it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    private static HttpServer server;
    private static Backend current;

    static class User {
        String id, name, email, password, status = "active";
        int points;
    }

    static class Refer {
        int id;
        String user, name, status = "new";
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Refer> refers = new ArrayList<>();
    private final List<JSONObject> payments = new ArrayList<>();
    private final Map<String, LocalDate> bonusDays = new HashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private int version = 1;
    private boolean answering = true;
    private final String appName = "Real Earning", appVersion = "1.0.1";

    private Backend() {
        settings.put("minimum_withdraw", 30);
        settings.put("payment_per_thousand_points", 30);
        settings.put("cents_per_thousand_points", 25);
        settings.put("refered_by_points", 50);
        settings.put("refered_for_points", 50);
        settings.put("startapp_id", "200000001");
        settings.put("visit_website_link", "https://earnapp.example/realearning/join/");
        settings.put("how_to_work_link", "https://earnapp.example/realearning/how-to/");
        settings.put("total_task_per_day", 15);
        settings.put("task_wait_sec", 10);
        settings.put("total_video_per_day", 10);
        settings.put("video_wait_sec", 15);
        settings.put("click_after_ads", 5);
        settings.put("click_points", 20);
        settings.put("task_points", 5);
        settings.put("video_points", 10);
        settings.put("click_msg", "Tap the ad, then stay on its page for a while.");
        settings.put("home_page_txt", "Welcome! Finish your tasks and videos every day to earn points.");
        settings.put("task_page_txt", "Watch each ad to the end to finish a task.");
        settings.put("video_page_txt", "Watch each video ad to the end.");
        settings.put("click_wait_sec", 30);
        settings.put("is_startapp_init_special", true);
    }

    /** Serves a backend with fresh state from now on (one server a process) and points the app at it. */
    public static synchronized Backend start() throws IOException {
        current = new Backend();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> current.handle(exchange));
            server.start();
            System.setProperty("realearning.api", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return current;
    }

    /** Changes a setting as the admin would; the app gets it at its next settings sync. */
    public synchronized void set(String key, Object value) {
        settings.put(key, value);
        version++;
    }

    /** Marks a user active, deleted or blocked, as the admin would. */
    public synchronized void setStatus(String id, String status) {
        users.get(id).status = status;
    }

    /** Stops or starts answering, as a server that is down would. */
    public synchronized void answer(boolean answering) {
        this.answering = answering;
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (!answering) {
                exchange.close();
                return;
            }
        }
        JSONObject response;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            response = answer(exchange.getRequestURI().getPath(), request);
        } catch (JSONException | RuntimeException e) {
            response = msg("bad request: " + e.getMessage());
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        User user = users.get(request.optString("id"));
        switch (path.substring(path.lastIndexOf('/'))) {
            case "/has_settings_update.php": {
                JSONObject response = msg("no");
                if (Integer.parseInt(request.optString("version", "0")) < version) {
                    JSONObject data = new JSONObject(settings).put("version", version);
                    response = msg("yes").put("settings", data)
                            .put("taka", money(user == null ? 0 : user.points));
                }
                return response.put("status", user == null ? "deleted" : user.status)
                        .put("app_data", new JSONObject().put("name", appName).put("version", appVersion));
            }
            case "/add_points.php":
                if (user == null) return msg("No such user");
                user.points += Integer.parseInt(request.getString("points"));
                return msg("success").put("points", String.valueOf(user.points));
            case "/add_payment_request.php": {
                if (user == null) return msg("No such user");
                int points = Integer.parseInt(request.getString("cashOutPoints"));
                float tk = Float.parseFloat(request.getString("tk"));
                if (points <= 0 || points > user.points) return msg("You do not have " + points + " points.");
                if (tk < (int) settings.get("minimum_withdraw")) {
                    return msg("The minimum withdraw is " + settings.get("minimum_withdraw") + ".");
                }
                payments.add(new JSONObject(request.toString()));
                return msg("success");
            }
            case "/has_refer_friend.php": {
                JSONArray list = new JSONArray();
                for (Refer refer : refers) {
                    if (refer.user.equals(request.optString("id"))) {
                        list.put(new JSONObject().put("id", refer.id).put("name", refer.name).put("status", refer.status));
                    }
                }
                return list.length() == 0 ? msg("no") : msg("yes").put("refer", list);
            }
            case "/change_refer_status.php":
                for (Refer refer : refers) {
                    if (String.valueOf(refer.id).equals(request.optString("id")) && refer.status.equals("new")) {
                        refer.status = "collected";
                        return msg("success");
                    }
                }
                return msg("No new refer record " + request.optString("id"));
            case "/daily_bonus.php": {
                LocalDate today = LocalDate.now();
                if (today.equals(bonusDays.get(request.optString("id")))) return msg("no");
                if (request.optString("update").equals("true")) bonusDays.put(request.optString("id"), today);
                return msg("yes");
            }
            case "/register.php": {
                for (User other : users.values()) {
                    if (other.email.equalsIgnoreCase(request.getString("email"))) return msg("This email is already used.");
                }
                String referrer = request.optString("refer");
                if (!referrer.isEmpty() && !users.containsKey(referrer)) return msg("Unknown refer code " + referrer + ".");
                User created = new User();
                created.id = String.valueOf(1001 + users.size());
                created.name = request.getString("name");
                created.email = request.getString("email");
                created.password = request.getString("password");
                users.put(created.id, created);
                if (!referrer.isEmpty()) {
                    Refer refer = new Refer();
                    refer.id = refers.size() + 1;
                    refer.user = created.id;
                    refer.name = users.get(referrer).name;
                    refers.add(refer);
                }
                return account(created);
            }
            case "/login.php":
                for (User known : users.values()) {
                    if (known.email.equalsIgnoreCase(request.getString("email"))
                            && known.password.equals(request.getString("password"))) {
                        return account(known);
                    }
                }
                return msg("Wrong email or password.");
            default:
                return msg("No such page " + path);
        }
    }

    private JSONObject account(User user) throws JSONException {
        return msg("success").put("id", user.id).put("name", user.name).put("email", user.email)
                .put("status", user.status).put("points", String.valueOf(user.points));
    }

    private String money(int points) {
        return String.format(Locale.US, "%.2f", points * (int) settings.get("payment_per_thousand_points") / 1000f);
    }

    private static JSONObject msg(String msg) {
        return new JSONObject(Map.of("msg", msg));
    }
}
