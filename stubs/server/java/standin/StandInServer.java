// Stand-in for the app's servers: one TLS server on 127.0.0.1:443 that answers every host by its Host header.
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.o;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** The card payment stand-in: pages answer unpaid unless a test makes this true. */
    public static volatile BooleanSupplier paymentApproves = () -> false;
    private static final State ST = new State();
    /** A plain 16x16 placeholder picture for any image path on the gift picture's host. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4f6aBJMQwqmFUw/DVAACOvUsfBb3M4gAAAABJRU5ErkJggg==");
    private static HttpsServer server;

    public static State state() { return ST; }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server listening on https://" + System.getProperty("standin.bind", "127.0.0.1") + ":443");
    }

    /** Starts the server once per JVM; returns when it listens. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] pw = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore())) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.bind", "127.0.0.1")), 443), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.setExecutor(Executors.newCachedThreadPool());
            s.createContext("/", StandInServer::exchange);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static File keystore() {
        for (String p : new String[]{System.getProperty("standin.keystore"), "stubs/server/standin.p12", System.getProperty("javax.net.ssl.trustStore")})
            if (p != null && new File(p).isFile()) return new File(p);
        throw new IllegalStateException("standin.p12 not found (run from the project root or set -Dstandin.keystore)");
    }

    /** One request: method, host, decoded path segments, query and form/multipart parameters. */
    static final class Req {
        final String method, host, rawPath;
        final List<String> seg = new ArrayList<>();
        final List<String[]> query = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>(), f = new LinkedHashMap<>();
        final Map<String, Object[]> files = new HashMap<>();  // part name -> {filename, type, bytes}
        final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            rawPath = ex.getRequestURI().getRawPath();
            for (String s : rawPath.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
            parse(ex.getRequestURI().getRawQuery(), q, query);
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) parse(text(), f, new ArrayList<>());
            else if (ct.startsWith("multipart/")) multipart(ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }

        private static void parse(String s, Map<String, String> into, List<String[]> pairs) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8);
                into.putIfAbsent(k, v);
                pairs.add(new String[]{k, v});
            }
        }

        private void multipart(String boundary) {
            String all = new String(body, ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || part.length() < h + 6) continue;
                String heads = part.substring(0, h), name = attr(heads, "\\bname=\"([^\"]*)\""), file = attr(heads, "filename=\"([^\"]*)\"");
                byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (file != null) files.put(name, new Object[]{file, attr(heads, "(?i)content-type:\\s*([^\\r\\n;]+)"), data});
                else if (name != null) f.put(name, new String(data, UTF_8));
            }
        }

        private static String attr(String s, String re) {
            Matcher m = Pattern.compile(re).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        /** A form field, else a query parameter. */
        String p(String k) { return f.containsKey(k) ? f.get(k) : q.get(k); }

        String pz(String k) { String v = p(k); return v == null ? "" : v.trim(); }

        void into(Map<String, Object> m, String... keys) { for (String k : keys) if (p(k) != null) m.put(k, p(k)); }

        String at(int k) { return k < seg.size() ? seg.get(k) : ""; }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        String text() { return new String(body, UTF_8); }
    }

    record Res(int code, String type, byte[] body) {}

    static Res json(int code, Object v) { return new Res(code, "application/json; charset=utf-8", Json.write(v).getBytes(UTF_8)); }

    static Res ok(Object v) { return json(200, v); }

    static Res msg(int code, String message) { return json(code, o("message", message)); }

    static Res err(int code, String error) { return json(code, o("error", error)); }

    static Res html(int code, String title, String body) {
        return new Res(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(UTF_8));
    }

    /** The billing stand-in's card page: it ends at once on the closeWindow URL, success only when approved. */
    static Res paymentPage(String title, int amount, String end) {
        return html(200, title, "<meta http-equiv=\"refresh\" content=\"1;url=" + end + "\"><p>金額 NT$ " + amount + "</p><p>"
                + (end.contains("success") ? "付款完成" : "付款未完成：此信用卡付款未獲授權") + "</p><a id=\"closeWindow\" href=\"" + end + "\">返回</a>");
    }

    private static void exchange(HttpExchange ex) {
        Res res;
        String where = ex.getRequestMethod() + " https://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            synchronized (ST) {
                res = route(r);
            }
        } catch (IllegalArgumentException e) {
            res = err(400, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            res = err(500, e.toString());
        }
        if (res == null) res = err(404, "Not Found");
        System.out.println(where + " -> " + res.code());
        try {
            ex.getResponseHeaders().set("Content-Type", res.type());
            ex.sendResponseHeaders(res.code(), res.body().length == 0 ? -1 : res.body().length);
            ex.getResponseBody().write(res.body());
        } catch (Exception e) {
            System.out.println(where + " not answered: " + e);
        } finally {
            ex.close();
        }
    }

    private static Res route(Req r) throws Exception {
        if (r.method.equals("GET") && r.at(0).equals("uploads")) {
            Object[] file = ST.files.get(r.rawPath);
            return file == null ? null : new Res(200, (String) file[0], (byte[]) file[1]);
        }
        switch (r.host) {
            case "messaging.example":
            case "voice-service.example": return Ditel.handle(ST, r);
            case "api.example":
            case "api.store.example": return Digo.handle(ST, r);
            case "shop.example": return Digo.shop(ST, r);
            case "play.google.com": return play(r);
            case "firebaseio.example": return firebase(r);
            case "img.lovepik.com": return r.method.equals("GET") ? new Res(200, "image/png", PLACEHOLDER_PNG) : null;
            default: return null;
        }
    }

    /** Play Store details page: AppUpdater reads the 8th ".hAyfc .htlgb" element. */
    private static Res play(Req r) {
        if (!r.rawPath.equals("/store/apps/details")) return null;
        if (!"com.draletia.ditel".equals(r.q.get("id"))) return html(404, "找不到應用程式", "<p>我們找不到這個應用程式。</p>");
        String[][] rows = {{"更新日期", State.time(0).substring(0, 10)}, {"大小", "8.4M"}, {"安裝次數", "1,000+"},
                {"內容分級", "3 歲以上"}, {"互動元素", "使用者互動"}, {"Android 最低版本需求", "5.0 以上"},
                {"提供者", "Draletia"}, {"目前版本", ST.playVersion}};
        StringBuilder b = new StringBuilder("<div class=\"IxB2fe\">");
        for (String[] row : rows) b.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(row[0])
                .append("</div><span class=\"htlgb\">").append(row[1]).append("</span></div>");
        return html(200, "Ditel - Google Play 應用程式", b.append("</div>").toString());
    }

    /** Firebase Realtime Database protocol: /db/<path>, long poll with ?after=. */
    @SuppressWarnings("unchecked")
    private static Res firebase(Req r) throws InterruptedException {
        if (!r.at(0).equals("db")) return null;
        List<String> path = r.seg.subList(1, r.seg.size());
        switch (r.method) {
            case "GET":
                // The ?after long poll, which holds the request up to 20 seconds until version
                // passes the given number, belongs to this stub alone; Firebase's REST API has
                // paths ending in .json and streams changes as server-sent events instead.
                if (r.q.containsKey("after")) {
                    long after = Long.parseLong(r.q.get("after")), until = System.currentTimeMillis() + 20000;
                    for (long left = 20000; ST.version <= after && left > 0; left = until - System.currentTimeMillis()) ST.wait(left);
                }
                return ok(o("version", ST.version, "value", ST.fbGet(String.join("/", path))));
            case "PUT":
                // A PUT answers with the new version number here, whereas Firebase's REST API
                // answers a PUT with the data it wrote.
                return ok(o("version", ST.fbSet(new ArrayList<>(path), Json.parse(r.text()))));
            case "PATCH":
                Object v = Json.parse(r.text());
                if (!(v instanceof Map)) throw new IllegalArgumentException("PATCH needs an object");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    List<String> p = new ArrayList<>(path);
                    p.addAll(State.keys(e.getKey()));
                    ST.fbSet(p, e.getValue());
                }
                return ok(o("version", ST.version));
            // POST falls here and gets 405, unlike Firebase, whose REST API answers a POST by
            // adding the body under a newly generated child key.
            default:
                return err(405, "Method Not Allowed");
        }
    }
}
