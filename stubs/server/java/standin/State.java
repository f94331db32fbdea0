// Stand-in for the app's servers' data: everything they remember, in memory, seeded with a little to show.
package standin;

import static standin.Json.a;
import static standin.Json.o;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

/** All members are guarded by this object's monitor (the server handles each request under it). */
public final class State {
    public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // phone (886...) -> device
    public final Map<String, String> codes = new HashMap<>(); // phone -> last SMS code
    public final Set<String> blocked = new HashSet<>();
    public final List<Map<String, Object>> contacts = new ArrayList<>(); // each has "owner"
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final List<Map<String, Object>> pushes = new ArrayList<>(); // notifications "sent"
    public final Map<String, Object> tree = new LinkedHashMap<>(); // Firebase database
    public long version = 1;
    public final Map<String, Map<String, Object>> members = new LinkedHashMap<>(); // Digo members by phone
    public final List<Map<String, Object>> coupons = new ArrayList<>(); // each has "owner"
    public final List<Map<String, Object>> trans = new ArrayList<>(); // point records, newest first
    public final List<Map<String, Object>> payments = new ArrayList<>();
    public final List<Map<String, Object>> products = new ArrayList<>();
    public final List<Map<String, Object>> orders = new ArrayList<>(); // newest first
    public final List<Map<String, Object>> infos = new ArrayList<>();
    public final List<Map<String, Object>> restaurants = new ArrayList<>();
    public final Map<String, Object[]> files = new HashMap<>(); // path -> {type, bytes}
    public final Map<String, String> accounts = new HashMap<>(); // Digo login
    public final Set<String> tokens = new HashSet<>();
    public final Set<String> nonces = new HashSet<>();
    /** Current version on the Play Store page of com.draletia.ditel. */
    public volatile String playVersion = "1.4.2";
    int seq = 100;

    /** A text chat ("text_chat") or call ("person"/"group") room. */
    public static final class Room {
        public final String name, type, call, creator, session;
        public final List<String> members = new ArrayList<>();
        public final Map<String, String> states = new LinkedHashMap<>(); // call state per phone
        public final Map<String, Integer> unread = new LinkedHashMap<>();
        public boolean active = true;

        Room(String name, String type, String call, String creator, String session) {
            this.name = name; this.type = type; this.call = call; this.creator = creator; this.session = session;
        }
    }

    State() {
        accounts.put("user@mail.example", "PASSWORD_PLACEHOLDER");
        String[] colors = {"e53935", "43a047", "1e88e5", "fdd835", "8e24aa", "fb8c00"};
        for (int k = 0; k < colors.length; k++) files.put("/uploads/seed/" + k + ".png", new Object[]{"image/png", png(colors[k])});
        String[][] news = {{"info", "新會員加入即贈 100 點"}, {"info", "商城全館滿千免運"}, {"info", "推薦好友各得 50 點"},
                {"notification", "系統維護通知：本週日凌晨 2 點至 4 點"}};
        for (int k = 0; k < news.length; k++) {
            String t = time(-k * 24L * 60);
            infos.add(o("id", k + 1, "content", news[k][1], "created_at", t, "updated_at", t, "typing", news[k][0],
                    "link", "https://messaging.example/pages/infos/" + (k + 1),
                    "image", o("url", img(k), "thumb", o("url", img(k)))));
        }
        String[] stores = {"鼎泰小館", "山城咖啡", "海港燒肉"};
        for (int k = 0; k < stores.length; k++)
            restaurants.add(o("name", stores[k], "image", o("url", img(k + 3)), "sort", String.valueOf(k + 1),
                    "url", "https://messaging.example/pages/restaurants/" + (k + 1)));
        Object[][] items = {{"銅鑼燒(5入) 紅豆(3入)+抹茶(2入)", 250, 300}, {"手工鳳梨酥禮盒(12入)", 480, 520},
                {"阿里山高山茶 150g", 650, 800}, {"綜合堅果罐 300g", 320, 320}};
        for (int k = 0; k < items.length; k++)
            products.add(o("id", k + 11, "name", items[k][0], "description", "<p>" + items[k][0] + "，新鮮直送。</p>",
                    "price", String.valueOf(items[k][1]), "regular_price", String.valueOf(items[k][2]),
                    "images", a(o("src", "https://shop.example/uploads/seed/" + k + ".png"))));
        for (String p : new String[]{"886912345678", "886987654321"}) {
            Map<String, Object> d = device(p);
            d.put("registered", true);
            d.put("name", p.endsWith("678") ? "王小明" : "陳美麗");
        }
        member("886912345678").put("points", 1200);
        member("886987654321").put("points", 300);
        coupon("886912345678", "WELCOME100", "新會員禮：100", 100, "0", time(60L * 24 * 90));
        coupon("886912345678", "COFFEE50", "山城咖啡折價券：50", 50, "0", time(60L * 24 * 30));
        coupon("886912345678", "BBQ200", "海港燒肉折價券：200", 200, "1", time(60L * 24 * 10));
        coupon("886912345678", "OLD30", "舊年度折價券：30", 30, "0", time(-60L * 24 * 5));
        record("886912345678", "purchased", "鼎泰小館", 800, 0, 0, 80, false);
        record("886912345678", "purchased", "山城咖啡", 300, 100, 100, 0, false);
        record("886912345678", "purchased", "海港燒肉", 1500, 0, 0, 150, true);
    }

