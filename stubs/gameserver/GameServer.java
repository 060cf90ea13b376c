// Stand-in for the game's server (not rebuilt here): the JDK's HTTP server with fastjson, keeping
// users and cloud saves in memory. Start: java -cp <classes and fastjson> gameserver.GameServer 8080
package gameserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> archives = new ConcurrentHashMap<>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer = answer(exchange.getRequestURI().getPath(), params(exchange));
                byte[] body = (answer == null ? "{}" : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/user/syn":
                JSONObject user = new JSONObject(new HashMap<String, Object>(p));
                users.put(p.get("uid"), user);
                return result(0, "ok", user);
            case "/archive/insert":
            case "/archive/update":
                archives.put(p.get("userId"), p.get("archive"));
                return result(0, "ok", save(p.get("userId")));
            case "/archive/query":
                return archives.containsKey(p.get("userId"))
                        ? result(0, "ok", save(p.get("userId"))) : result(1, "no archive", null);
            default:
                return null;
        }
    }

    private JSONObject save(String userId) {
        return new JSONObject().fluentPut("userId", userId).fluentPut("archive", archives.get(userId));
    }

    private static JSONObject result(int code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    /** The query string's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0])).start();
        System.out.println("GameServer on 127.0.0.1:" + server.getPort());
    }
}
