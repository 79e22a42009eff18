// Stand-in for the app's servers (backend.example, shop.example, admin.culture-app.example,
// mall.shop-backend.example and the other hosts the app names), which can't be had here: a small
// working server on the JDK's HTTP server. It keeps its data in memory, seeded from the
// stubs/backend/seed-*.json files, and answers each endpoint the app calls in the JSON shapes of
// the app's beans. The app reaches it when the system property "cultism.backend" holds its URL
// (see com.alvaVan.cultism.Config.url).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** Success code that the app checks for; 10003 means the token is missing or unknown. */
    public static final int OK = 10000;
    public static final int NOT_LOGGED_IN = 10003;

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** One request: path variables, query and form fields (multipart text parts too), files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int integer(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer that is not JSON: a page or a file, in its type. */
    public static class Body {
        final int status;
        final String type;
        final byte[] bytes;

        public Body(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** The tables, seeded from the data files: name to rows. */
    public final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final AtomicInteger answering = new AtomicInteger();
    /**
     * Paths answered with the given body instead of their route, as a failing server would answer
     * them; a status of 0 drops the connection with no answer.
     */
    public final Map<String, Body> failing = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;

    public Backend() {
        for (String seed : new String[]{"user", "culture", "service", "shop", "order", "chat"}) {
            InputStream in = Backend.class.getResourceAsStream("/backend/seed-" + seed + ".json");
            if (in == null) {
                continue;
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        UserApi.register(this);
        CultureApi.register(this);
        ServiceApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        ChatApi.register(this);
    }

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    /** Starts on the given port (0: any free one) of this machine and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return base;
    }

    /** Whether a request is being answered. */
    public boolean busy() {
        return answering.get() > 0;
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** Keeps an uploaded file and returns the URL that serves it. */
    public String keepUpload(String name, byte[] data) {
        synchronized (uploads) {
            String key = uploads.size() + "-" + name.replaceAll("[^\\w.]", "_");
            uploads.put(key, data);
            return base + "/files/" + key;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        answering.incrementAndGet();
        try {
            Body failure = failing.get(path);
            if (failure != null) {
                if (failure.status == 0) {
                    ex.close();
                } else {
                    send(ex, failure.status, failure.type, failure.bytes);
                }
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            if (path.startsWith("/files/") || path.startsWith("/live/")) {
                byte[] file;
                synchronized (uploads) {
                    file = path.startsWith("/files/") ? uploads.get(path.substring(7)) : null;
                }
                Body media = file == null ? media(path) : new Body(200, "application/octet-stream", file);
                if (media == null) {
                    media = new Body(404, "application/octet-stream", new byte[0]);
                }
                send(ex, media.status, media.type, media.bytes);
                return;
            }
            Req req = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), req);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        req.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    Object answer;
                    synchronized (this) {
                        answer = route.handler.handle(req);
                    }
                    if (answer instanceof Body) {
                        Body page = (Body) answer;
                        send(ex, page.status, page.type, page.bytes);
                        return;
                    }
                    String json = answer instanceof String ? (String) answer : gson.toJson(answer);
                    send(ex, 200, "application/json; charset=utf-8", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, "application/json", "{\"code\":404,\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", ("{\"code\":500,\"message\":" + gson.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            answering.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String query, Req req) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                req.files.put(file.group(1), bytes);
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A plain HTML page with the title as its heading over the content (HTML). */
    public Body page(int status, String title, String content) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
        return new Body(status, "text/html; charset=utf-8", html.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A small placeholder body, in its type, for the media files and live streams that the data
     * names (as /img/ serves pictures): one second of silent MP3 frames, an MP4 file with a
     * one-second movie header and no tracks, and a live playlist of one segment of empty
     * transport-stream packets. Null for any other name.
     */
    static Body media(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".mp3")) {
            // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames whose zero side
            // information decodes to silence.
            byte[] frames = new byte[39 * 417];
            for (int i = 0; i < frames.length; i += 417) {
                frames[i] = (byte) 0xff;
                frames[i + 1] = (byte) 0xfb;
                frames[i + 2] = (byte) 0x90;
                frames[i + 3] = (byte) 0xc0;
            }
            return new Body(200, "audio/mpeg", frames);
        }
        if (name.endsWith(".mp4")) {
            ByteBuffer mp4 = ByteBuffer.allocate(140);
            mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
            // moov holding mvhd: version and flags, times, timescale 1000, duration 1000, rate 1,
            // volume 1, reserved, the identity matrix, pre-defined, next track id.
            mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
            mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x10000).putShort((short) 0x100);
            mp4.position(mp4.position() + 10);
            mp4.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
            mp4.position(mp4.position() + 24);
            mp4.putInt(1);
            return new Body(200, "video/mp4", mp4.array());
        }
        if (name.endsWith(".m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n"
                    + name.replace(".m3u8", ".ts") + "\n";
            return new Body(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.US_ASCII));
        }
        if (name.endsWith(".ts")) {
            // Null packets (PID 0x1fff) of 188 bytes.
            byte[] packets = new byte[7 * 188];
            java.util.Arrays.fill(packets, (byte) 0xff);
            for (int i = 0; i < packets.length; i += 188) {
                packets[i] = 0x47;
                packets[i + 1] = 0x1f;
                packets[i + 3] = 0x10;
            }
            return new Body(200, "video/mp2t", packets);
        }
        return null;
    }

    /** A small solid PNG whose colour follows its name, standing in for the app's pictures. */
    static byte[] placeholder(String name) throws IOException {
        int w = 64;
        int h = 48;
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    /** Starts the stand-in on the port that "backend.port" names (default 8081) until the process ends. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend();
        System.out.println("backend stand-in at " + backend.start(Integer.getInteger("backend.port", 8081)));
    }
}