    /** Phone numbers as the app saves them: 886 and the national number, digits only. */
    public static String norm(String p) {
        String d = p == null ? "" : p.replaceAll("\\D", "");
        if (d.length() == 10 && d.startsWith("0")) return "886" + d.substring(1);
        if (d.length() == 9 && d.startsWith("9")) return "886" + d;
        return d;
    }

    static String time(long minutesFromNow) {
        return LocalDateTime.now().plusMinutes(minutesFromNow).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String img(int k) { return "https://messaging.example/uploads/seed/" + k + ".png"; }

    int next() { return ++seq; }

    /** The device of a phone; one that never registered has registered=false. */
    synchronized Map<String, Object> device(String phone) {
        return devices.computeIfAbsent(phone, p -> o("id", next(), "phone_number", p, "registered", false, "udid", "",
                "device_token", "", "device_type", "", "avatar_url", "https://voice-service.example/avatars/original/missing.png",
                "name", "", "address", "", "gender", "", "email", "", "membership", "", "referral", "",
                "missed_call_qty", 0, "created_at", time(0)));
    }

    synchronized Map<String, Object> member(String phone) {
        return members.computeIfAbsent(phone, p -> o("phone", p, "points", 0, "welcome", false));
    }

    synchronized void coupon(String owner, String code, String description, int discount, String used, String expires) {
        coupons.add(o("id", next(), "owner", owner, "code", code, "description", description, "discount", discount,
                "discount_type", "fixed_cart", "is_used", used, "expires_at", expires, "notes", "限本人使用，每次限用一張"));
    }

    /** Adds a point record (F_1 lists): amount spent, discount the points took off; amounts are strings, time "yyyy-MM-dd HH:mm". */
    public synchronized void record(String owner, String type, String store, int amount, int discount, int redeemPoints, int gain, boolean cancelled) {
        trans.add(0, o("id", next(), "owner", owner, "type", type, "store_name", store, "time", time(0).substring(0, 16),
                "amount", String.valueOf(amount), "redeem_amount", String.valueOf(discount),
                "redeem_points", String.valueOf(redeemPoints), "gain_points", String.valueOf(gain), "cancelled", cancelled));
    }

    // ---- for tests ----
    public synchronized String lastCode(String phone) { return codes.get(norm(phone)); }

    public synchronized void block(String phone) { blocked.add(norm(phone)); }

    public synchronized int points(String phone) { return (Integer) member(norm(phone)).get("points"); }

    public synchronized void setPoints(String phone, int points) { member(norm(phone)).put("points", points); }

    synchronized void addPoints(String phone, int n) { setPoints(phone, points(phone) + n); }

    /** A valid Digo access token (what POST /api/login hands out). */
    public synchronized String token() {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.add(t);
        return t;
    }

    /** Value at a slash-separated Firebase path, or null. */
    public synchronized Object fbGet(String path) {
        Object v = tree;
        for (String k : keys(path)) v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
        return v;
    }

    /** Sets a Firebase value (null deletes) and wakes the long polls. */
    public synchronized long fbSet(String path, Object value) { return fbSet(keys(path), value); }

    static List<String> keys(String path) {
        List<String> l = new ArrayList<>(Arrays.asList(path.split("/")));
        l.removeIf(String::isEmpty);
        return l;
    }

    @SuppressWarnings("unchecked")
    synchronized long fbSet(List<String> path, Object value) {
        value = clean(value);
        if (path.isEmpty()) {
            tree.clear();
            // A value that is not an object, written at the root, leaves the tree empty here,
            // whereas Firebase stores a plain value at the root.
            if (value instanceof Map) tree.putAll((Map<String, Object>) value);
        } else {
            List<Map<String, Object>> chain = new ArrayList<>();
            Map<String, Object> m = tree;
            for (String k : path.subList(0, path.size() - 1)) {
                chain.add(m);
                Object c = m.get(k);
                if (!(c instanceof Map)) { c = new LinkedHashMap<String, Object>(); if (value != null) m.put(k, c); }
                m = (Map<String, Object>) c;
            }
            if (value == null) m.remove(path.get(path.size() - 1));
            else m.put(path.get(path.size() - 1), value);
            for (int k = chain.size() - 1; k >= 0 && m.isEmpty(); k--) { chain.get(k).remove(path.get(k)); m = chain.get(k); }
        }
        version++;
        notifyAll();
        return version;
    }

    /** Firebase keeps no nulls, empty objects or arrays (arrays become index-keyed objects). */
    private static Object clean(Object v) {
        // Lists are kept as maps keyed "0", "1" and so on, so fbGet hands them back as maps,
        // unlike Firebase, which returns an object whose keys are mostly sequential integers as an
        // array.
        if (v instanceof List) {
            Map<String, Object> m = new LinkedHashMap<>();
            List<?> l = (List<?>) v;
            for (int k = 0; k < l.size(); k++) m.put(String.valueOf(k), l.get(k));
            v = m;
        }
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new LinkedHashMap<>();
        ((Map<?, ?>) v).forEach((k, c) -> { Object x = clean(c); if (x != null) m.put(String.valueOf(k), x); });
        return m.isEmpty() ? null : m;
    }

    private static byte[] png(String hex) {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, Integer.parseInt(hex, 16));
        im.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }
}
