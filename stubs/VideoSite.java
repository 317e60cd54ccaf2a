// Stand-in for the short-video site: a page at any path carries a one-line window.data with a
// video_url of NAME_4.mp4 (NAME: the page path's last segment); NAME.mp4 is served from the folder
// given. Run: java stubs/VideoSite.java 8091 FOLDER, then link http://127.0.0.1:8091/likee/v/NAME
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VideoSite {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            if (name.endsWith(".mp4")) {
                File video = new File(folder, name);
                send(exchange, video.isFile() ? 200 : 404, "video/mp4", video.isFile() ? Files.readAllBytes(video.toPath()) : new byte[0]);
            } else {
                String videoUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + name + "_4.mp4";
                String page = "<html><head><script>window.data = {\"video_url\":\"" + videoUrl + "\"};</script></head><body></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("video site on http://127.0.0.1:" + args[0] + "/likee/v/NAME, videos from " + folder);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
