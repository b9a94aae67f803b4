/*
 * Stand-in for the app's web API (the server HostUrlFRemProvider points at), for runs on the JVM
 * (Robolectric, tests, the start example). An HTTP server on 127.0.0.1 that keeps accounts,
 * sessions, per-user settings, reset codes and logs in memory and answers every endpoint the app
 * calls in the app's envelope {status, errors, message, data}. Apps, categories, places and
 * firmware releases come from the JSON data files next to this class; logos and firmware files
 * are generated. It also stands in for the Google, Facebook and calendar sign-in pages, which
 * redirect to glance://.../<token>.
 *
 * Use: WebApiServer api = new WebApiServer().start();
 *      System.setProperty(WebApiServer.URL_PROPERTY, api.baseUrl());  ...  api.stop();
 */
package com.zentaren.glanceclock.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class WebApiServer {

    /** The system property HostUrlFRemProvider reads; set it to {@link #baseUrl()}. */
    public static final String URL_PROPERTY = "glance.api.url";

    private static final class User {
        final JsonObject profile = new JsonObject();
        final Map<String, JsonObject> settings = new TreeMap<>();
        String password;
        boolean calendarConnected;
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final JsonArray apps, categories, places, releases;
    private final Map<String, User> users = new HashMap<>();        // by lower-case email
    private final Map<String, User> sessions = new HashMap<>();     // by access token
    private final Map<String, String> resetCodes = new HashMap<>(); // by lower-case email
    private final List<JsonObject> pushMessages = new ArrayList<>();
    private final List<JsonObject> clocks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextSettingId = 1;
    private HttpServer server;

    public WebApiServer() {
        JsonObject store = load("store.json");
        apps = store.getAsJsonArray("apps");
        categories = store.getAsJsonArray("categories");
        places = load("places.json").getAsJsonArray("places");
        releases = load("firmware.json").getAsJsonArray("releases");
    }

    /** Listens on 127.0.0.1 on a free port. */
    public WebApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The API base the app takes, e.g. http://127.0.0.1:40123/api/ */
    public String baseUrl() {
        return root() + "api/";
    }

    /** The code the last POST user/resetPassword made for this email (the stand-in sends no mail). */
    public synchronized String lastResetCode(String email) {
        return resetCodes.get(email.toLowerCase(Locale.ROOT));
    }

    /** The email of the account this access token belongs to, or null when it is no session's. */
    public synchronized String emailOfToken(String token) {
        User user = sessions.get(token);
        return user == null ? null : user.profile.get("email").getAsString();
    }

    /** The push-message log the app posted (each entry: its body, plus user and received_at). */
    public synchronized List<JsonObject> pushMessages() {
        return new ArrayList<>(pushMessages);
    }

    /** The clock records the app posted to clocks (same shape as the push-message log). */
    public synchronized List<JsonObject> clocks() {
        return new ArrayList<>(clocks);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject rsp;
        int code = 200;
        try {
            if (path.startsWith("/img/") && find(apps, "id", path.substring(5).replace(".png", "")) != null) {
                send(ex, 200, "image/png", logo(path.substring(5)));
                return;
            }
            if (path.startsWith("/fw/") && find(releases, "file", path.substring(4)) != null) {
                send(ex, 200, "application/zip", firmwareZip(path.substring(4)));
                return;
            }
            String route = ex.getRequestMethod() + " " + (path.startsWith("/api/") ? path.substring(5) : path);
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject body = raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            String token = ex.getRequestHeaders().getFirst("accessToken");
            User user = sessions.get(token);
            switch (route) {
                case "POST user/signup": {
                    String email = text(body, "email"), password = text(body, "password");
                    if (email.isEmpty() || password.isEmpty()) throw new Fail(400, "Email and password are required");
                    if (users.containsKey(email.toLowerCase(Locale.ROOT))) throw new Fail(400, "This email is already taken");
                    User created = newUser(email, password);
                    if (body.has("device_platform")) created.profile.add("device_platform", body.get("device_platform"));
                    rsp = ok(session(created, new JsonObject()));
                    break;
                }
                case "POST user/login": {
                    User found = users.get(text(body, "email").toLowerCase(Locale.ROOT));
                    if (found == null || found.password == null || !found.password.equals(text(body, "password"))) {
                        throw new Fail(400, "Wrong email or password");
                    }
                    rsp = ok(session(found, new JsonObject()));
                    break;
                }
                case "DELETE user/me": {
                    JsonObject data = new JsonObject();
                    data.add("user", signedIn(user).profile.deepCopy());
                    sessions.remove(token);
                    rsp = ok(data);
                    break;
                }
                case "PATCH user/changePassword": {
                    signedIn(user).password = newPassword(body);
                    JsonObject data = new JsonObject();
                    data.addProperty("accessToken", token);
                    data.add("user", user.profile.deepCopy());
                    rsp = ok(data);
                    break;
                }
                case "POST user/resetPassword": {
                    String email = text(body, "email");
                    if (!users.containsKey(email.toLowerCase(Locale.ROOT))) throw new Fail(400, "No account with this email");
                    resetCodes.put(email.toLowerCase(Locale.ROOT), String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                    JsonObject data = new JsonObject();
                    data.addProperty("message", "A verification code was sent to " + email);
                    rsp = ok(data);
                    break;
                }
                case "PATCH user/resetPassword": {
                    String email = text(body, "email").toLowerCase(Locale.ROOT);
                    String expected = resetCodes.get(email);
                    if (expected == null || !expected.equals(text(body, "verificationCode"))) throw new Fail(400, "Wrong verification code");
                    User found = users.get(email);
                    found.password = newPassword(body);
                    resetCodes.remove(email);
                    JsonObject data = new JsonObject();
                    data.add("user", found.profile.deepCopy());
                    rsp = ok(session(found, data));
                    break;
                }
                case "PATCH user/me":
                    rsp = ok(updateProfile(signedIn(user), body));
                    break;
                case "GET apps": {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : apps) {
                        JsonObject app = e.getAsJsonObject().deepCopy();
                        String id = app.get("id").getAsString();
                        app.addProperty("logo_url", root() + "img/" + id + ".png");
                        app.addProperty("connected", user != null && user.calendarConnected && id.equals("google_calendar"));
                        list.add(app);
                    }
                    rsp = ok(list);
                    break;
                }
                case "GET apps_categories":
                    rsp = ok(categories.deepCopy());
                    break;
                case "POST settings":
                    rsp = ok(saveSetting(signedIn(user), body));
                    break;
                case "GET settings": {
                    JsonArray list = new JsonArray();
                    for (JsonObject setting : signedIn(user).settings.values()) list.add(setting.deepCopy());
                    rsp = ok(list);
                    break;
                }
                case "GET search_location": {
                    String text = q.containsKey("location") ? q.get("location").trim().toLowerCase(Locale.ROOT) : "";
                    JsonArray hits = new JsonArray();
                    for (JsonElement e : places) {
                        if (!text.isEmpty() && text(e.getAsJsonObject(), "location").toLowerCase(Locale.ROOT).contains(text)) hits.add(e.deepCopy());
                    }
                    rsp = ok(hits);
                    break;
                }
                case "GET firmware":
                    rsp = ok(firmwareUpdate(q.get("softwareVersion")));
                    break;
                case "POST push_messages":
                    rsp = ok(log(pushMessages, body, user));
                    break;
                case "POST clocks":
                    rsp = ok(log(clocks, body, user));
                    break;
                // Unlike the real Google and Facebook sign-in, where the user signs in on the
                // provider's page first, this stub shows no page and answers at once with the
                // redirect. It signs in the account for ?email= or, without it, a fixed address
                // per provider, and creates that account with no password if none exists.
                case "GET user/oauth/google/login":
                    redirect(ex, "glance://auth/" + session(webUser("google", q), new JsonObject()).get("accessToken").getAsString());
                    return;
                case "GET user/oauth/facebook/login":
                    // Like the real sign-in service, the redirect ends in "#_=_", which the app cuts off.
                    redirect(ex, "glance://auth/" + session(webUser("facebook", q), new JsonObject()).get("accessToken").getAsString() + "#_=_");
                    return;
                // The stub shows no Google consent page for calendar access. It marks the calendar
                // connected for the session named by user_access_token and redirects at once, and
                // an unknown token gives a 401 envelope instead of a redirect.
                case "GET oauth2/integrations/google_calendar":
                    signedIn(sessions.get(q.get("user_access_token"))).calendarConnected = true;
                    redirect(ex, "glance://calendar/" + q.get("user_access_token"));
                    return;
                default:
                    throw new Fail(404, "No such endpoint: " + route);
            }
        } catch (Fail f) {
            code = f.code;
            rsp = envelope("fail", f.getMessage(), null);
        } catch (RuntimeException e) {
            code = 400;
            rsp = envelope("fail", "Bad request: " + e, null);
        }
        send(ex, code, "application/json; charset=utf-8", rsp.toString().getBytes(StandardCharsets.UTF_8));
    }

    private User newUser(String email, String password) {
        User user = new User();
        user.password = password;
        byte[] hash = new byte[8];
        random.nextBytes(hash);
        user.profile.addProperty("id", nextUserId++);
        user.profile.addProperty("email", email);
        user.profile.addProperty("hash", hex(hash));
        user.profile.addProperty("location_str", "");
        user.profile.addProperty("reg_date", LocalDate.now().toString());
        user.profile.addProperty("utc_offset", 0);
        users.put(email.toLowerCase(Locale.ROOT), user);
        return user;
    }

    /** Opens a session for the user: adds its new access token to data. */
    private JsonObject session(User user, JsonObject data) {
        byte[] token = new byte[16];
        random.nextBytes(token);
        sessions.put(hex(token), user);
        data.addProperty("accessToken", hex(token));
        return data;
    }

    private static User signedIn(User user) {
        if (user == null) throw new Fail(401, "Invalid or missing access token");
        return user;
    }

    /** The account a web sign-in page signs in: the one for ?email=, or the provider's own user. */
    private User webUser(String provider, Map<String, String> q) {
        String email = q.containsKey("email") ? q.get("email") : provider + ".user@example.com";
        User user = users.get(email.toLowerCase(Locale.ROOT));
        return user != null ? user : newUser(email, null);
    }

    private static String newPassword(JsonObject body) {
        String password = text(body, "password");
        if (password.isEmpty() || !password.equals(text(body, "rePassword"))) throw new Fail(400, "Passwords do not match");
        return password;
    }

    /** PATCH user/me: merges the keys it gets; "location" names a place, lat/lng find the nearest. */
    private JsonObject updateProfile(User user, JsonObject body) {
        JsonObject profile = user.profile;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().equals("location")) {
                profile.add("location_str", e.getValue());
                JsonObject place = find(places, "location", e.getValue().getAsString());
                if (place != null) {
                    profile.add("lat", place.get("lat"));
                    profile.add("lng", place.get("lng"));
                    profile.add("location_id", place.get("id"));
                }
            } else if (!e.getKey().matches("id|email|hash|reg_date|weather_settings")) {
                profile.add(e.getKey(), e.getValue());
            }
        }
        if (body.has("lat") && body.has("lng") && !body.has("location")) {
            double lat = body.get("lat").getAsDouble(), lng = body.get("lng").getAsDouble(), best = Double.MAX_VALUE;
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                double d = Math.pow(place.get("lat").getAsDouble() - lat, 2) + Math.pow(place.get("lng").getAsDouble() - lng, 2);
                if (d < best) {
                    best = d;
                    profile.add("location_str", place.get("location"));
                    profile.add("location_id", place.get("id"));
                }
            }
        }
        JsonObject answer = profile.deepCopy();
        JsonObject weather = new JsonObject();
        JsonObject app = user.settings.get("weather"), global = user.settings.get("weather_global");
        weather.addProperty("enabled", app != null && app.get("enabled").getAsBoolean());
        if (global != null) {
            for (Map.Entry<String, JsonElement> e : global.getAsJsonObject("settings").entrySet()) {
                if (e.getKey().endsWith("Units")) weather.add(e.getKey(), e.getValue());
            }
        }
        answer.add("weather_settings", weather);
        return answer;
    }

    /** POST settings: the user's record for setting_id, enabled and settings merged in. */
    private JsonObject saveSetting(User user, JsonObject body) {
        String id = text(body, "setting_id");
        if (id.isEmpty()) throw new Fail(400, "setting_id is required");
        JsonObject setting = user.settings.get(id);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("id", nextSettingId++);
            setting.add("user_id", user.profile.get("id"));
            setting.addProperty("setting_id", id);
            setting.addProperty("enabled", false);
            setting.add("settings", new JsonObject());
            user.settings.put(id, setting);
        }
        if (body.get("enabled") instanceof JsonPrimitive) setting.add("enabled", body.get("enabled"));
        if (body.get("settings") instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("settings").entrySet()) {
                setting.getAsJsonObject("settings").add(e.getKey(), e.getValue());
            }
        }
        setting.addProperty("updated_at", Instant.now().toString());
        return setting.deepCopy();
    }

    /**
     * The newest release for the clock's hardware (DIS characters 0-3) that is newer than its
     * firmware (DIS characters 16-17, 18-19, 20-23 in hex: major, minor, patch).
     */
    private JsonObject firmwareUpdate(String dis) {
        if (dis == null || !dis.matches("[0-9a-fA-F]{24,}")) throw new Fail(400, "Unknown clock version");
        long current = Long.parseLong(dis.substring(16, 18), 16) << 32 | Long.parseLong(dis.substring(18, 20), 16) << 16
                | Long.parseLong(dis.substring(20, 24), 16);
        JsonObject best = null;
        long bestVersion = current;
        for (JsonElement e : releases) {
            JsonObject release = e.getAsJsonObject();
            String[] v = text(release, "version").split("\\.");
            long version = Long.parseLong(v[0]) << 32 | Long.parseLong(v[1]) << 16 | Long.parseLong(v[2]);
            if (text(release, "hardware").equalsIgnoreCase(dis.substring(0, 4)) && version > bestVersion) {
                best = release;
                bestVersion = version;
            }
        }
        if (best == null) throw new Fail(400, "No firmware update for this clock");
        JsonObject data = new JsonObject();
        data.addProperty("url", root() + "fw/" + text(best, "file"));
        data.add("version", best.get("version"));
        return data;
    }

    /** A firmware package laid out as a DFU zip, with generated bytes. */
    private static byte[] firmwareZip(String file) throws IOException {
        Random random = new Random(file.hashCode());
        byte[] bin = new byte[8192], dat = new byte[64];
        random.nextBytes(bin);
        random.nextBytes(dat);
        byte[] manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}"
                .getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[] names = {"manifest.json", "application.bin", "application.dat"};
            byte[][] contents = {manifest, bin, dat};
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
            }
        }
        return out.toByteArray();
    }

    /** A plain square logo in a colour taken from the app id. */
    private static byte[] logo(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject log(List<JsonObject> log, JsonObject body, User user) {
        JsonObject entry = body.deepCopy();
        entry.addProperty("user", user == null ? null : user.profile.get("email").getAsString());
        entry.addProperty("received_at", Instant.now().toString());
        log.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("id", log.size());
        return data;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope("success", "", data);
    }

    private static JsonObject envelope(String status, String message, JsonElement data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("status", status);
        JsonArray errors = new JsonArray();
        if (!message.isEmpty()) errors.add(message);
        rsp.add("errors", errors);
        rsp.addProperty("message", message);
        if (data != null) rsp.add("data", data);
        return rsp;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (text(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format(Locale.ROOT, "%02x", b));
        return s.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static JsonObject load(String name) {
        InputStream in = WebApiServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path (stubs/ must be a resource directory)");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
