/*
 * Stand-in for the push gateway (the HTTP server the push SDK calls), which cannot be had here: a small
 * server on loopback, on the port the manifest's MPUSH_GATEWAY names or any free one (port 0). It keeps
 * every request (path and form body) in requests and answers each path with what the SDK reads back:
 * the address of its push server stand-in, a generated auth code, or a success body. A path containing
 * one of failing answers 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStandIn {

    /** "path body" of each request, the body URL-decoded. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** The auth code sent for each mobile. */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    public final PushServerStandIn pushServer;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public GatewayStandIn(int port) throws IOException {
        pushServer = new PushServerStandIn();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The requests ("path body") that contain part. */
    public List<String> requestsTo(String part) {
        List<String> found = new ArrayList<String>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(part)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        pushServer.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        int status = 200;
        String answer = "{\"ok\":1}";
        if (failing.stream().anyMatch(path::contains)) {
            status = 500;
            answer = "failed";
        } else if (path.startsWith("/api/q/a/")) {
            answer = "127.0.0.1:" + pushServer.port();
        } else if (path.endsWith("/authsms")) {
            String mobile = param(body, "mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                answer = "{\"err\":\"bad mobile\"}";
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                answer = "{\"code\":\"" + code + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String body, String name) {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
