/*
 * Backend replacement, part 1: a small HTTP server on 127.0.0.1 standing in for the app's servers
 * (server.example and the image, page and video hosts). It takes the absolute-URI requests that
 * the JVM's http.proxyHost/http.proxyPort send it, as well as plain ones, and answers
 * /carinfo/mobile/<request> through CarInfoApi (POST form bodies or GET query parameters), .png/.jpg
 * paths with a tiny image, the video playlists and pages named in the data file, else 404.
 * Run: java server.CarInfoServer <port> [data file, default stubs/data.json]; tests use start(0)/stop().
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CarInfoServer {
    private static final String API = "/carinfo/mobile/";

    private final CarInfoApi api;
    private HttpServer http;
    private ExecutorService pool;
    private byte[] image;

    public CarInfoServer() throws IOException {
        this(new File("stubs/data.json"), System.out);
    }

    /** @param out where the server prints what it would send elsewhere (the SMS codes) */
    public CarInfoServer(File dataFile, PrintStream out) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            api = new CarInfoApi(new JsonParser().parse(reader).getAsJsonObject(), out);
        }
    }

    /** Listens on 127.0.0.1; port 0 takes any free port. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CarInfoServer server = args.length > 1 ? new CarInfoServer(new File(args[1]), System.out) : new CarInfoServer();
        System.out.println("Car info server on 127.0.0.1:" + server.start(Integer.parseInt(args[0])));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String name = path.startsWith(API) ? path.substring(API.length()) : "";
            String lower = path.toLowerCase();
            JsonObject page = api.page(path);
            Integer seconds = api.video(path);
            if (api.has(name)) {
                Map<String, String> params = new HashMap<>();
                parseForm(uri.getRawQuery(), params);
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                send(exchange, 200, "application/json; charset=utf-8", api.call(name, params));
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(exchange, 200, "image/png", image());
            } else if (seconds != null && lower.endsWith(".m3u8")) {
                StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
                for (int i = 0; i * 10 < seconds; i++) {
                    list.append("#EXTINF:").append(Math.min(10, seconds - i * 10)).append(".0,\n").append(i).append(".ts\n");
                }
                send(exchange, 200, "application/vnd.apple.mpegurl", list.append("#EXT-X-ENDLIST\n").toString());
            } else if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + page.get("title").getAsString() + "</title></head><body>" + page.get("body").getAsString() + "</body></html>");
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    /** Adds the pairs of a form body or query (keys trimmed) to params. */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A 16x16 grey PNG, made once. */
    private synchronized byte[] image() throws IOException {
        if (image == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xCCCCCC);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            image = bytes.toByteArray();
        }
        return image;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
