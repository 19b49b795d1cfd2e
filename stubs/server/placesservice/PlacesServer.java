package placesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the places web service, a server that is not here: an HTTP server on a loopback
 * port. It answers select.php?category_id=N, whatever path stands before it, with that category's
 * rows from its data file (status 500 when the file can't be read), and serves the pictures in
 * images/ that the rows' "image" paths name, as URLs on this server.
 */
public class PlacesServer {
    public static final File FOLDER = new File("stubs/server/placesservice");
    public File data = new File(FOLDER, "places.json");
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public PlacesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                byte[] body;
                try {
                    body = answer(exchange.getRequestURI());
                } catch (Exception e) {
                    status = 500;
                    body = e.toString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] answer(URI uri) throws Exception {
        if (uri.getQuery() == null) {
            return Files.readAllBytes(new File(FOLDER, uri.getPath()).toPath());
        }
        requests.incrementAndGet();
        String categoryId = uri.getQuery().replace("category_id=", "");
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (categoryId.equals(row.optString("category_id"))) {
                if (row.has("image")) {
                    row.put("image", url() + row.getString("image"));
                }
                answer.put(row);
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
