// Stand-in for the app's content host (https://content.example), a server not reachable here: a small
// HTTP server on 127.0.0.1 that serves the plain-text files it is handed (path -> text, UTF-8) and
// answers 404 for any other path.
package example.content;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentHost implements Closeable {
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts serving on 127.0.0.1:port (port 0 takes a free one, see getPort). */
    public ContentHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String text = files.get(exchange.getRequestURI().getPath());
            byte[] body = (text == null ? "Not found" : text).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves text at path, e.g. put("/speakitContent4/youTubeLink.txt", "<link>videoId</link>"). */
    public void put(String path, String text) {
        files.put(path, text);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to point the app's content host setting at, e.g. http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
