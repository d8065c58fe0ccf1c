/*
 * Stand-in for the server that UIConnectNetwork calls, GET http://api.example/api/ads/getData:
 * the promoted apps of the sliding menu. It answers {"status":200,"data":[...]} with the apps of
 * the data file whose os and type match the query, paged by limit and page. Runs reach it through
 * the JVM's http.proxyHost and http.proxyPort set to 127.0.0.1 and its port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AdsServer implements HttpHandler {
    private final File data;

    private AdsServer(File data) {
        this.data = data;
    }

    /**
     * Starts the server on a free port of 127.0.0.1 over the given data file.
     */
    public static HttpServer start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ads/getData", new AdsServer(data));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            int limit = Integer.parseInt(query.containsKey("limit") ? query.get("limit") : "10");
            int page = Integer.parseInt(query.containsKey("page") ? query.get("page") : "1");
            JSONArray apps = new JSONArray(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
            JSONArray matching = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (app.optString("os").equals(query.get("os")) && app.optString("type").equals(query.get("type"))) {
                    matching.put(app);
                }
            }
            JSONArray pageOfApps = new JSONArray();
            for (int i = (page - 1) * limit; i >= 0 && i < page * limit && i < matching.length(); i++) {
                pageOfApps.put(matching.get(i));
            }
            body = new JSONObject().put("status", 200).put("data", pageOfApps).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
        } catch (Exception e) {
            body = ("{\"status\":400,\"message\":\"" + e.getMessage() + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(400, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
