package com.ks.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (all of its hosts, told apart by path). It answers the app's
 * Retrofit endpoints on 127.0.0.1 from content.json and from state kept in memory for the run, in the
 * app's envelope {code, message, data, success, fail}; code 0 is success (KsResult.isOk).
 * Also serves the images (/img/*.png), sounds (/media/*.wav), uploads (/upload/*) and offline web package
 * files (/web/*) its answers name.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18190;
    /** Envelope codes: the app's KsBaseRepository refreshes the token on 1001, asks to sign in again on 1003
     *  (TokenHolder), toasts 4001/4005, and the players open the member dialog on 6000. */
    static final int OK = 0, TOKEN_INVALID = 1001, LOGIN_AGAIN = 1003, BAD_REQUEST = 4001, NOT_FOUND = 4005,
            NEED_VIP = 6000, NO_UPGRADE = 2001;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Api {
        Object call(Req r);
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StubServer running;

    final Content content;
    final UserApi users;
    final StateApi state;
    final TradeApi trade;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Integer> received = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    final String base;

    private StubServer(int port) throws IOException {
        content = Content.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        users = new UserApi(this);
        state = new StateApi(this);
        trade = new TradeApi(this);
        new ContentApi(this).register(routes);
        users.register(routes);
        state.register(routes);
        trade.register(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on the port (0: any free one); within a JVM the running one is returned. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Starts on the port of system property "stubserver.port", by default 18190. */
    public static StubServer start() {
        return start(Integer.getInteger("stubserver.port", DEFAULT_PORT));
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend stand-in on " + start().base + "/");
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // Calls for tests only (never HTTP): what an SMS would have told the user, the billing service's
    // confirmation, and how many reports of a kind arrived.

    public synchronized String issuedSmsCode(String mobile) {
        return users.smsCode(mobile);
    }

    public synchronized boolean markPaid(String tradeNo) {
        return trade.markPaid(tradeNo);
    }

    public synchronized int received(String kind) {
        return received.getOrDefault(kind, 0);
    }

    void count(String kind, int n) {
        received.merge(kind, n, Integer::sum);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", Media.png(path));
            } else if (path.equals(Media.WORD_VOICES)) {
                send(ex, 200, "application/zip", Media.wordVoices(content.words));
            } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
                send(ex, 200, "audio/wav", Media.wav(path));
            } else if (path.startsWith("/web/")) {
                byte[] file = Media.file(path);
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", file);
            } else if (path.equals("/upload")) {
                boolean stored;
                synchronized (this) {
                    stored = state.store(new Req(ex, raw));
                }
                send(ex, stored ? 200 : 403, "text/plain", new byte[0]);
            } else if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    file = state.file(path.substring("/upload/".length()));
                }
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", file);
            } else {
                answer(ex, routes.get(path), raw);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Api api, byte[] raw) throws IOException {
        if (api == null) {
            send(ex, 404, "text/plain", ("No endpoint " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                data = api.call(new Req(ex, raw));
            }
            envelope.putAll(map("code", OK, "message", "", "data", data, "success", true, "fail", false));
        } catch (ApiError e) {
            envelope.putAll(map("code", e.code, "message", e.getMessage(), "success", false, "fail", true));
        }
        JsonElement tree = GSON.toJsonTree(envelope);
        send(ex, 200, "application/json; charset=utf-8", absolute(tree).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Paths of files this server serves become full URLs on its own address. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/media/") || s.startsWith("/upload") || s.startsWith("/web/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The app's ListData: one page of items and the paging figures. */
    static Map<String, Object> listData(List<?> all, int pageNo, int size) {
        return map("hasNext", pageNo * size < all.size(), "hasPrev", pageNo > 1, "pageList", page(all, pageNo, size),
                "pageNo", pageNo, "pageSize", size, "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size);
    }

    /** One request: path, query, JSON body and headers. */
    static final class Req {
        final String path;
        final byte[] raw;
        final JsonObject body;
        private final Map<String, String> query = new HashMap<>();
        private final Headers headers;

        Req(HttpExchange ex, byte[] raw) {
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            this.raw = raw;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
            body = parse(raw);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private static JsonObject parse(byte[] raw) {
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String q(String name) {
            return query.getOrDefault(name, "").trim();
        }

        int qInt(String name, int orElse) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return orElse;
            }
        }

        /** A query size: at least 1, and the given default when absent. */
        int size(String name, int orElse) {
            return Math.max(1, qInt(name, orElse));
        }

        String b(String name) {
            return str(body, name);
        }

        JsonArray array(String name) {
            JsonElement e = body == null ? null : body.get(name);
            if (e == null || !e.isJsonArray()) throw new ApiError(BAD_REQUEST, name + " missing");
            return e.getAsJsonArray();
        }

        static String str(JsonObject o, String name) {
            JsonElement e = o == null ? null : o.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static int num(String value, String name) {
            try {
                return Integer.parseInt(need(value, name));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, name + " is not a number");
            }
        }

        static String need(String value, String name) {
            if (value == null || value.trim().isEmpty()) throw new ApiError(BAD_REQUEST, name + " missing");
            return value.trim();
        }
    }
}
