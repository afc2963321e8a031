/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * 后台替身：127.0.0.1:8090 上的 HTTP 服务，数据全在内存（{@link Store}）。
 * 接口按“方法 + 精确路径”登记（各组接口在自己的类里 register），答复统一为
 * {"status":0,"msg":"...","data":...}；失败时 status 为 1，msg 说明原因。
 */
public class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8090;

    private static BackendServer instance;

    /** 一个接口：读请求，返回 data（或 {@link Ok}），失败时抛 {@link Fail}。 */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    /** 失败答复：status 1，msg 为原因；少数接口失败时也要带 data（如 false）。 */
    public static class Fail extends RuntimeException {
        final Object data;

        public Fail(String msg) {
            this(msg, null);
        }

        public Fail(String msg, Object data) {
            super(msg);
            this.data = data;
        }
    }

    /** 成功答复，带自定的 msg。 */
    public static class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static Ok ok(String msg, Object data) {
        return new Ok(msg, data);
    }

    /** JSON 正文里的字符串字段（没有或为 null 时为 null）。 */
    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** JSON 正文里的整数字段（没有时为 absent），格式不对即失败。 */
    public static int num(JsonObject o, String name, int absent) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return absent;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new Fail("参数" + name + "格式不正确");
        }
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    final Gson gson = new Gson();
    private final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Map<String, Api>> routes = new ConcurrentHashMap<>();
    private final List<Map.Entry<Predicate<String>, HttpHandler>> others = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.createContext("/", this::dispatch);
    }

    /** 启动（每个 JVM 只有一个实例，重复调用返回同一个）。 */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                BackendServer s = new BackendServer();
                AccountHandlers.register(s);
                FileHandlers.register(s);
                ProfileHandlers.register(s);
                CollegeHandlers.register(s);
                ImHandlers.register(s);
                ExamHandlers.register(s);
                InstitutionHandlers.register(s);
                SearchHandlers.register(s);
                HomeHandlers.register(s);
                SchoolHandlers.register(s);
                PostHandlers.register(s);
                CircleHandlers.register(s);
                ShowHandlers.register(s);
                ProblemHandlers.register(s);
                OrderHandlers.register(s);
                s.http.start();
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException("后台替身无法在 " + HOST + ":" + PORT + " 启动", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("后台替身已启动: http://" + HOST + ":" + PORT + "/");
        Thread.currentThread().join();
    }

    public Store store() {
        return store;
    }

    /** 最近一次为该手机号生成的短信验证码（没有则为 null）。 */
    public String lastCode(String phone) {
        Store.Code c = store.codes.get(phone);
        return c == null ? null : c.code;
    }

    /** 登记一个接口（精确路径）。 */
    public void on(String method, String path, Api api) {
        routes.computeIfAbsent(path, k -> new ConcurrentHashMap<>()).put(method, api);
    }

    /** 登记一个处理器，接手不属于任何接口、且满足条件的路径（原样处理 HTTP）。 */
    public void onOther(Predicate<String> pathTest, HttpHandler handler) {
        others.add(new AbstractMap.SimpleEntry<>(pathTest, handler));
    }

    /** 按请求带的 token（header、query 或表单字段）找到用户，找不到即失败。 */
    public Store.User user(Req req) {
        String token = req.token();
        if (token == null || token.isEmpty()) throw new Fail("请先登录");
        Store.User u = store.byToken.get(token);
        if (u == null) throw new Fail("登录已失效，请重新登录");
        return u;
    }

    /** 带了有效 token 时的用户，否则为 null（不登录也能用的接口）。 */
    public Store.User viewer(Req req) {
        String token = req.token();
        return token == null ? null : store.byToken.get(token);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Api> byMethod = routes.get(path);
            if (byMethod != null) {
                Api api = byMethod.get(ex.getRequestMethod());
                if (api == null) {
                    sendJson(ex, 405, envelope(1, "不支持的请求方法", null));
                } else {
                    answer(ex, api);
                }
                return;
            }
            for (Map.Entry<Predicate<String>, HttpHandler> e : others) {
                if (e.getKey().test(path)) {
                    e.getValue().handle(ex);
                    return;
                }
            }
            sendJson(ex, 404, envelope(1, "接口不存在", null));
        } finally {
            ex.close();
        }
    }

    void answer(HttpExchange ex, Api api) throws IOException {
        JsonObject body;
        try {
            Object r = api.handle(new Req(ex, gson));
            body = r instanceof Ok ? envelope(0, ((Ok) r).msg, ((Ok) r).data) : envelope(0, "成功", r);
        } catch (Fail f) {
            body = envelope(1, f.getMessage(), f.data);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(1, "服务器错误", null));
            return;
        }
        sendJson(ex, 200, body);
    }

    private JsonObject envelope(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] bytes = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** 一次请求：query 参数、表单字段、JSON 正文、header。 */
    public static class Req {
        public final HttpExchange ex;
        private final Gson gson;
        private final Map<String, String> query;
        private final Map<String, String> form;
        private final byte[] body;
        private final boolean isForm;

        Req(HttpExchange ex, Gson gson) throws IOException {
            this.ex = ex;
            this.gson = gson;
            this.query = parse(ex.getRequestURI().getRawQuery());
            this.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            this.isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
            this.form = isForm ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        }

        private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
            Map<String, String> m = new HashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            return m;
        }

        public String query(String name) {
            return query.get(name);
        }

        public String form(String name) {
            return form.get(name);
        }

        /** 重复出现的表单字段的全部值（如 userId=3&userId=7），没有时为空。 */
        public List<String> forms(String name) throws UnsupportedEncodingException {
            List<String> values = new ArrayList<>();
            if (!isForm || body.length == 0) return values;
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0 && URLDecoder.decode(pair.substring(0, i), "UTF-8").equals(name)) {
                    values.add(URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            return values;
        }

        /** query 参数或表单字段。 */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        /** 整数参数；没给时为 null，格式不对即失败。 */
        public Integer intParam(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数" + name + "格式不正确");
            }
        }

        /** 原样的请求正文 */
        public byte[] body() {
            return body;
        }

        public String header(String name) {
            Headers h = ex.getRequestHeaders();
            return h.getFirst(name);
        }

        /** JSON 正文（空正文或不是对象即失败）。 */
        public JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new Fail("请求数据格式不正确");
        }

        public <T> T json(Class<T> type) {
            return gson.fromJson(json(), type);
        }

        /** header token，否则 query/表单字段 token。 */
        public String token() {
            String t = header("token");
            return t != null && !t.isEmpty() ? t : param("token");
        }
    }
}
