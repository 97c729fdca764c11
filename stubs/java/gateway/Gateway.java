// Part of the replacement for the app's server, which can't be had: the gateway replacement's HTTP server
// (the mtop-style /gw/ route, the /files/ route, sessions, the clock, operator data and the files built at start-up).
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Gateway {
    /** One API: takes the call, returns the envelope's data (any fastjson-serialisable value), or throws ApiError. */
    public interface Handler { Object handle(Call call); }

    private static final Pattern SID = Pattern.compile("([1-9][0-9]{0,18})-.+");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{gateway\\}|\\{md5:([^}]+)\\}");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,9})-(\\d{0,9})");
    private static final long ZIP_TIME = 315532800000L; // fixed entry time, so a package's MD5 is the same on every start

    private final Map<String, Handler> apis = new ConcurrentHashMap<>();
    private final Map<String, byte[]> built = new ConcurrentHashMap<>();
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gateway");
        t.setDaemon(true);
        return t;
    });
    private final Path dataDir;
    private final HttpServer server;
    private final String baseUrl;
    private final JSONObject operator;
    private final Store store;
    private final AccsRoutes accs;
    private volatile long skew;

    private Gateway() throws Exception {
        dataDir = Path.of(Gateway.class.getResource("/gateway/files").toURI());
        String raw;
        try (InputStream in = Gateway.class.getResourceAsStream("/gateway/operator.json")) {
            raw = new String(in.readAllBytes(), UTF_8);
        }
        JSONObject plain = JSON.parseObject(raw);
        for (String dir : plain.getJSONArray("zips").toJavaList(String.class)) built.put(dir + ".zip", zip(dataDir.resolve(dir)));
        for (Map.Entry<String, Object> e : plain.getJSONObject("images").entrySet()) built.put(e.getKey(), png((String) e.getValue()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        operator = JSON.parseObject(PLACEHOLDER.matcher(raw).replaceAll(m -> Matcher.quoteReplacement(
                m.group(1) == null ? baseUrl : md5(m.group(1)))), Feature.OrderedField);
        store = new Store(operator.getJSONObject("newUser").getString("headImg"));
        // The API groups: one line each.
        ConfigApis.register(this);
        UserApis.register(this);
        PeopleApis.register(this);
        MsgApis.register(this);
        UploadApis.register(this, server);
        accs = AccsRoutes.register(server);
        ImApis.register(this); // after accs: it listens on the push channel
        UgcApis.register(this);
        HomeApis.register(this);
        GoalApis.register(this);
        server.createContext("/gw/", this::serveApi);
        server.createContext("/files/", this::serveFile);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a gateway on a free 127.0.0.1 port. */
    public static Gateway start() {
        try {
            return new Gateway();
        } catch (Exception e) {
            throw new IllegalStateException("the gateway replacement did not start", e);
        }
    }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public void setClockSkewSeconds(long seconds) { skew = seconds; }

    /** The server clock, epoch seconds. */
    public long now() { return System.currentTimeMillis() / 1000 + skew; }

    public void expireSession(String sid) { revoked.add(sid); }

    public Store store() { return store; }

    /** The push side: queues data and notifications for the ACCS/Agoo clients. */
    public AccsRoutes accs() { return accs; }

    /** operator.json with its placeholders filled. */
    public JSONObject operator() { return operator; }

    /** Registers a handler for api/v; the API group classes call this. */
    public void api(String name, String v, Handler handler) { apis.put(name + "/" + v, handler); }

    /** The handler registered for api/v, or null; a group calls another group's API through it. */
    public Handler handler(String name, String v) { return apis.get(name + "/" + v); }

    /** The user a sid names (created on first sight), or null when the sid is malformed or expired. */
    public Store.User userOf(String sid) {
        Matcher m = SID.matcher(sid == null ? "" : sid);
        if (!m.matches() || revoked.contains(sid)) return null;
        try {
            return store.user(Long.parseLong(m.group(1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Serves the bytes at /files/<path> from now on (an uploaded object). */
    void putFile(String path, byte[] b) { built.put(path, b); }

    /** A file under the data folder gateway/files/, built at start-up or put, or null. */
    public byte[] file(String path) {
        byte[] b = built.get(path);
        if (b != null) return b;
        Path p = dataDir.resolve(path).normalize();
        try {
            return p.startsWith(dataDir) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String md5(String path) {
        byte[] b = file(path);
        if (b == null) throw new IllegalStateException("operator.json names a missing file: " + path);
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveApi(HttpExchange x) throws IOException {
        String[] p = x.getRequestURI().getPath().split("/"); // "", "gw", api, v
        String name = p.length > 2 ? p[2] : "", v = p.length > 3 ? p[3] : "";
        String ret = "SUCCESS::调用成功";
        Object data;
        try {
            data = call(name, v, form(x));
        } catch (ApiError e) {
            ret = e.code + "::" + e.getMessage();
            data = e.data;
        } catch (RuntimeException e) {
            e.printStackTrace();
            ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
            data = null;
        }
        JSONObject env = new JSONObject(true);
        env.put("api", name);
        env.put("v", v);
        env.put("ret", List.of(ret));
        env.put("data", data == null ? new JSONObject() : data);
        send(x, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    private Object call(String name, String v, Map<String, String> f) {
        long now = now();
        String t = f.getOrDefault("t", "").trim();
        if (!t.matches("-?\\d{1,18}") || Math.abs(Long.parseLong(t) - now) > 300) {
            throw new ApiError("FAIL_SYS_REQUEST_EXPIRED", "请求过期", Map.of("systime", String.valueOf(now)));
        }
        Handler h = apis.get(name + "/" + v);
        if (h == null) throw new ApiError("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
        Store.User user = userOf(f.get("sid"));
        if (user == null && "true".equals(f.get("needLogin"))) throw ApiError.sessionExpired();
        String d = f.get("data");
        JSONObject data = d == null || d.isBlank() ? null : JSON.parseObject(d);
        return h.handle(new Call(this, name, v, data == null ? new JSONObject() : data, user, f));
    }

    private static Map<String, String> form(HttpExchange x) throws IOException {
        String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> f = new HashMap<>();
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
        }
        return f;
    }

    private void serveFile(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring("/files/".length());
        byte[] b = file(path);
        if (b == null) {
            send(x, 404, "text/plain;charset=UTF-8", ("no file " + path).getBytes(UTF_8));
            return;
        }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        int from = 0, to = b.length - 1, code = 200;
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(x, 416, "text/plain;charset=UTF-8", new byte[0]);
                return;
            }
            code = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(x, code, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, to + 1));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** An offline package: the folder's files at the zip's root, in name order. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out); Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                ZipEntry e = new ZipEntry(dir.relativize(p).toString().replace('\\', '/'));
                e.setTime(ZIP_TIME);
                z.putNextEntry(e);
                z.write(Files.readAllBytes(p));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG of one colour ("#RRGGBB"). */
    private static byte[] png(String colour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
