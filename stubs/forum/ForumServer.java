/*
 * Stand-in for the forum server that the app's ForumManager talks to, which can't be had here: a
 * small HTTP server on this machine only. It serves the forum's config, sign-in, the signed-in
 * user, sign-out and the statistics as JSON, each answer computed from the data file beside it
 * and from its live sessions. Every failure is an HTTP error status with a JSON message.
 *
 * Run: java stubs/forum/ForumServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    record Member(long id, String name, String password, String avatarUrl) {
    }

    record Session(Member member, String token) {
    }

    private final Map<String, Object> flags = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final List<Integer> threadPosts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ForumServer forum = new ForumServer(Path.of(args.length > 1 ? args[1] : "stubs/forum/forum.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", forum::handle);
        server.start();
        System.out.println("Forum stand-in on http://localhost:" + port + "/");
    }

    ForumServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "flag" -> flags.put(f[1], f[2]);
                case "member" -> members.add(new Member(Long.parseLong(f[1]), f[2], f[3], f.length > 4 ? f[4] : null));
                case "thread" -> threadPosts.add(Integer.parseInt(f[1]));
                default -> {
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String sessionId = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null && !session.token().equals(exchange.getRequestHeaders().getFirst("X-Session-Token"))) {
            session = null;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        switch (exchange.getRequestMethod() + " " + path) {
            case "GET /config" -> reply.putAll(flags);
            case "POST /signin" -> {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Member member = members.stream().filter(m -> m.name().equals(form.get("userName"))
                        && m.password().equals(form.get("password"))).findFirst().orElse(null);
                if (member == null) {
                    status = 401;
                    reply.put("message", "Wrong user name or password");
                } else {
                    String id = UUID.randomUUID().toString();
                    Session created = new Session(member, UUID.randomUUID().toString());
                    sessions.put(id, created);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/; HttpOnly");
                    reply.put("token", created.token());
                }
            }
            case "GET /user", "POST /signout" -> {
                if (session == null) {
                    status = 401;
                    reply.put("message", "Not signed in");
                } else if (path.equals("/user")) {
                    reply.put("userId", session.member().id());
                    reply.put("userName", session.member().name());
                    if (session.member().avatarUrl() != null) {
                        reply.put("avatarUrl", session.member().avatarUrl());
                    }
                } else {
                    sessions.remove(sessionId);
                    reply.put("signedOut", true);
                }
            }
            case "GET /statistics" -> {
                // Threads, posts and members come from the data, online members from the live
                // sessions; active members and guests are not tracked, so they are left out.
                reply.put("totalThreads", threadPosts.size());
                reply.put("totalPosts", threadPosts.stream().mapToInt(Integer::intValue).sum());
                reply.put("totalMembers", members.size());
                reply.put("totalOnline", sessions.values().stream().map(Session::member).distinct().count());
            }
            default -> {
                status = 404;
                reply.put("message", "No such page: " + exchange.getRequestMethod() + " " + path);
            }
        }
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(String header) {
        for (String part : header == null ? new String[0] : header.split(";")) {
            if (part.trim().startsWith("session=")) {
                return part.trim().substring("session=".length());
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(Map<String, Object> map) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        map.forEach((key, value) -> out.add(quote(key) + ":" + (value instanceof String s ? quote(s) : value)));
        return out.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
