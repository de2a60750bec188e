/**
 * Stand-in for the ringtone web API (not the real service): answers
 * {@code /api_v3/api.php?method=...} the way RingtoneApi calls it, computing every reply from
 * stubs/server/catalogue.json, and serves the ringtone files and images of that catalogue from
 * stubs/server/files on the same port ({@code /ringtone/<url>}, {@code /upload/<name>}).
 * Download and listen counters live in memory and start from the catalogue's values; hl is
 * accepted and not used (the catalogue has one language).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RingtoneApiServer {
    private final HttpServer server;
    private final JsonObject catalogue;
    private final File filesDir;

    private RingtoneApiServer(int port) throws IOException {
        File catalogueFile = new File(System.getProperty("ringtones.catalogue", "stubs/server/catalogue.json"));
        try (Reader reader = Files.newBufferedReader(catalogueFile.toPath(), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        filesDir = new File(catalogueFile.getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api_v3/api.php", this::handleApi);
        server.createContext("/ringtone/", exchange -> {
            JsonObject ringtone = find("url", exchange.getRequestURI().getPath().substring("/ringtone/".length()));
            sendFile(exchange, ringtone != null ? ringtone.get("file").getAsString() : null, "audio/mpeg");
        });
        server.createContext("/upload/", exchange -> sendFile(exchange, exchange.getRequestURI().getPath().substring("/upload/".length()), "image/png"));
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static RingtoneApiServer start(int port) throws IOException {
        RingtoneApiServer apiServer = new RingtoneApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RingtoneApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(apiServer.baseUrl());
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject reply;
        try {
            reply = answer(params);
        } catch (IllegalArgumentException e) {
            reply = reply(400, e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Builds the reply for one call; a missing or bad parameter throws IllegalArgumentException. */
    private JsonObject answer(Map<String, String> params) {
        String method = required(params, "method");
        required(params, "api_key");
        switch (method) {
            case "getCategories":
                return ok(catalogue.getAsJsonArray("categories"));
            case "hotKeyword":
                return ok(catalogue.getAsJsonArray("hotKeywords"));
            case "getMoreApps":
                return ok(catalogue.getAsJsonArray("apps"));
            case "getRingtones":
                return getRingtones(params);
            case "updateDownloadCount":
                return addToCounter(params, "download");
            case "updateListenCount":
                return addToCounter(params, "listen");
            default:
                return reply(404, "Unknown method: " + method);
        }
    }

    private JsonObject getRingtones(Map<String, String> params) {
        String order = required(params, "order");
        int offset = number(params, "offset");
        int limit = number(params, "limit");
        long catId = params.containsKey("cat_id") ? number(params, "cat_id") : 0;
        boolean isTop = params.containsKey("is_top") && number(params, "is_top") > 0;
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        Comparator<JsonObject> comparator;
        if (order.equals("rating")) {
            comparator = Comparator.comparingLong((JsonObject r) -> r.get("rated").getAsLong()).thenComparingLong(r -> r.get("rates").getAsLong());
        } else if (order.equals("most_popular")) {
            comparator = Comparator.comparingLong(r -> r.get("download").getAsLong());
        } else if (order.equals("newest")) {
            comparator = Comparator.comparingLong(r -> r.get("id").getAsLong());
        } else {
            throw new IllegalArgumentException("Invalid parameter: order");
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("ringtones")) {
            JsonObject ringtone = element.getAsJsonObject();
            boolean inCategory = catId <= 0;
            boolean inTopChart = !isTop;
            for (JsonElement cat : ringtone.getAsJsonArray("cats")) {
                inCategory |= cat.getAsLong() == catId;
                inTopChart |= find("categories", "id", cat.getAsString()).get("isTop").getAsInt() > 0;
            }
            String text = (ringtone.get("name").getAsString() + " " + ringtone.get("tag").getAsString()).toLowerCase(Locale.ROOT);
            if (inCategory && inTopChart && text.contains(q)) {
                matches.add(ringtone);
            }
        }
        matches.sort(comparator.reversed());
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < matches.size() && i < offset + limit; i++) {
            page.add(toReply(matches.get(i)));
        }
        return ok(page);
    }

    private JsonObject addToCounter(Map<String, String> params, String counter) {
        JsonObject ringtone = find("id", String.valueOf(number(params, "ringtone_id")));
        if (ringtone == null) {
            return reply(404, "Ringtone not found");
        }
        ringtone.addProperty(counter, ringtone.get(counter).getAsLong() + 1);
        JsonArray datas = new JsonArray();
        datas.add(toReply(ringtone));
        return ok(datas);
    }

    /** A catalogue ringtone as the app reads it: the server-only keys dropped, the size added. */
    private JsonObject toReply(JsonObject ringtone) {
        JsonObject reply = ringtone.deepCopy();
        reply.remove("file");
        reply.remove("cats");
        long bytes = new File(filesDir, ringtone.get("file").getAsString()).length();
        reply.addProperty("size", String.format(Locale.US, "%.1f KB", bytes / 1024.0));
        return reply;
    }

    private JsonObject find(String key, String value) {
        return find("ringtones", key, value);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : catalogue.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Missing parameter: " + name);
        }
        return value;
    }

    private static int number(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(required(params, name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid parameter: " + name);
        }
    }

    private static JsonObject ok(JsonArray datas) {
        JsonObject reply = reply(200, "ok");
        reply.add("datas", datas);
        return reply;
    }

    private static JsonObject reply(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void sendFile(HttpExchange exchange, String name, String contentType) throws IOException {
        File file = name != null && !name.contains("/") ? new File(filesDir, name) : null;
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
