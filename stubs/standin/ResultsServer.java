// Stand-in for the app's results API (api.results.example), its registration backend
// (backend.example) and its icon host (app.example), which can't be had here: one small HTTPS
// server on this machine that answers every endpoint the app calls from data.json beside it, each
// answer computed from the request, and records what devices send. The JVM reaches it through
// settings (see pom.xml): jdk.net.hosts.file maps the three names to 127.0.0.1, and the trust
// store is this server's own key store, which keytool makes on the first start.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultsServer {
    static final Path DIR = Paths.get("stubs", "standin");
    static final File KEY_STORE = new File("target", "standin.p12");
    static final String PASSWORD = "standin";

    private final HttpsServer server;
    private final JSONObject data;
    private final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    private ResultsServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
    }

    /** Starts the server on the given port of 127.0.0.1 (443 for the app's https addresses). */
    public static ResultsServer start(int port) throws Exception {
        ResultsServer results = new ResultsServer(port);
        results.server.start();
        return results;
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms of merge_apimyanmar_config2.php, oldest first. */
    public List<Map<String, String>> devices() {
        return devices;
    }

    /** The queries of registermyanmar.php, oldest first. */
    public List<Map<String, String>> registrations() {
        return registrations;
    }

    private static SSLContext sslContext() throws Exception {
        if (!KEY_STORE.exists()) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", KEY_STORE.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "standin", "-keyalg", "RSA",
                    "-validity", "3650", "-dname", "CN=standin",
                    "-ext", "SAN=dns:api.results.example,dns:backend.example,dns:app.example,dns:localhost")
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String results = "/api/mysql3/android/myanmar/";
        String name = path.startsWith(results) ? path.substring(results.length()) : path;
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Object answer;
        switch (name) {
            case "merge_apimyanmar_config2.php":
                devices.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                answer = latestAndDates("myanmar");
                break;
            case "merge_apimyanmar2.php":
                answer = latestAndDates("myanmar");
                break;
            case "merge_api.php":
                answer = latestAndDates("thai");
                break;
            case "apimyanmarbyid2.php":
                answer = byId("myanmar", query.get("id"));
                break;
            case "apibyid.php":
                answer = byId("thai", query.get("id"));
                break;
            case "apisetclose.php":
                answer = data.getJSONArray("set");
                break;
            case "/api/mysql3/api_app.php":
                answer = data.getJSONArray("apps");
                break;
            case "/api/gcm3/registermyanmar.php":
                registrations.add(query);
                answer = "1";
                break;
            default:
                Path icon = DIR.resolve("img").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (path.startsWith("/img/") && Files.isRegularFile(icon)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(icon));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** [[the latest draw], [{date, id} of every draw]], the draws being newest first in the data. */
    private JSONArray latestAndDates(String kind) throws JSONException {
        JSONArray draws = data.getJSONArray(kind);
        JSONArray dates = new JSONArray();
        for (int i = 0; i < draws.length(); i++) {
            JSONObject draw = draws.getJSONObject(i);
            dates.put(new JSONObject().put("date", draw.getString("date")).put("id", draw.getString("id")));
        }
        return new JSONArray().put(new JSONArray().put(draws.getJSONObject(0))).put(dates);
    }

    /** [the draw with that id], or [] for an unknown id. */
    private JSONArray byId(String kind, String id) throws JSONException {
        JSONArray draws = data.getJSONArray(kind);
        JSONArray found = new JSONArray();
        for (int i = 0; i < draws.length(); i++) {
            if (draws.getJSONObject(i).getString("id").equals(id)) {
                found.put(draws.getJSONObject(i));
            }
        }
        return found;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
