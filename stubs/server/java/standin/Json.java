// Stand-in for the servers' JSON: a small reader and writer (maps, lists, strings, numbers, booleans, null).
package standin;

import java.util.*;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String s) {
        Json j = new Json(s);
        Object v = j.value();
        j.ws();
        if (j.i != s.length()) throw new IllegalArgumentException("JSON: trailing data at " + j.i);
        return v;
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        w(b, v);
        return b.toString();
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** A copy without the given keys. */
    static Map<String, Object> minus(Map<String, Object> m, String... keys) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : keys) c.remove(k);
        return c;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object v) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (v instanceof List) for (Object e : (List<?>) v) if (e instanceof Map) l.add((Map<String, Object>) e);
        return l;
    }

    static List<Object> a(Object... v) { return new ArrayList<>(Arrays.asList(v)); }

    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private boolean eat(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) { i++; return true; }
        return false;
    }

    private void need(char c) { if (!eat(c)) throw new IllegalArgumentException("JSON: expected " + c + " at " + i); }

    private Object value() {
        ws();
        if (i >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(i);
        if (eat('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (eat('}')) return m;
            do { ws(); String k = str(); need(':'); m.put(k, value()); } while (eat(','));
            need('}');
            return m;
        }
        if (eat('[')) {
            List<Object> l = new ArrayList<>();
            if (eat(']')) return l;
            do l.add(value()); while (eat(','));
            need(']');
            return l;
        }
        if (c == '"') return str();
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w.equals("true")); }
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(st, i);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected " + c + " at " + st);
        // Whole numbers come back as Long and others as Double, and the scan takes number forms
        // that JSON's grammar rejects, such as a leading '+' or leading zeros ("007" gives 7),
        // where a standard JSON parser throws.
        try { return Long.parseLong(n); } catch (NumberFormatException e) { return Double.parseDouble(n); }
    }

    private String str() {
        if (i >= s.length() || s.charAt(i) != '"') throw new IllegalArgumentException("JSON: expected string at " + i);
        StringBuilder b = new StringBuilder();
        for (i++; ; i++) {
            char c = s.charAt(i);
            if (c == '"') { i++; return b.toString(); }
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(++i);
            if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append("btnfr".indexOf(c) < 0 ? c : "\b\t\n\f\r".charAt("btnfr".indexOf(c)));
        }
    }

    private static void w(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                q(b, String.valueOf(e.getKey()));
                b.append(':');
                w(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) v) { b.append(sep); w(b, e); sep = ","; }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else q(b, v.toString());
    }

    private static void q(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
