// Part of the stand-in API server: the app's own back end (the real host cannot be reached here).
// This file is the core: a small HTTP/1.1 listener on 127.0.0.1, routing with case-insensitive paths, the JSON
// envelope, users and their TgtID/timeid sessions, seed loading and reset. The answers live in
// NewsApi, CatalogApi, ShelfApi, AccountApi and ShopApi.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiServer {

    /** One endpoint: returns the rows (JsonElement), a Raw body, or throws Fail. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A request: its path and its query values, decoded leniently, looked up without regard to case. */
    public static final class Req {
        public final String path;
        private final Map<String, String> query = new LinkedHashMap<>();

        Req(String path, String rawQuery) {
            this.path = path;
            if (rawQuery == null) return;
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.putIfAbsent(decode(k).toLowerCase(), decode(v));
            }
        }

        public boolean has(String key) {
            return query.containsKey(key.toLowerCase());
        }

        /** The value, trimmed, or "" when absent. */
        public String s(String key) {
            String v = query.get(key.toLowerCase());
            return v == null ? "" : v.trim();
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A refused request: code 0 answers success false with the message, -1 asks the app to log in again, an HTTP status (403) answers with it. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer (PDF, image, page). */
    public static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static final int PAGE_SIZE = 15;
    private static ApiServer shared;

    private final Map<String, Route> routes = new HashMap<>();
    private final ServerSocket listener;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-api");
        t.setDaemon(true);
        return t;
    });
    private final String base;
    private final Path dir;
    private final SecureRandom random = new SecureRandom();
    private JsonArray users;
    private long seq;

    public final NewsApi news;
    public final CatalogApi catalog;
    public final ShelfApi shelf;
    public final AccountApi account;
    public final ShopApi shop;

    public ApiServer() throws IOException {
        dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + listener.getLocalPort() + "/";
        news = new NewsApi(this);
        catalog = new CatalogApi(this);
        shelf = new ShelfApi(this);
        account = new AccountApi(this);
        shop = new ShopApi(this);
        reset();
        Thread accept = new Thread(this::acceptLoop, "stub-api-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once per JVM and points the app at it (System property api.base). */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base", shared.base);
        return shared;
    }

    public String baseUrl() {
        return base;
    }

    /** Reloads all seed data and forgets every login, code and order made since. */
    public synchronized void reset() {
        seq = 0;
        users = load("users.json").getAsJsonArray("users");
        news.reset(load("news.json"));
        catalog.reset(load("catalog.json"));
        shelf.reset(load("shelf.json"));
        account.reset();
        shop.reset(load("shop.json"));
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
        synchronized (ApiServer.class) {
            if (shared == this) shared = null;
        }
    }

    /** Runs the server standalone until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        ApiServer s = new ApiServer();
        System.out.println("Stand-in API server at " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- routing -------------------------------------------------------------------------

    void on(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                pool.execute(() -> connection(socket));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    /**
     * One HTTP/1.1 exchange per connection (answered with Connection: close). The request line is
     * read as bytes, so a query with raw UTF-8 still works.
     */
    private void connection(Socket socket) {
        try (Socket sock = socket) {
            sock.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                // headers are not needed: every endpoint is a GET with its values in the query
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://") || target.startsWith("https://")) target = target.replaceFirst("^https?://[^/]*", "");
            Object[] answer = serve(target);
            byte[] body = (byte[]) answer[2];
            String head = "HTTP/1.1 " + answer[0] + (((int) answer[0]) == 200 ? " OK" : " Error") + "\r\nContent-Type: " + answer[1]
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = sock.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(parts[0])) out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.append((char) c);
        }
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    /** Answers a request target: {status, content type, body}. */
    private Object[] serve(String target) {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "");
        Req r = new Req(path, q < 0 ? null : target.substring(q + 1));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String note;
        try {
            Object out;
            Route route = routes.get(r.path.toLowerCase());
            synchronized (this) {
                out = route != null ? route.handle(r) : news.staticFile(r.path);
            }
            if (out == null) {
                status = 404;
                body = envelope(false, "接口不存在", null).getBytes(StandardCharsets.UTF_8);
                note = "404";
            } else if (out instanceof Raw) {
                type = ((Raw) out).type;
                body = ((Raw) out).body;
                note = type + " " + body.length + " bytes";
            } else {
                body = envelope(true, null, (JsonElement) out).getBytes(StandardCharsets.UTF_8);
                note = "ok";
            }
        } catch (Fail f) {
            if (f.code > 0) status = f.code;
            body = (f.code == -1 ? "{\"success\":-1,\"message\":" + new JsonPrimitive(f.getMessage()) + "}"
                    : envelope(false, f.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
            note = (f.code == -1 ? "relogin " : "refused ") + f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(false, "服务器错误", null).getBytes(StandardCharsets.UTF_8);
            note = "error " + e;
        }
        String shown = decode(target);
        System.out.println("[stub-api] GET " + (shown.length() > 160 ? shown.substring(0, 160) + "…" : shown) + " -> " + note);
        return new Object[]{status, type, body};
    }

    private static String envelope(boolean ok, String message, JsonElement rows) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        if (message != null) o.addProperty("message", message);
        if (rows != null) o.add("rows", rows);
        return o.toString();
    }

    /** Percent-decoding that accepts raw UTF-8 (read as ISO-8859-1 by the HTTP server), raw text and stray '%'. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    // ---- helpers shared by the domains ------------------------------------------------------

    static Fail fail(String message) {
        return new Fail(0, message);
    }

    /** Page pageIndex (from 1) of pageSize rows; a page past the end is refused with 暂无数据. */
    static JsonArray page(JsonArray all, Req r) {
        int size = Math.max(1, r.i("pageSize", PAGE_SIZE));
        int index = Math.max(1, r.i("pageIndex", 1));
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) out.add(all.get(i));
        if (out.size() == 0 && index > 1) throw fail("暂无数据");
        return out;
    }

    /** Reads the seed file, with "{base}" replaced by this server's base URL. */
    JsonObject load(String name) {
        try {
            String text = new String(Files.readAllBytes(dir.resolve("data").resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed file missing: " + name, e);
        }
    }

    Path dir() {
        return dir;
    }

    synchronized long nextId() {
        return ++seq;
    }

    /** A date format in the server's time zone (China, UTC+8), which the seed dates use. */
    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f;
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long millis(String time) {
        try {
            return format("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String day(long seconds) {
        return format("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of o with only the given keys (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    // ---- users and sessions -------------------------------------------------------------------

    JsonArray users() {
        return users;
    }

    JsonObject userByName(String name) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!name.isEmpty() && str(u, "UserName").equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    /**
     * The user named by userName/username. A request that carries time or timeid must carry the
     * timeid of the user's live login, else the app is told to log in again (success -1).
     */
    JsonObject user(Req r) {
        String name = r.s("userName");
        if (name.isEmpty()) throw fail("请先登录");
        JsonObject u = userByName(name);
        if (u == null) throw fail("此账号不存在，请修改！");
        for (String key : new String[]{"time", "timeid"}) {
            if (r.has(key) && !r.s(key).equals(str(u, "_timeid"))) throw new Fail(-1, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The user whose live login issued this TgtID; an unknown or outdated TgtID asks for a new login. */
    JsonObject userByTgt(String tgt) {
        if (tgt.isEmpty()) throw fail("请先登录");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (tgt.equals(str(u, "_tgt"))) return u;
        }
        throw new Fail(-1, "登录已失效，请重新登录");
    }

    /** Starts a new login for u (any older one stops working) and returns the login rows. */
    JsonObject startSession(JsonObject u) {
        String timeid = Long.toString(System.currentTimeMillis()) + nextId();
        String tgt = "TGT-" + timeid + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        u.addProperty("_timeid", timeid);
        u.addProperty("_tgt", tgt);
        return loginRows(u);
    }

    static JsonObject loginRows(JsonObject u) {
        JsonObject data = pick(u, "UserName", "UserID", "UserType", "Mobile", "Email", "LogoFile");
        data.addProperty("TgtID", str(u, "_tgt"));
        JsonObject rows = new JsonObject();
        rows.addProperty("TgtID", str(u, "_tgt"));
        rows.add("userData", data);
        return rows;
    }

    // ---- small binary answers -------------------------------------------------------------------

    /** A solid 8x8 PNG whose colour follows the name. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x303030;
        byte[] raw = new byte[8 * 25];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                raw[y * 25 + 1 + x * 3] = (byte) (rgb >> 16);
                raw[y * 25 + 2 + x * 3] = (byte) (rgb >> 8);
                raw[y * 25 + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[512];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int len = data.length;
        out.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
