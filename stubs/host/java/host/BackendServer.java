/*
 * A stand-in for the app's REST backend (the server behind interfaces/ApiInterface.java), which
 * cannot be had here. It is not part of the app: a small working server on the JDK's
 * com.sun.net.httpserver that keeps its state in memory (accounts, sessions, one-time passwords,
 * profiles and uploaded images, notification settings, device records, synced schedules, demo
 * schedules, the current app version and the firmware file it serves).
 *
 * Every API call is answered with HTTP 200 and the JSON envelope the app's models parse:
 * {"errorCode": <int>, "errorString": "<text>", "result": <object|array|null>}.
 * Error codes are the ones the app's screens branch on:
 *   200 success
 *   208 email (or Facebook/Google id) already registered       (signup)
 *   210 no account with that email                            (login, forgot, verify, reset, change)
 *   211 one-time password expired / reset window over          (verifyotp, reset)
 *   212 wrong one-time password; or missing/unknown session    (verifyotp; session-bound calls)
 *   213 Facebook (or Google) id not registered                 (sociallogin)
 *   215 wrong email/password pair                              (sociallogin)
 *   218 invalid user: guest session or blocked account, or the email does not match the session
 *   220 wrong old password, 221 new password equals old one   (changepassword)
 *   400 missing or invalid field, 404 unknown call, 405 wrong HTTP method, 500 server fault
 * The Authorization header (digest with placeholder credentials) is accepted whatever it holds.
 * The session travels in the "authtoken" header (utils/NetworkConstant.AUTH_TOKEN).
 * One-time passwords are printed to stdout, as mail would deliver them.
 * Files are served by plain GET: uploaded images under uploads/, the firmware under fw/.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    // ---------------------------------------------------------------- settable from the host

    /** Android app version answered by "version" (the app compares it as a float with its versionName). */
    public volatile String appVersion = "1.0";
    /** How long a one-time password (and the reset window after verifying it) stays valid. */
    public volatile long otpTtlMillis = 10 * 60 * 1000L;
    /** When true, forgotpassword also returns the OTP in result.OTP (the model has that key); off = mail only. */
    public volatile boolean otpInReply = false;
    /** Holds each call's reply this long, as a slow network would. */
    public volatile long replyDelayMs = 0;
    /** Demo light periods answered by "demoschedules"; keys as models/DemoSchedules/Result.java parses them. */
    public final List<Map<String, Object>> demoSchedules = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private String firmwareVersion;   // null = no firmware offered
    private int firmwareAppId;
    private byte[] firmwareImage;

    // ---------------------------------------------------------------- state

    private static final String[] NOTIFICATION_KEYS = {"firmware_update", "application_update", "light_period"};

    private static final class Account {
        String email, password, firstName = "", fbId, googleId, imageName;
        boolean blocked;
        final Map<String, Integer> notifications = defaultNotifications();
    }

    private static final class Session {
        String id, email;   // email null = guest session
        final Map<String, String> device = new HashMap<String, String>();
        final Map<String, Integer> notifications = defaultNotifications();   // used by guests only
    }

    private static final class Otp {
        String code;
        long expires;
        boolean verified;   // verified: the reset window is open until expires
    }

    private static final class Image {
        final String type;
        final byte[] data;
        Image(String type, byte[] data) { this.type = type; this.data = data; }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();   // by lower-case email
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Otp> otps = new HashMap<String, Otp>();                     // by lower-case email
    private final Map<String, Image> images = new HashMap<String, Image>();               // by file name
    private final Map<String, JsonObject> deviceRecords = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> syncedSchedules = new LinkedHashMap<String, JsonObject>();

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public BackendServer(int port) {
        this.requestedPort = port;
        setFirmware("2.6", 1);
        addDemo(1, "Wake up", "R\u00e9veil", "255,180,80,255", 1, "07:00:00",
                "Monday, Tuesday, Wednesday, Thursday, Friday", 0, 1, "15 min", 0, "", "", 0);
        addDemo(2, "Weekend", "Week-end", "255,200,120,255", 1, "08:30:00",
                "Sunday, Saturday", 0, 1, "30 min", 0, "", "", 0);
        addDemo(3, "Bedtime", "Coucher", "255,90,0,255", 1, "20:00:00",
                "Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", 1, 1, "30 min",
                1, "255,0,0,255", "15 min", 1);
        addDemo(4, "Lights out", "Extinction", "0,0,0,255", 0, "21:00:00",
                "Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", 1, 0, "", 0, "", "", 0);
    }

    public static void main(String[] a) throws Exception {
        BackendServer s = new BackendServer(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        s.start();
        System.out.println("[backend] listening on " + s.baseUrl());
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(requestedPort), 0);   // BindException if taken
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The bound port once started (the real one when 0 was asked), else the port asked for. */
    public int port() {
        HttpServer s = server;
        return s == null ? requestedPort : s.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Offers firmware {@code version} ("major.minor") with a generated image: 4-byte header (app id u16 LE, major, minor) + body. */
    public synchronized void setFirmware(String version, int appId) {
        String[] mm = version.trim().split("\\.");
        int major = Integer.parseInt(mm[0]), minor = mm.length > 1 ? Integer.parseInt(mm[1]) : 0;
        byte[] img = new byte[4 + 2048];
        img[0] = (byte) appId;
        img[1] = (byte) (appId >> 8);
        img[2] = (byte) major;
        img[3] = (byte) minor;
        for (int i = 4; i < img.length; i++) img[i] = (byte) (i * 31 + major * 7 + minor);
        setFirmware(version, appId, img);
    }

    /** Offers firmware {@code version} with the given image bytes; a null version offers none. */
    public synchronized void setFirmware(String version, int appId, byte[] image) {
        firmwareVersion = version == null ? null : version.trim();
        firmwareAppId = appId;
        firmwareImage = image;
    }

    public synchronized String firmwareVersion() { return firmwareVersion; }
    public synchronized int firmwareAppId() { return firmwareAppId; }
    public synchronized byte[] firmwareImage() { return firmwareImage == null ? null : firmwareImage.clone(); }

    /** Registers an email/password account, as signup would. */
    public synchronized void addUser(String email, String password, String firstName) {
        Account acc = new Account();
        acc.email = email.trim();
        acc.password = password;
        acc.firstName = firstName == null ? "" : firstName;
        accounts.put(key(email), acc);
    }

    /** Blocks or unblocks an account (a blocked one gets 218 "invalid user"). */
    public synchronized void setBlocked(String email, boolean blocked) {
        Account acc = accounts.get(key(email));
        if (acc != null) acc.blocked = blocked;
    }

    /** Ends every session of the account, as a password reset does (its calls then get 212). */
    public synchronized void endSessions(String email) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (key(email).equals(key(it.next().email))) it.remove();
        }
    }

    /** The one-time password last mailed to {@code email}, or null. */
    public synchronized String pendingOtp(String email) {
        Otp otp = otps.get(key(email));
        return otp == null || otp.verified ? null : otp.code;
    }

    /** The stored password of an account (null if none or social-only). */
    public synchronized String passwordOf(String email) {
        Account acc = accounts.get(key(email));
        return acc == null ? null : acc.password;
    }

    /** The last "oolyrecord" for a device (its ooly_id), as JSON, or null. */
    public synchronized String deviceRecord(String deviceId) {
        JsonObject o = deviceRecords.get(deviceId);
        return o == null ? null : gson.toJson(o);
    }

    /** The last "schedulesync" body stored for a device (its ooly_id), as JSON, or null. */
    public synchronized String syncedSchedules(String deviceId) {
        JsonObject o = syncedSchedules.get(deviceId);
        return o == null ? null : gson.toJson(o);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final Map<String, String> METHODS = new HashMap<String, String>();
    static {
        for (String p : new String[]{"signup", "sociallogin", "guestlogin", "forgotpassword", "verifyotp",
                "changepassword", "editprofile", "logout", "notificationsetting", "version", "firmwareupload",
                "oolyrecord"}) METHODS.put(p, "POST");
        METHODS.put("schedulesync", "PUT");
        METHODS.put("demoschedules", "GET");
    }

    /** One request: its method, headers, form/query fields and multipart files. */
    private static final class Req {
        String method, path, session, base, contentType;
        byte[] body;
        final Map<String, String> fields = new HashMap<String, String>();
        final Map<String, Part> files = new HashMap<String, Part>();

        String f(String name) {
            String v = fields.get(name);
            return v == null ? null : v.trim();
        }
    }

    private static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if ((method.equals("GET") || method.equals("HEAD")) && (path.startsWith("uploads/") || path.startsWith("fw/"))) {
                serveFile(ex, path, method.equals("HEAD"));
                return;
            }
            Req r = new Req();
            r.method = method;
            r.path = path.substring(path.lastIndexOf('/') + 1);   // the call name, whatever prefix the base URL has
            r.session = ex.getRequestHeaders().getFirst("authtoken");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host != null ? "http://" + host + "/" : baseUrl();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), r.fields);
            String ct = r.contentType == null ? "" : r.contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.ISO_8859_1), r.fields);
            } else if (ct.startsWith("multipart/form-data")) {
                parseMultipart(r);
            }
            JsonObject reply;
            Thread.sleep(replyDelayMs);
            synchronized (this) {
                reply = route(r);
            }
            System.out.println("[backend] " + method + " " + path + " -> " + reply.get("errorCode"));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8), false);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(err(500, "Server error: " + e)).getBytes(StandardCharsets.UTF_8), false);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path, boolean head) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        synchronized (this) {
            if (path.startsWith("uploads/")) {
                Image img = images.get(path.substring("uploads/".length()));
                if (img != null) { data = img.data; type = img.type; }
            } else if (firmwareVersion != null && path.equals(firmwarePath())) {
                data = firmwareImage;
            }
        }
        System.out.println("[backend] GET " + path + " -> " + (data == null ? "404" : data.length + " bytes"));
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), head);
        else send(ex, 200, type, data, head);
        ex.close();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to fields (UTF-8), parts with a filename to files. */
    private static void parseMultipart(Req r) {
        String boundary = null;
        for (String p : r.contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        String s = new String(r.body, StandardCharsets.ISO_8859_1);   // one char per byte
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;   // closing delimiter
            if (s.startsWith("\r\n", start)) start += 2;
            int end = s.indexOf("\r\n" + delim, start);
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (end < 0 || headEnd < 0 || headEnd > end) break;
            Part part = new Part();
            for (String line : s.substring(start, headEnd).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = s.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            if (part.name != null) {
                if (part.filename != null) r.files.put(part.name, part);
                else r.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerParam(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    // ---------------------------------------------------------------- envelope helpers

    private static JsonObject env(int code, String text, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorString", text);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    private static JsonObject ok(String text, JsonElement result) {
        return env(200, text, result);
    }

    private static JsonObject err(int code, String text) {
        return env(code, text, null);
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Integer> defaultNotifications() {
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (String k : NOTIFICATION_KEYS) m.put(k, 1);
        return m;
    }

    private String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private String firmwarePath() {
        return "fw/firmware_" + firmwareVersion + ".ota.bin.signed";
    }

    /** The session named by the authtoken header, or null. */
    private Session session(Req r) {
        return r.session == null ? null : sessions.get(r.session.trim());
    }

    // ---------------------------------------------------------------- dispatcher

    private JsonObject route(Req r) {
        String want = METHODS.get(r.path);
        if (want == null) return err(404, "Unknown call: " + r.path);
        if (!want.equals(r.method)) return err(405, r.path + " expects " + want);
        switch (r.path) {
            case "signup": return signup(r);
            case "sociallogin": return socialLogin(r);
            case "guestlogin": return guestLogin(r);
            case "forgotpassword": return forgotPassword(r);
            case "verifyotp": return verifyOtp(r);
            case "changepassword": return changePassword(r);
            case "editprofile": return editProfile(r);
            case "logout": return logout(r);
            case "notificationsetting": return notificationSetting(r);
            case "version": return version(r);
            case "firmwareupload": return firmware(r);
            case "oolyrecord": return deviceRecordCall(r);
            case "schedulesync": return scheduleSync(r);
            default: return demoSchedules(r);
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    /** Opens a session for the account and answers as sociallogin/signup do (keys of loginBean.Result). */
    private JsonObject loggedIn(Req r, Account acc, String text) {
        Session s = new Session();
        s.id = newId(16);
        s.email = acc.email;
        for (String k : new String[]{"device_id", "device_token", "device_model", "platform", "os_version", "app_version", "timezone"}) {
            if (r.f(k) != null) s.device.put(k, r.f(k));
        }
        sessions.put(s.id, s);
        return ok(text, obj("session_id", s.id, "email", acc.email, "first_name", acc.firstName,
                "image", imageUrl(r, acc), "firmware_update", acc.notifications.get("firmware_update"),
                "application_update", acc.notifications.get("application_update"),
                "light_period_start", acc.notifications.get("light_period")));
    }

    private String imageUrl(Req r, Account acc) {
        return acc.imageName == null ? "" : r.base + "uploads/" + acc.imageName;
    }

    private Account accountByFb(String fbId) {
        for (Account a : accounts.values()) if (fbId.equals(a.fbId)) return a;
        return null;
    }

    private Account accountByGoogle(String googleId) {
        for (Account a : accounts.values()) if (googleId.equals(a.googleId)) return a;
        return null;
    }

    /** signup: email (+ password unless fb_id/google_id), first_name, device fields. 208 if taken. */
    private JsonObject signup(Req r) {
        String email = r.f("email"), password = r.f("password"), fbId = r.f("fb_id"), googleId = r.f("google_id");
        boolean social = !blank(fbId) || !blank(googleId);
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(400, "A valid email is required");
        if (accounts.containsKey(key(email))) return err(208, "This email is already registered");
        if (!blank(fbId) && accountByFb(fbId) != null) return err(208, "This Facebook account is already registered");
        if (!blank(googleId) && accountByGoogle(googleId) != null) return err(208, "This Google account is already registered");
        if (blank(password) && !social) return err(400, "A password is required");
        if (!blank(password) && (password.length() < 6 || password.contains(" "))) return err(400, "The password needs 6 or more characters and no spaces");
        Account acc = new Account();
        acc.email = email;
        acc.password = blank(password) ? null : password;
        acc.firstName = r.f("first_name") == null ? "" : r.f("first_name");
        acc.fbId = blank(fbId) ? null : fbId;
        acc.googleId = blank(googleId) ? null : googleId;
        accounts.put(key(email), acc);
        return loggedIn(r, acc, "Signed up");
    }

    /**
     * sociallogin: fb_id (213 unless known, or linked through a registered email), google_id
     * (known, linked by registered email, or created from a non-empty email; else 213), or
     * email + password (210 unknown email, 215 wrong password). A blocked account gets 218.
     */
    private JsonObject socialLogin(Req r) {
        String email = r.f("email"), fbId = r.f("fb_id"), googleId = r.f("google_id"), name = r.f("first_name");
        Account acc;
        if (!blank(fbId) || !blank(googleId)) {
            boolean fb = !blank(fbId);
            acc = fb ? accountByFb(fbId) : accountByGoogle(googleId);
            if (acc == null && !blank(email)) {
                acc = accounts.get(key(email));
                if (acc != null) {
                    if (fb) acc.fbId = fbId; else acc.googleId = googleId;   // link to the registered email
                } else if (!fb) {
                    acc = new Account();   // Google vouches for the email: register on first sign-in
                    acc.email = email;
                    acc.googleId = googleId;
                    accounts.put(key(email), acc);
                }
            }
            if (acc == null) return err(213, (fb ? "Facebook" : "Google") + " user is not registered");
            if (blank(acc.firstName) && !blank(name)) acc.firstName = name;
        } else {
            String password = r.f("password");
            if (blank(email) || blank(password)) return err(400, "email and password are required");
            acc = accounts.get(key(email));
            if (acc == null) return err(210, "User does not exist");
            if (acc.password == null || !acc.password.equals(password)) return err(215, "Email or password is wrong");
        }
        if (acc.blocked) return err(218, "Invalid user");
        return loggedIn(r, acc, "Logged in");
    }

    /** guestlogin: device_id required; opens a session without an account. */
    private JsonObject guestLogin(Req r) {
        if (blank(r.f("device_id"))) return err(400, "device_id is required");
        Session s = new Session();
        s.id = newId(16);
        for (String k : new String[]{"device_id", "device_token", "device_model", "platform", "os_version", "app_version"}) {
            if (r.f(k) != null) s.device.put(k, r.f(k));
        }
        sessions.put(s.id, s);
        return ok("Guest session", obj("session_id", s.id));
    }

    /** forgotpassword: mails (prints) a fresh 6-digit one-time password; 210 unknown, 218 blocked. */
    private JsonObject forgotPassword(Req r) {
        String email = r.f("email");
        if (blank(email)) return err(400, "email is required");
        Account acc = accounts.get(key(email));
        if (acc == null) return err(210, "User does not exist");
        if (acc.blocked) return err(218, "Invalid user");
        Otp otp = new Otp();
        otp.code = String.format("%06d", random.nextInt(1000000));
        otp.expires = System.currentTimeMillis() + otpTtlMillis;
        otps.put(key(email), otp);
        System.out.println("[backend] one-time password for " + acc.email + ": " + otp.code);
        JsonObject result = obj("email", acc.email, "expires_in", otpTtlMillis / 1000);
        if (otpInReply) result.addProperty("OTP", otp.code);
        return ok("A one-time password has been sent to " + acc.email, result);
    }

    /** verifyotp: email + OTP. 210 unknown email, 212 wrong/none issued, 211 expired; 200 opens the reset window. */
    private JsonObject verifyOtp(Req r) {
        String email = r.f("email"), code = r.f("OTP") != null ? r.f("OTP") : r.f("otp");
        if (blank(email) || blank(code)) return err(400, "email and OTP are required");
        if (!accounts.containsKey(key(email))) return err(210, "User does not exist");
        Otp otp = otps.get(key(email));
        if (otp == null || otp.verified || !otp.code.equals(code)) return err(212, "The one-time password is wrong");
        if (System.currentTimeMillis() > otp.expires) {
            otps.remove(key(email));
            return err(211, "The one-time password has expired");
        }
        otp.verified = true;
        otp.expires = System.currentTimeMillis() + otpTtlMillis;
        return ok("One-time password verified", obj("email", accounts.get(key(email)).email));
    }

    /**
     * changepassword, action=resetPassword (after verifyotp, no session): email + password.
     * action=changepassword (session): email, oldpassword, password.
     */
    private JsonObject changePassword(Req r) {
        String action = r.f("action"), email = r.f("email"), password = r.f("password");
        if ("resetPassword".equals(action)) {
            if (blank(email) || blank(password)) return err(400, "email and password are required");
            Account acc = accounts.get(key(email));
            if (acc == null) return err(210, "User does not exist");
            if (acc.blocked) return err(218, "Invalid user");
            Otp otp = otps.get(key(email));
            if (otp == null || !otp.verified) return err(212, "Verify the one-time password first");
            if (System.currentTimeMillis() > otp.expires) {
                otps.remove(key(email));
                return err(211, "The reset window has expired; ask for a new one-time password");
            }
            if (password.length() < 6 || password.contains(" ")) return err(400, "The password needs 6 or more characters and no spaces");
            acc.password = password;
            otps.remove(key(email));
            endSessions(acc.email);   // a reset signs out everywhere
            return ok("Password has been reset", new JsonObject());
        }
        if (!"changepassword".equals(action)) return err(400, "action must be resetPassword or changepassword");
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        if (s.email == null) return err(218, "Invalid user: guest session");
        if (blank(email)) return err(400, "email is required");
        Account acc = accounts.get(key(email));
        if (acc == null) return err(210, "User does not exist");
        if (!acc.email.equals(s.email) || acc.blocked) return err(218, "Invalid user");
        String old = r.f("oldpassword");
        if (acc.password == null || old == null || !acc.password.equals(old)) return err(220, "Old password is wrong");
        if (blank(password)) return err(400, "password is required");
        if (password.equals(old)) return err(221, "Old and new password cannot be the same");
        if (password.length() < 6 || password.contains(" ")) return err(400, "The password needs 6 or more characters and no spaces");
        acc.password = password;
        return ok("Password changed", new JsonObject());
    }

    /**
     * editprofile (multipart): first_name, action (add | no_action | remove), optional file part
     * profile_image. A present file is stored and served under uploads/; remove clears the picture.
     */
    private JsonObject editProfile(Req r) {
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        if (s.email == null) return err(218, "Invalid user: guest session");
        Account acc = accounts.get(key(s.email));
        if (acc == null || acc.blocked) return err(218, "Invalid user");
        String name = r.f("first_name"), action = r.f("action");
        if (name == null || name.length() < 2) return err(400, "first_name needs 2 or more characters");
        Part file = r.files.get("profile_image");
        if (file != null && file.data.length > 0) {
            String ext = file.filename != null && file.filename.contains(".")
                    ? file.filename.substring(file.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
            String type = file.type == null || file.type.contains("*") ? (ext.equals(".png") ? "image/png" : "image/jpeg") : file.type;
            if (acc.imageName != null) images.remove(acc.imageName);
            acc.imageName = newId(8) + ext;
            images.put(acc.imageName, new Image(type, file.data));
        } else if ("remove".equals(action)) {
            if (acc.imageName != null) images.remove(acc.imageName);
            acc.imageName = null;
        } else if (!"no_action".equals(action) && !"add".equals(action)) {
            return err(400, "action must be add, no_action or remove");
        }
        acc.firstName = name;
        return ok("Profile updated", obj("email", acc.email, "first_name", acc.firstName, "image", imageUrl(r, acc)));
    }

    /** logout: ends the session named by authtoken (212 if unknown). */
    private JsonObject logout(Req r) {
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        sessions.remove(s.id);
        return ok("Logged out", new JsonObject());
    }

    /** notificationsetting: notification_key (firmware_update|application_update|light_period), notification_status 1 on / 2 off. */
    private JsonObject notificationSetting(Req r) {
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        String k = r.f("notification_key"), status = r.f("notification_status");
        if (k == null || !Arrays.asList(NOTIFICATION_KEYS).contains(k)) return err(400, "Unknown notification_key");
        if (!"1".equals(status) && !"2".equals(status)) return err(400, "notification_status must be 1 or 2");
        Map<String, Integer> settings = s.notifications;
        if (s.email != null) {
            Account acc = accounts.get(key(s.email));
            if (acc == null || acc.blocked) return err(218, "Invalid user");
            settings = acc.notifications;
        }
        settings.put(k, Integer.parseInt(status));
        if (r.f("device_token") != null) s.device.put("device_token", r.f("device_token"));
        return ok("Status updated", gson.toJsonTree(settings));
    }

    /** version: action=changeversion, type=1 (Android) -> result.version = appVersion. */
    private JsonObject version(Req r) {
        if (!"changeversion".equals(r.f("action")) && !"changeversion".equals(r.f("rquest")))
            return err(400, "action must be changeversion");
        if (!"1".equals(r.f("type"))) return err(400, "Only type 1 (Android) is served");
        return ok("Success", obj("version", appVersion));
    }

    /** firmwareupload: result.firmware_version and firmware_file (URL); session optional, 212 if sent but unknown. */
    private JsonObject firmware(Req r) {
        if (r.session != null && session(r) == null) return err(212, "Authentication failed");
        if (firmwareVersion == null) return ok("No firmware available", obj("firmware_version", "", "firmware_file", ""));
        return ok("Success", obj("firmware_version", firmwareVersion, "firmware_file", r.base + firmwarePath(),
                "app_id", firmwareAppId, "size", firmwareImage.length));
    }

    /** oolyrecord: session, ooly_id (+ name, model, serial, revisions, time); stored per device id. */
    private JsonObject deviceRecordCall(Req r) {
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        String id = r.f("ooly_id");
        if (blank(id)) return err(400, "ooly_id is required");
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"ooly_id", "ooly_name", "model_number", "serial_number", "hardware_revision", "firmware_revision", "time"}) {
            rec.addProperty(k, r.f(k));
        }
        rec.addProperty("owner", s.email != null ? s.email : "guest:" + s.device.get("device_id"));
        deviceRecords.put(id, rec);
        return ok("Device recorded", rec);
    }

    /** schedulesync (PUT JSON SyncScheduleBean): session, ooly_id, add[] each with schedule_id; replaces that device's schedules. */
    private JsonObject scheduleSync(Req r) {
        Session s = session(r);
        if (s == null) return err(212, "Authentication failed");
        JsonObject body;
        try {
            body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(400, "The body must be a JSON object");
        }
        if (!body.has("ooly_id") || body.get("ooly_id").isJsonNull() || blank(body.get("ooly_id").getAsString()))
            return err(400, "ooly_id is required");
        JsonArray add = body.has("add") && body.get("add").isJsonArray() ? body.getAsJsonArray("add") : new JsonArray();
        for (JsonElement e : add) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("schedule_id")) return err(400, "Every schedule needs a schedule_id");
        }
        String id = body.get("ooly_id").getAsString();
        JsonObject stored = new JsonObject();
        stored.addProperty("ooly_id", id);
        stored.add("time", body.has("time") ? body.get("time") : JsonNull.INSTANCE);
        stored.add("add", add);
        syncedSchedules.put(id, stored);
        return ok("Schedules synced", obj("ooly_id", id, "count", add.size()));
    }

    /** demoschedules (GET): session required; the demo light periods held in {@link #demoSchedules}. */
    private JsonObject demoSchedules(Req r) {
        if (session(r) == null) return err(212, "Authentication failed");
        synchronized (demoSchedules) {
            return ok("Success", gson.toJsonTree(new ArrayList<Map<String, Object>>(demoSchedules)));
        }
    }

    private void addDemo(int id, String en, String fr, String color, int lightStatus, String start, String days,
                         int disableBlue, int transition, String transitionDuration,
                         int lantern, String lanternColor, String lanternDuration, int shake) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", id);
        m.put("english_label", en);
        m.put("french_lable", fr);
        m.put("color", color);
        m.put("light_status", lightStatus);
        m.put("start_time", start);
        m.put("repeat_day", days);
        m.put("manual_switch", 0);
        m.put("notification", 1);
        m.put("light_intensity_disable_blue", disableBlue);
        m.put("light_intensity_color_transition", transition);
        m.put("light_intensity_transition_duration", transitionDuration);
        m.put("lantern_mode_status", lantern);
        m.put("lantern_mode_color", lantern == 1 ? lanternColor : "255,0,0,255");
        m.put("lantern_mode_disable_blue", 1);
        m.put("lantern_mode_duration", lantern == 1 ? lanternDuration : "5 min");
        m.put("max_uses", lantern == 1 ? "3" : "5");
        m.put("shake_mode", shake);
        demoSchedules.add(m);
    }
}
