/*
 * A stand-in for Facebook's servers, which cannot be had here (not part of the app): the login page
 * that the real SDK's web dialog shows in com.facebook.FacebookActivity, and the Graph API that the
 * SDK's GraphRequest calls. State: users (id, name, email) and the access tokens issued to them.
 *
 * The login page: authorize(dialogUrl, userId) is what the page does once that user has signed in
 * and agreed: it issues a token for the asked scope and answers with the dialog's redirect_uri
 * carrying the token, the granted scopes and a signed_request naming the user, as the SDK reads them.
 *
 * Graph: an HTTPS server on 127.0.0.1 with a self-signed certificate made by the JDK's keytool,
 * which this JVM's HttpsURLConnection is told to trust. FacebookSdk.setFacebookDomain makes the
 * SDK's "https://graph.<domain>" name it: the domain "fb@127.0.0.1:<port>" turns "graph.fb" into the
 * URL's user info. GET /<version>/me answers the token's user with the asked fields it has; any
 * other call, or an unknown token, gets Graph's error object.
 *
 * The SDK's GraphRequest.createConnection asks every connection for chunked streaming, which
 * Android's URLConnection ignores on a GET but the JDK's refuses ("cannot write to a URLConnection
 * if doOutput=false"). So the executor the SDK runs its requests on (FacebookSdk.setExecutor) runs
 * a single GET of a GraphRequestAsyncTask on a plain connection to the same URL, through the SDK's
 * own GraphRequest.executeConnectionAndWait, which parses the reply and calls the request's callback.
 */
package host;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.HttpMethod;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FacebookServer {

    private static final char[] PASS = "graphpass".toCharArray();
    private final Map<String, String[]> users = new HashMap<String, String[]>();   // id -> name, email
    private final Map<String, String> tokens = new HashMap<String, String>();      // access token -> user id
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    public synchronized void addUser(String id, String name, String email) {
        users.put(id, new String[]{name, email});
    }

    public void start() throws Exception {
        File keys = File.createTempFile("graph", ".p12");
        keys.delete();
        keys.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", "graph",
                "-keyalg", "RSA", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASS);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(store, PASS);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        FacebookSdk.setFacebookDomain("fb@127.0.0.1:" + server.getAddress().getPort());
        FacebookSdk.setExecutor(task -> new Thread(() -> run(task)).start());
    }

    private static void run(Runnable task) {
        try {
            GraphRequestBatch batch = null;
            Field outer = field(task.getClass(), "this$0");   // the AsyncTask of the task's future
            if (outer != null && outer.get(task) instanceof GraphRequestAsyncTask) {
                Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                requests.setAccessible(true);
                batch = (GraphRequestBatch) requests.invoke(outer.get(task));
            }
            if (batch != null && batch.size() == 1 && batch.get(0).getHttpMethod() == HttpMethod.GET) {
                HttpURLConnection plain = (HttpURLConnection) GraphRequest.toHttpConnection(batch).getURL().openConnection();
                GraphRequest.executeConnectionAndWait(plain, batch);
            } else {
                task.run();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Field f : type.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    /** The login page's answer for this user: the dialog's redirect with a new token for the asked scope. */
    public synchronized String authorize(String dialogUrl, String userId) throws IOException {
        Map<String, String> asked = query(URI.create(dialogUrl).getRawQuery());
        byte[] id = new byte[16];
        random.nextBytes(id);
        String token = "EAA" + new java.math.BigInteger(1, id).toString(16);
        tokens.put(token, userId);
        JsonObject payload = new JsonObject();
        payload.addProperty("algorithm", "HMAC-SHA256");
        payload.addProperty("user_id", userId);
        // the SDK reads the user id from the payload and does not check the signature
        String signedRequest = "unchecked." + Base64.getEncoder().withoutPadding()
                .encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return asked.get("redirect_uri") + "#access_token=" + enc(token) + "&expires_in=5184000"
                + "&granted_scopes=" + enc(asked.get("scope")) + "&signed_request=" + enc(signedRequest)
                + (asked.containsKey("state") ? "&state=" + enc(asked.get("state")) : "");
    }

    /** The SDK decodes the redirect's fragment twice (Uri.getFragment, then URLDecoder), so values go twice encoded. */
    private static String enc(String value) throws IOException {
        return URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject reply;
        synchronized (this) {
            String userId = tokens.get(q.get("access_token"));
            if (userId == null) {
                reply = error(190, "OAuthException", "Invalid OAuth access token.");
            } else if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().matches("/v[0-9.]+/me")) {
                reply = me(userId, q.containsKey("fields") ? q.get("fields") : "id,name");
            } else {
                reply = error(100, "GraphMethodException", "Unsupported request: " + ex.getRequestURI().getPath());
            }
        }
        System.out.println("[facebook] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + (reply.has("error") ? 400 : 200));
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply.has("error") ? 400 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user's asked fields that this stand-in has (users here have no picture). */
    private JsonObject me(String userId, String fields) {
        String name = users.get(userId)[0], email = users.get(userId)[1];
        JsonObject o = new JsonObject();
        for (String field : fields.split(",")) {
            switch (field.trim()) {
                case "id": o.addProperty("id", userId); break;
                case "name": o.addProperty("name", name); break;
                case "first_name": o.addProperty("first_name", name.split(" ")[0]); break;
                case "last_name": o.addProperty("last_name", name.substring(name.indexOf(' ') + 1)); break;
                case "email": if (email != null) o.addProperty("email", email); break;
                case "picture":
                    JsonObject data = new JsonObject();
                    data.addProperty("is_silhouette", true);
                    JsonObject picture = new JsonObject();
                    picture.add("data", data);
                    o.add("picture", picture);
                    break;
                default:
            }
        }
        return o;
    }

    private static JsonObject error(int code, String type, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("type", type);
        e.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }
}
