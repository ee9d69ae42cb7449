// Stand-in for the ad server that ADSDK asks for ads: a small HTTP server on this machine's loopback that
// answers per slot from the files it is given, and serves the slot's video and app.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private static class Slot {
        File video;
        File landingPage;
        File app;
        int duration;
    }

    private final HttpServer server;
    private final Map<String, Slot> slots = new ConcurrentHashMap<>();

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", this::answerAd);
        server.createContext("/video/", exchange -> serve(exchange, true));
        server.createContext("/app/", exchange -> serve(exchange, false));
        server.start();
    }

    /** Adds an ad for the slot: its video file, landing page HTML file, app file and video duration (ms). */
    public void addSlot(String slotId, File video, File landingPage, File app, int duration) {
        Slot slot = new Slot();
        slot.video = video;
        slot.landingPage = landingPage;
        slot.app = app;
        slot.duration = duration;
        slots.put(slotId, slot);
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String slotId = null;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("slotId=")) slotId = pair.substring(7);
        }
        Slot slot = slotId == null ? null : slots.get(slotId);
        if (slot == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            JSONObject ad = new JSONObject()
                    .put("video", base + "/video/" + slotId)
                    .put("duration", slot.duration)
                    .put("landingPage", new String(Files.readAllBytes(slot.landingPage.toPath()), StandardCharsets.UTF_8))
                    .put("download", base + "/app/" + slotId);
            send(exchange, 200, ad.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange, boolean video) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Slot slot = slots.get(path.substring(path.lastIndexOf('/') + 1));
        if (slot == null) send(exchange, 404, new byte[0], "text/plain");
        else if (video) send(exchange, 200, Files.readAllBytes(slot.video.toPath()), "video/mp4");
        else send(exchange, 200, Files.readAllBytes(slot.app.toPath()), "application/vnd.android.package-archive");
    }

    private void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
