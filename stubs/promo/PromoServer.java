// Stand-in for the promo server, which is not served here: a small HTTP server on loopback. A GET
// on any path answers with the JSON it was started with; a POST to /register is recorded.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {
    // Request bodies of the POSTs to /register, in arrival order
    public final List<String> registrations = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final byte[] json;

    public PromoServer(String json) throws IOException {
        this.json = json.getBytes(StandardCharsets.UTF_8);
        // Port 0 takes a free port
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && "/register".equals(exchange.getRequestURI().getPath())) {
            registrations.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, new byte[0]);
        } else if ("GET".equals(method)) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, json);
        } else {
            send(exchange, 405, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // Length -1 tells the server there is no body
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
