// Stand-in for the app's PHP backend (portal.example and backend.example), which can't be reached
// from this build: a small server on the JDK's HTTP server that answers the app's requests from
// stubs/backend-data.json and serves stubs/files/. Device registrations are kept in memory.
// Alone, on port 18089: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=compile
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HTTP requests on the loopback address, choosing the reply by the last segment of the
 * request path. A path under /files/ gets that file from the files folder, and a name found in the
 * data's "pages" object gets that HTML page. Any other name gets a JSON answer built by answer
 * from the loaded districts, news, transfers and orders; an unknown endpoint gives 404, and a key
 * missing from the data gives 500. Query and body parameters are merged into one map, and body
 * values replace query values with the same key. Listings report status 0 when empty, and name
 * searches and police details are cut into pages of PAGE_SIZE rows. Posted device registrations go
 * into the shared static devices map.
 */
public class BackendServer {
    static final int PAGE_SIZE = 20;
    /** device_id to device_token, as posted to device_create. */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();

    private final JSONObject data;
    private final Path files;

    BackendServer(Path dir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("backend-data.json")), StandardCharsets.UTF_8));
        files = dir.resolve("files");
    }

    /** Starts the server on the loopback address at port; stop it with HttpServer.stop. */
    public static HttpServer start(int port) throws IOException, JSONException {
        BackendServer backend = new BackendServer(Paths.get("stubs"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = form(uri.getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            if (path.startsWith("/files/") && Files.isRegularFile(files.resolve(name))) {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "text/plain", Files.readAllBytes(files.resolve(name)));
            } else if (data.getJSONObject("pages").has(name)) {
                send(exchange, 200, "text/html", data.getJSONObject("pages").getString(name).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = answer(name, params, base);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of the endpoint name, or null for an unknown one. */
    JSONObject answer(String name, Map<String, String> params, String base) throws JSONException {
        JSONArray districts = data.getJSONArray("districts");
        JSONArray rows = new JSONArray();
        switch (name) {
            case "district_listing.php":
                for (int d = 0; d < districts.length(); d++) {
                    JSONObject district = districts.getJSONObject(d);
                    rows.put(new JSONObject().put("id", district.getString("id")).put("district_name", district.getString("district_name")));
                }
                return listing(rows);
            case "ps_listing.php":
                JSONObject chosen = find(districts, params.get("dist_id"));
                JSONArray stations = chosen == null ? new JSONArray() : chosen.getJSONArray("stations");
                for (int s = 0; s < stations.length(); s++) {
                    JSONObject station = stations.getJSONObject(s);
                    rows.put(new JSONObject().put("id", station.getString("id")).put("ps_name", station.getString("ps_name")));
                }
                return listing(rows);
            case "police_details.php":
                JSONObject district = find(districts, params.get("dist_id"));
                JSONObject station = district == null ? null : find(district.getJSONArray("stations"), params.get("ps_id"));
                return listing(page(station == null ? rows : station.getJSONArray("contacts"), params.get("page_num")));
            case "search_by_name.php":
            case "search_by_mobile.php":
                String name_part = params.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
                String mobile = params.getOrDefault("mobile", "").trim();
                boolean byName = name.equals("search_by_name.php");
                if (byName ? name_part.isEmpty() : mobile.isEmpty()) {
                    return listing(rows);
                }
                for (int d = 0; d < districts.length(); d++) {
                    JSONArray all = districts.getJSONObject(d).getJSONArray("stations");
                    for (int s = 0; s < all.length(); s++) {
                        JSONArray contacts = all.getJSONObject(s).getJSONArray("contacts");
                        for (int c = 0; c < contacts.length(); c++) {
                            JSONObject contact = contacts.getJSONObject(c);
                            if (byName ? contact.getString("name").toLowerCase(Locale.ROOT).contains(name_part)
                                    : contact.getString("mobile").equals(mobile)) {
                                rows.put(new JSONObject(contact.toString())
                                        .put("district_name", districts.getJSONObject(d).getString("district_name"))
                                        .put("ps_name", all.getJSONObject(s).getString("ps_name")));
                            }
                        }
                    }
                }
                return listing(byName ? page(rows, params.get("page_num")) : rows);
            case "noti_news.php":
                JSONObject item = find(data.getJSONArray("news"), params.get("news_id"));
                if (item == null) {
                    return new JSONObject().put("status", 0).put("message", "News not found");
                }
                return new JSONObject().put("status", 1).put("message", "News found").put("image_path", base).put("data", item);
            case "news_listing.php":
                JSONArray news = data.getJSONArray("news");
                for (int n = 0; n < news.length(); n++) {
                    JSONObject row = new JSONObject(news.getJSONObject(n).toString());
                    rows.put(row.put("news_source_url", row.remove("source_url")));
                }
                return listing(rows).put("image_path", base);
            case "transfer_listing.php":
            case "order_listing.php":
                JSONArray documents = data.getJSONArray(name.startsWith("transfer") ? "transfers" : "orders");
                for (int o = 0; o < documents.length(); o++) {
                    JSONObject row = new JSONObject(documents.getJSONObject(o).toString());
                    rows.put(row.put("document", base + row.getString("document")));
                }
                return listing(rows);
            case "device_create.php":
                String id = params.get("device_id"), token = params.get("device_token");
                if (id == null || token == null) {
                    return new JSONObject().put("status", 0).put("message", "device_id and device_token are needed");
                }
                devices.put(id, token);
                return new JSONObject().put("status", 1);
            default:
                return null;
        }
    }

    /** status 1 with the rows, or status 0 with an empty data array when there are none. */
    private static JSONObject listing(JSONArray rows) throws JSONException {
        return new JSONObject().put("status", rows.length() > 0 ? 1 : 0).put("data", rows);
    }

    /** The entry whose "id" is id, or null. */
    private static JSONObject find(JSONArray entries, String id) throws JSONException {
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("id").equals(id)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** Page page_num (from 1; 1 when missing or not a number) of PAGE_SIZE rows. */
    private static JSONArray page(JSONArray rows, String page_num) throws JSONException {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(page_num));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.length(), page * PAGE_SIZE); i++) {
            result.put(rows.get(i));
        }
        return result;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
