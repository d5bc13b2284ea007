// Stands in for the app's HTTP API server (protocol: ../shared/API.md): it keeps its state in memory,
// computes every answer from it, and serves the social SDK stand-in's avatar.
// Run from the project's root: java stubs/server/ApiServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final Map<String, String> topics = new LinkedHashMap<>(), users = new HashMap<>(), sessions = new HashMap<>();
    static final Map<String, Set<String>> favorites = new HashMap<>();
    static final Map<String, Integer> shares = new HashMap<>();
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/topics.tsv"))) {
            String[] topic = line.split("\t");
            topics.put(topic[0], "{\"tid\":" + topic[0] + ",\"real\":\"" + topic[1] + "\",\"playurl\":\"http://localhost:8080/media/"
                    + topic[0] + ".mp4\",\"media\":\"" + topic[2] + "\"}");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, String> params = new HashMap<>();
        String form = exchange.getRequestURI().getRawQuery() + (body.startsWith("--") ? "" : "&" + body);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            params.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
        // A multipart body's text parts by name; a file part only counts its bytes.
        for (String part : body.startsWith("--") ? body.split("\r\n--") : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4);
                params.put(name.group(1), part.substring(0, head).contains("filename=") ? value.length() + " bytes"
                        : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        byte[] reply = path.equals("/avatar.png") ? Files.readAllBytes(Paths.get("src/main/res/drawable/heart_on.png"))
                : answer(path, params).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    static String answer(String path, Map<String, String> params) {
        String tid = params.get("tid"), uid = sessions.get(params.get("sig"));
        switch (path) {
            case "/topic/show":
                return topics.containsKey(tid) ? ok(topics.get(tid)) : "{\"code\":1,\"msg\":\"no such topic\"}";
            case "/topic/recomments":
                return ok(topics.entrySet().stream().filter(topic -> !topic.getKey().equals(tid)).map(Map.Entry::getValue)
                        .collect(Collectors.joining(",", "[", "]")));
            case "/share/sharelog":
                shares.merge(tid, 1, Integer::sum);
                return ok(null);
            case "/user/register":
                String sig = UUID.randomUUID().toString();
                boolean isNew = users.put(params.get("uid"), params.get("nickname")) == null;
                sessions.put(sig, params.get("uid"));
                return "{\"code\":0,\"msg\":\"\",\"result\":{\"uid\":\"" + params.get("uid") + "\",\"nickname\":\""
                        + params.get("nickname") + "\"},\"new\":" + (isNew ? 1 : 0) + ",\"sig\":\"" + sig + "\"}";
        }
        if (uid == null) {
            return "{\"code\":2,\"msg\":\"请先登录\"}";
        }
        Set<String> favorite = favorites.computeIfAbsent(uid, key -> new HashSet<>());
        switch (path) {
            case "/topic/checkfavorite":
                return ok("{\"exists\":\"" + (favorite.contains(tid) ? 1 : 0) + "\"}");
            case "/topic/favorite":
                favorite.add(tid);
                return ok(null);
            case "/topic/unfavorite":
                favorite.remove(tid);
                return ok(null);
        }
        return "{\"code\":3,\"msg\":\"no such call\"}";
    }

    static String ok(String result) {
        return "{\"code\":0,\"msg\":\"\",\"result\":" + result + "}";
    }
}
