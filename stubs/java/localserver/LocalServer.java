/*
 * Local stand-in for the app's servers: one plain HTTP server on 127.0.0.1 that answers the paths
 * of all six server keys (server, ad_server, update_server, chapter_server, file_server,
 * club_server). See README.md beside this file.
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Start with {@link #start(int)} (0 = any free port) and end with {@link #stop()}; from the command
 * line: {@code java localserver.LocalServer PORT}. Data comes from the folder named by the system
 * property "localserver.data", else "stubs/data" under the working directory. All state (accounts,
 * shelves, posts...) lives in memory and is lost on stop.
 */
public final class LocalServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset GBK = Charset.forName("GBK");

    /** One endpoint: returns a JSONObject (sent as JSON) or a Reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers. http 200 gives {sd_errno, sd_errmsg}; other values that HTTP status. */
    static final class Fail extends RuntimeException {
        final int http, errno;

        Fail(int http, int errno, String msg) {
            super(msg);
            this.http = http;
            this.errno = errno;
        }
    }

    static Fail err(int errno, String msg) {
        return new Fail(200, errno, msg);
    }

    static void failIf(boolean bad, int errno, String msg) {
        if (bad) {
            throw err(errno, msg);
        }
    }

    static Fail status(int http, String msg) {
        return new Fail(http, http, msg);
    }

    static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A request: the JSON body (or the "json" part of a multipart body) plus query parameters in p. */
    static final class Req {
        final String path, host;
        final JSONObject p;
        final Map<String, byte[]> files;
        final Headers headers;

        Req(String path, String host, JSONObject p, Map<String, byte[]> files, Headers headers) {
            this.path = path;
            this.host = host;
            this.p = p;
            this.files = files;
            this.headers = headers;
        }

        String str(String key) {
            return p.optString(key, "").trim();
        }

        long num(String key) {
            return p.optLong(key, 0);
        }

        int i(String key) {
            return p.optInt(key, 0);
        }
    }

    static volatile boolean verbose = Boolean.getBoolean("localserver.verbose");

    private final HttpServer server;
    private final ExecutorService pool;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private LocalServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        BookApi.register(routes, store);
        AccountApi.register(routes, store);
        ClubApi.register(routes, store);
        FileApi.register(routes, store);
        for (String rank : store.rankPaths()) {
            if (routes.containsKey(rank)) {
                throw new IllegalStateException("rank path clashes with an endpoint: " + rank);
            }
            routes.put(rank, BookApi.rankHandler(store, rank));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port, dataDir());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to phone (register, password reset or rebind), or null. */
    public static String lastCode(String phone) {
        return Store.lastCode(phone);
    }

    /** What the app has reported so far (book issues, book lists...), each {type, body}, in order. */
    public java.util.List<org.json.JSONObject> reports() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.reports);
        }
    }

    static File dataDir() {
        String prop = System.getProperty("localserver.data");
        return new File(prop != null && !prop.isEmpty() ? prop : "stubs/data").getAbsoluteFile();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        verbose = true;
        final LocalServer s = start(port);
        System.out.println("[localserver] listening on 127.0.0.1:" + s.getPort() + ", data " + dataDir());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Reply reply;
        try {
            Req req = parse(ex, path);
            Handler h = routes.get(path);
            if (h == null) {
                throw new Fail(404, 404, "未知接口: " + path);
            }
            Object out;
            synchronized (store) {
                out = h.handle(req);
            }
            reply = out instanceof Reply ? (Reply) out : json(200, (JSONObject) out);
        } catch (Fail f) {
            reply = json(f.http, o("sd_errno", f.errno, "sd_errmsg", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, o("sd_errno", 500, "sd_errmsg", "服务器内部错误"));
        }
        if (verbose) {
            System.out.println("[localserver] " + ex.getRequestMethod() + " /" + path + " -> " + reply.status);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** A JSON object from key/value pairs; null values are left out, collections become arrays. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Collection ? new org.json.JSONArray((Collection) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static <T, R> List<R> map(Collection<T> in, Function<? super T, R> f) {
        return in.stream().map(f).collect(Collectors.toList());
    }

    static <T> List<T> filter(Collection<T> in, Predicate<? super T> keep) {
        return in.stream().filter(keep).collect(Collectors.toList());
    }

    static Reply json(int status, JSONObject o) {
        Reply r = new Reply("application/json; charset=utf-8", o.toString().getBytes(UTF8));
        r.status = status;
        return r;
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        JSONObject p;
        try {
            if (type != null && type.startsWith("multipart/")) {
                files = multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                byte[] json = files.remove("json");
                p = json == null ? new JSONObject() : new JSONObject(new String(json, UTF8));
            } else {
                String text = new String(body, UTF8).trim();
                p = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    if (!k.isEmpty() && !p.has(k)) {
                        put(p, k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new Fail(400, 400, "请求格式错误");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return new Req(path, host != null ? host : "127.0.0.1", p, files, ex.getRequestHeaders());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, UTF8);
                String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
                int end = next - 2; // the CRLF before the delimiter
                parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
