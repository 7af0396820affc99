/*
 * Stand-in for the health-articles server (not served by any registry): a small HTTP server that
 * serves the files under its data folder (the category list, each article's JSON, the images) in
 * the shapes JSonParser reads. See README, "stubs/".
 */
package articles;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GET /x serves the file data/x: .json as UTF-8 JSON, .png as an image; anything else is 404.
 * Started by hand from the project root: java stubs/server/articles/ArticlesServer.java [data folder [port]].
 * The default port is the one of the app's setting R.string.articles_server_address.
 */
public class ArticlesServer {

    public static HttpServer start(int port, Path data) throws IOException {
        final Path root = data.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                    : file.toString().endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18086;
        start(port, data);
        System.out.println("Articles server on http://127.0.0.1:" + port + "/ serving " + data.toAbsolutePath());
    }
}
