/*
 * Stand-in for the app's schedule server, which can't be had here: a small working replacement on
 * loopback, built on the JDK's HTTP server. It serves a JSON data file of events and configgame
 * entries: GET /?game=<tournament>[&date=yyyyMMdd] answers the events of that tournament (of that
 * day when a date is given) followed by the configgame entries; POST /feedback prints the form it
 * got and answers 200; anything else answers 404. Each request is printed and kept in requests.
 */
package schedule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleServer implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Path dataFile;
    private final HttpServer server;

    /** Listens on 127.0.0.1 at the given port (0 for a free one). */
    public ScheduleServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        int status = 404;
        String body = "";
        try {
            if ("POST".equals(exchange.getRequestMethod()) && "/feedback".equals(path)) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                line += " " + parseQuery(form);
                status = 200;
            } else if ("GET".equals(exchange.getRequestMethod()) && "/".equals(path)) {
                Map<String, String> params = parseQuery(query);
                if (params.containsKey("game")) {
                    body = schedule(params.get("game"), params.get("date")).toString();
                    status = 200;
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        System.out.println("[schedule server] " + line + " -> " + status);
        requests.add(line);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONArray schedule(String game, String date) throws Exception {
        JSONArray data = new JSONArray(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        JSONArray events = new JSONArray();
        JSONArray configs = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.getJSONObject(i);
            String tournament = entry.getString("tournament");
            if ("configgame".equalsIgnoreCase(tournament)) {
                configs.put(entry);
            } else if (tournament.equalsIgnoreCase(game)
                    && (date == null || entry.getString("startDate").replace("-", "").startsWith(date))) {
                events.put(entry);
            }
        }
        for (int i = 0; i < configs.length(); i++) {
            events.put(configs.get(i));
        }
        return events;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
