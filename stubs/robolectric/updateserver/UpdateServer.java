/*
 * Stand-in for the update and info server: serves the files of a folder that the run provides,
 * by file name, on a free loopback port. GET /chatsgo_update_android.json answers with
 * folder/chatsgo_update_android.json (200, JSON) or 404 when the folder has no such file.
 *
 * <p>The app asks it once {@code config.ProductConfig.updateServer} holds {@link #baseUrl()};
 * {@link #install()} sets that. {@link #unreachableBaseUrl()} gives a loopback address where
 * nothing listens, for a network failure.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService executor;
    private volatile Path folder;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private UpdateServer(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "update-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts serving the files of folder. */
    public static UpdateServer start(Path folder) throws IOException {
        return new UpdateServer(folder);
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** Points the app's update and info URLs at this server. */
    public UpdateServer install() {
        config.ProductConfig.setUpdateServer(baseUrl());
        return this;
    }

    /** Serves another folder from now on. */
    public void setFolder(Path folder) {
        this.folder = folder;
    }

    /** The paths asked for so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** A loopback base URL where nothing listens: a connection there is refused. */
    public static String unreachableBaseUrl() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        return "http://127.0.0.1:" + port + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = name.isEmpty() || name.equals("..") ? null : folder.resolve(name);
            if (!"GET".equals(exchange.getRequestMethod()) || file == null || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
