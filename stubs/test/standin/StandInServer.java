/*
 * Stand-in for the servers the app and the reward library call (quiz-server.example,
 * push.example, offers.example, dev.api.service.example:81). stubs/hosts points those names at
 * 127.0.0.1, where this serves ports 80 and 81 and keeps what it was sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StandInServer {
    /** Player_Index of each gcm_state_main.php report, in order. */
    public static final List<String> playerIndexes = Collections.synchronizedList(new ArrayList<>());
    /** The form of each reward report (/ext/ecmp), in order. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private static final List<HttpServer> servers = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (!servers.isEmpty()) return;
        for (int port : new int[] {80, 81}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
            servers.add(server);
        }
    }

    /** Takes the servers down, as when the network is gone. */
    public static synchronized void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        if (path.endsWith("/gcm/gcm_state_main.php")) {
            playerIndexes.add(form.get("Player_Index"));
            reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ext/ecmp")) {
            reports.add(form);
            List<String> missing = new ArrayList<>();
            for (String name : new String[] {"sim", "im", "aid", "mid"}) {
                if (form.getOrDefault(name, "").isEmpty()) missing.add(name);
            }
            String json = missing.isEmpty()
                    ? "{\"status\":true,\"msg\":\"mission completed\",\"error\":\"\",\"err\":\"\"}"
                    : "{\"status\":false,\"msg\":\"missing " + String.join(",", missing) + "\",\"error\":\"bad_param\",\"err\":\"" + String.join(",", missing) + "\"}";
            reply(exchange, missing.isEmpty() ? 200 : 400, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
