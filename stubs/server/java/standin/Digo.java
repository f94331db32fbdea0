// Stand-in for api.example / api.store.example (Digo points, coupons, records, card top-up) and shop.example (WooCommerce, OAuth 1.0a).
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.a;
import static standin.Json.o;
import static standin.StandInServer.html;
import static standin.StandInServer.json;
import static standin.StandInServer.msg;
import static standin.StandInServer.ok;

import java.security.MessageDigest;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

final class Digo {
    private static final Random RND = new Random();
    static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY", CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    static Res handle(State st, Req r) {
        List<String> s = r.seg;
        if (r.host.equals("api.example") && r.method.equals("POST") && r.rawPath.equals("/api/login")) {
            String pw = st.accounts.get(r.pz("email"));
            if (pw == null || !pw.equals(r.p("password"))) return msg(401, "帳號或密碼錯誤");
            return ok(o("access_token", st.token(), "token_type", "Bearer", "expires_in", 31536000));
        }
        if (s.size() == 5 && s.get(0).equals("payment") && s.get(4).equals("closeWindow"))
            return html(200, "success".equals(r.q.get("status")) ? "付款成功" : "付款失敗", "<p>請關閉此視窗。</p>");
        String auth = String.valueOf(r.header("Authorization"));
        if (!auth.startsWith("Bearer ") || !st.tokens.contains(auth.substring(7))) return msg(401, "Unauthenticated.");
        if (s.size() < 4) return null;
        boolean cancel = s.size() == 4 && s.get(1).equals("trans") && s.get(3).endsWith(":cancel");
        String cc = r.at(2), nn = r.at(3).replace(":cancel", "");
        if (!cc.matches("\\d+") || !nn.matches("\\d+")) return msg(404, "找不到會員");
        String me = cc + nn, path = r.method + " " + String.join("/", s.subList(0, 2)) + "/" + String.join("/", s.subList(Math.min(4, s.size()), s.size()));
        Map<String, Object> m = st.member(me);
        switch (r.host + " " + path) {
            case "api.store.example POST api/members/": {
                r.into(m, "name", "address", "gender", "email");
                if ((Boolean) m.get("welcome")) return ok(o("has_welcome_reward", "reward-unchanged"));
                m.put("welcome", true);
                st.addPoints(me, 100);
                st.record(me, "gave", "新會員贈點", 0, 0, 0, 100, false);
                return ok(o("has_welcome_reward", "rewarded"));
            }
            case "api.example GET api/members/points":
                return ok(o("points", st.points(me)));
            case "api.example GET api/members/promocodes": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : st.coupons) if (me.equals(c.get("owner"))) l.add(Json.minus(c, "owner"));
                return ok(l);
            }
            case "api.example GET api/trans/": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> t : st.trans) if (me.equals(t.get("owner")) && cancel == (Boolean) t.get("cancelled")) l.add(Json.minus(t, "owner", "cancelled"));
                return ok(l);
            }
            case "api.example POST api/members/points/transfer":
            case "api.example POST api/members/points/transfer/random":
            case "api.example POST api/members/promocodes/transfer":
            case "api.example POST api/members/promocodes/transfer/random":
                return transfer(st, r, me, path.contains("points"), path.endsWith("random"));
            case "api.example POST payment/cub/prepare": {
                int amount = r.pz("amount").matches("\\d{1,7}") ? Integer.parseInt(r.pz("amount")) : 0;
                boolean paid = amount > 0 && "member_payment".equals(r.p("type")) && StandInServer.paymentApproves.getAsBoolean();
                int id = st.next();
                st.payments.add(o("id", id, "member", me, "amount", amount, "status", paid ? "paid" : "failed"));
                if (paid) {
                    st.addPoints(me, amount);
                    st.record(me, "member_payment", "購買點數", amount, 0, 0, amount, false);
                }
                return StandInServer.paymentPage("信用卡付款", amount, "https://api.example/payment/cub/" + cc + "/" + nn
                        + "/closeWindow?status=" + (paid ? "success" : "failed") + "&payment_id=" + id);
            }
            default:
                return null;
        }
    }

    private static Res transfer(State st, Req r, String me, boolean points, boolean random) {
        String to = null;
        if (random) {
            Set<String> others = new LinkedHashSet<>(st.members.keySet());
            st.devices.forEach((p, d) -> { if ((Boolean) d.get("registered")) others.add(p); });
            others.remove(me);
            others.removeAll(st.blocked);
            if (!others.isEmpty()) to = new ArrayList<>(others).get(RND.nextInt(others.size()));
        } else to = State.norm(r.pz("country") + r.pz("phone"));
        if (to == null || to.isEmpty()) return msg(404, "找不到可贈送的會員");
        if (to.equals(me)) return msg(422, "不能贈送給自己");
        String cc = to.startsWith("886") ? "886" : to.substring(0, Math.min(3, to.length()));
        Map<String, Object> out = o("message", "ok", "country_calling_code", cc, "phone", "0" + to.substring(cc.length()));
        if (points) {
            int n = r.pz("points").matches("\\d{1,9}") ? Integer.parseInt(r.pz("points")) : 0;
            if (n <= 0 || n > st.points(me)) return msg(422, "點數不足");
            st.addPoints(me, -n);
            st.addPoints(to, n);
            st.record(me, "gave", "贈送點數給 " + to, n, 0, n, 0, false);
            st.record(to, "gave", "來自 " + me + " 的贈點", n, 0, 0, n, false);
            out.put("points", n);
            return ok(out);
        }
        List<Map<String, Object>> moving = new ArrayList<>();
        for (int k = 0; r.p("promos[" + k + "]") != null; k++) {
            Map<String, Object> found = null;
            for (Map<String, Object> c : st.coupons)
                if (me.equals(c.get("owner")) && c.get("code").equals(r.pz("promos[" + k + "]")) && "0".equals(c.get("is_used"))
                        && State.time(0).compareTo((String) c.get("expires_at")) < 0) found = c;
            if (found == null) return msg(422, "無法贈送優惠券 " + r.pz("promos[" + k + "]"));
            moving.add(found);
        }
        if (moving.isEmpty()) return msg(422, "請選擇優惠券");
        List<Object> codes = new ArrayList<>();
        for (Map<String, Object> c : moving) { c.put("owner", to); codes.add(c.get("code")); }
        out.put("promos", codes);
        return ok(out);
    }

    /** shop.example/wp-json/wc/v3: products and orders, signed with OAuth 1.0a (OAuthHttpRequestBuilder). */
    @SuppressWarnings("unchecked")
    static Res shop(State st, Req r) throws Exception {
        if (r.rawPath.equals("/checkout/closeWindow"))
            return html(200, "success".equals(r.q.get("status")) ? "付款成功" : "付款失敗", "<p>訂單 #" + r.q.get("order_id") + "</p>");
        if (!r.rawPath.startsWith("/wp-json/wc/v3/")) return null;
        String bad = oauth(st, r);
        if (bad != null) return wc(401, bad);
        String what = r.method + " " + r.at(3) + (r.seg.size() > 4 ? "/{id}" : "");
        switch (what) {
            case "GET products":
                // Returns every product with no paging, where WooCommerce gives ten per page
                // unless per_page says otherwise.
                return ok(st.products);
            case "GET orders": {
                String q = r.pz("search");
                int page = Math.max(1, Integer.parseInt(r.q.getOrDefault("page", "1"))), per = Math.max(1, Integer.parseInt(r.q.getOrDefault("per_page", "10")));
                List<Object> hits = new ArrayList<>();
                for (Map<String, Object> o : st.orders)
                    if (q.isEmpty() || Json.write(o.get("billing")).contains(q) || Json.write(o.get("shipping")).contains(q)) hits.add(o);
                return ok(hits.subList(Math.min(hits.size(), (page - 1) * per), Math.min(hits.size(), page * per)));
            }
            case "POST orders":
                break;
            default:
                return wc(404, "找不到符合 URL 和請求方式的路由。");
        }
        Object body = Json.parse(r.text().trim());
        if (!(body instanceof Map)) return wc(400, "JSON 格式錯誤");
        Map<String, Object> in = (Map<String, Object>) body;
        List<Object> items = new ArrayList<>();
        int sub = 0, ship = 0, points = 0;
        for (Map<String, Object> l : Json.maps(in.get("line_items"))) {
            Map<String, Object> product = null;
            for (Map<String, Object> p : st.products) if (String.valueOf(p.get("id")).equals(String.valueOf(l.get("product_id")))) product = p;
            int qty = Integer.parseInt(String.valueOf(l.getOrDefault("quantity", 1)));
            if (product == null || qty < 1) return wc(400, "無效的商品 ID：" + l.get("product_id"));
            int price = Integer.parseInt((String) product.get("price"));
            sub += price * qty;
            items.add(o("id", st.next(), "product_id", product.get("id"), "name", product.get("name"), "quantity", qty, "price", price, "total", String.valueOf(price * qty)));
        }
        if (items.isEmpty()) return wc(400, "訂單沒有商品");
        for (Map<String, Object> sl : Json.maps(in.get("shipping_lines"))) ship += (int) Double.parseDouble(String.valueOf(sl.get("total")));
        for (Map<String, Object> md : Json.maps(in.get("meta_data"))) if ("points".equals(md.get("key"))) points = Integer.parseInt(String.valueOf(md.get("value")));
        Map<String, Object> billing = (Map<String, Object>) in.getOrDefault("billing", new LinkedHashMap<>());
        String me = State.norm(String.valueOf(billing.get("phone")));
        if (points < 0 || points > st.points(me)) return wc(400, "點數不足");
        int total = Math.max(0, sub + ship - points), id = st.next();
        boolean paid = StandInServer.paymentApproves.getAsBoolean();
        st.orders.add(0, o("id", id, "status", paid ? "processing" : "pending", "date_created", State.time(0).replace(' ', 'T'),
                "total", String.valueOf(total), "shipping_total", String.valueOf(ship), "payment_method", in.get("payment_method"),
                "billing", billing, "shipping", in.get("shipping"), "line_items", items, "shipping_lines", in.get("shipping_lines"),
                "meta_data", a(o("id", st.next(), "key", "points", "value", String.valueOf(points)))));
        if (paid) {
            st.addPoints(me, -points);
            st.record(me, "shop_order", "購物商城訂單 #" + id, sub + ship, points, points, 0, false);
        }
        // Answers with StandInServer.paymentPage, where WooCommerce answers 201 with the created
        // order as JSON.
        return StandInServer.paymentPage("訂單 #" + id + " 信用卡付款", total,
                "https://shop.example/checkout/closeWindow?order_id=" + id + "&status=" + (paid ? "success" : "failed"));
    }

    /** Checks the query's OAuth 1.0 HMAC-SHA1 signature (RFC 5849); answers why it fails, or null. */
    private static String oauth(State st, Req r) throws Exception {
        Map<String, String> p = new TreeMap<>(Comparator.comparing(Digo::enc));
        String sig = null;
        for (String[] kv : r.query) if (kv[0].equals("oauth_signature")) sig = kv[1]; else p.put(kv[0], kv[1]);
        if (!CONSUMER_KEY.equals(p.get("oauth_consumer_key"))) return "Consumer key 無效。";
        if (sig == null || !"HMAC-SHA1".equals(p.get("oauth_signature_method"))) return "缺少 OAuth 簽章。";
        StringJoiner j = new StringJoiner("&");
        p.forEach((k, v) -> j.add(enc(k) + "=" + enc(v)));
        String base = r.method + "&" + enc("https://" + r.host + r.rawPath) + "&" + enc(j.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((CONSUMER_SECRET + "&" + p.getOrDefault("oauth_token", "")).getBytes(UTF_8), "HmacSHA1"));
        byte[] want = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8))).getBytes(UTF_8);
        if (!MessageDigest.isEqual(want, sig.getBytes(UTF_8))) return "Invalid signature - provided signature does not match.";
        // The timestamp's age is never checked, only that timestamp plus nonce is new; WooCommerce
        // also refuses timestamps more than fifteen minutes old.
        return st.nonces.add(p.get("oauth_timestamp") + p.get("oauth_nonce")) ? null : "Invalid nonce - nonce has already been used.";
    }

    /** OAuth 1.0 percent-encoding (RFC 5849 3.6): keeps letters, digits and _-.~ and %-escapes the UTF-8 bytes of the rest. */
    private static String enc(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : s.getBytes(UTF_8)) {
            char c = (char) (x & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || "_-.~".indexOf(c) >= 0)) b.append(c);
            else b.append('%').append(String.format("%02X", x & 0xff));
        }
        return b.toString();
    }

    /**
     * Only a message key, where WordPress REST errors also carry code and data.status.
     */
    private static Res wc(int status, String message) { return json(status, o("message", message)); }

}
