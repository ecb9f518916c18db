package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the eco API at EcoHttpServer's addresses and the hosts of
 * HostConfig), which can't be had here. A local HTTP server on 127.0.0.1 that answers each
 * request from a records folder: one JSON file per request path, whatever the query or method
 * ("GET /api/channel/list?channel_type=1" is answered with api/channel/list.json); a path with no
 * record gets 404. It keeps no state and computes no answer; it only notes the paths it had no
 * record for. The app's answers need no encoding of their own (its AES answer decryption runs only
 * for answers that carry "my-enc-ver"), so the files are sent as they stand.
 *
 * Use: new RecordServer(folder).start(), point the app at baseUrl(), stop() at the end.
 */
public class RecordServer {
    private final File records;
    private final Set<String> missing = new LinkedHashSet<>();
    private HttpServer server;
    private ExecutorService executor;

    public RecordServer(File records) {
        this.records = records;
    }

    /** Starts on a free port of 127.0.0.1. */
    public RecordServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths asked for that had no record, in the order first asked. */
    public List<String> missing() {
        synchronized (missing) {
            return new ArrayList<>(missing);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        File record = new File(records, path + ".json");
        byte[] body = new byte[0];
        int code = 404;
        if (!path.isEmpty() && !path.contains("..") && record.isFile()) {
            body = Files.readAllBytes(record.toPath());
            code = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            synchronized (missing) {
                missing.add("/" + path);
            }
        }
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
