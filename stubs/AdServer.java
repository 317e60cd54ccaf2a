// Stand-in for the ad server that MyApp asks for the more-apps list: answers POST /api.php with the
// apps in a JSON file, in AppResponse's form. Run: java stubs/AdServer.java 8090 stubs/apps.json
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api.php", exchange -> {
            byte[] body = exchange.getRequestMethod().equals("POST") ? Files.readAllBytes(Paths.get(args[1])) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 405, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ad server on http://127.0.0.1:" + args[0] + "/api.php");
    }
}
