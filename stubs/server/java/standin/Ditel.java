// Stand-in for messaging.example and voice-service.example (/v2): devices, codes, blocks, rooms, contacts, memberships.
package standin;

import static standin.Json.o;
import static standin.StandInServer.err;
import static standin.StandInServer.html;
import static standin.StandInServer.json;
import static standin.StandInServer.msg;
import static standin.StandInServer.ok;

import java.util.*;
import standin.State.Room;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

final class Ditel {
    private static final Random RND = new Random();
    static final String API_KEY = "46000001";

    static Res handle(State st, Req r) {
        if (r.at(0).equals("pages")) return page(st, r);
        if (!r.at(0).equals("v2")) return null;
        String m = r.method, a = r.at(1), b = r.at(2), c = r.at(3), me = State.norm(r.p("phone_number"));
        String key = m + " " + a + (b.isEmpty() ? "" : "/" + (b.matches("\\d+") || a.equals("rooms") && !c.isEmpty() ? "{x}" : b)) + (c.isEmpty() ? "" : "/" + c);
        Map<String, Object> dev = me.isEmpty() ? null : st.device(me);
        switch (key) {
            case "POST devices/verify_phone": {
                if (me.isEmpty()) return err(422, "缺少 phone_number");
                String code = String.format("%06d", RND.nextInt(1000000));
                st.codes.put(me, code);
                System.out.println("SMS to " + me + ": code " + code);
                return msg(200, "驗證碼已發送至 " + me);
            }
            case "POST devices/verify_phone_mobile_token":
                return msg(200, !me.isEmpty() && r.pz("mobile_token").equals(st.codes.get(me)) ? "True" : "False");
            case "GET devices/{x}": {
                Map<String, Object> d = st.devices.get(State.norm(b));
                return !reg(d) ? err(404, "找不到此裝置") : ok(deviceJson(d));
            }
            case "POST devices": {
                if (dev == null) return err(422, "缺少 phone_number");
                r.into(dev, "udid", "device_token", "device_type");
                dev.put("registered", true);
                Object[] avatar = r.files.get("avatar");
                if (avatar != null) dev.put("avatar_url", store(st, r, avatar));
                Map<String, Object> out = o("message", "裝置資料已更新");
                out.putAll(deviceJson(dev));
                return ok(out);
            }
            case "PATCH devices/update_personal_info":
                if (!reg(dev)) return err(404, "找不到此裝置");
                r.into(dev, "name", "address", "gender", "email");
                return msg(200, "個人資料已更新");
            case "POST devices/referral_code_exist":
                return dev != null && !"".equals(dev.get("referral")) ? ok(o("message", "已輸入過推薦碼", "tiwe_referral", dev.get("referral")))
                        : err(200, "尚未輸入推薦碼");
            case "GET devices/{x}/rooms": {
                String who = State.norm(b), type = r.pz("room_type");
                List<Object> l = new ArrayList<>();
                for (Room room : st.rooms.values()) if (room.members.contains(who) && (type.isEmpty() || type.equals(room.type))) l.add(roomJson(st, room, who));
                return ok(l);
            }
            case "GET tiweBlocks":
                return msg(200, st.blocked.contains(me) ? "Blocked" : "Not blocked");
            case "GET infos": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> i : st.infos) if (r.pz("typing").isEmpty() || r.pz("typing").equals(i.get("typing"))) l.add(i);
                return ok(l);
            }
            case "GET restaurants":
                return ok(o("restaurants", st.restaurants));
            case "POST messages":
            case "POST messages/upload": {
                Room room = st.rooms.get(r.pz("room_name"));
                if (room == null) return msg(404, "找不到聊天室");
                if (!room.members.contains(me)) return msg(403, "不是聊天室成員");
                if (key.endsWith("upload")) {
                    Object[] file = r.files.get("attachment");
                    return file == null ? err(422, "缺少 attachment") : ok(o("file_url", store(st, r, file)));
                }
                room.unread.replaceAll((p, n) -> p.equals(me) ? n : n + 1);
                for (String p : room.members) if (!p.equals(me)) push(st, p, "send_message", me, room, r.pz("message"));
                return msg(200, "訊息已送出");
            }
            case "PATCH rooms/clean_missed_call_qty":
                if (dev == null) return err(422, "缺少 phone_number");
                dev.put("missed_call_qty", 0);
                return ok(o("message", "已清除未讀", "total_unread_qty", total(st, me)));
            case "PATCH rooms/{x}/clean_unread_qty": {
                Room room = st.rooms.get(b);
                if (room == null) return msg(404, "找不到聊天室");
                room.unread.replace(me, 0);
                return ok(o("message", "已清除未讀", "total_unread_qty", total(st, me)));
            }
            case "POST rooms/create_text_chatroom":
            case "POST rooms/create_voice_chatroom":
                return create(st, r, me, b.equals("create_text_chatroom"));
            case "GET rooms/{x}/invite":
            case "POST rooms/{x}/answer":
            case "POST rooms/{x}/refuse":
            case "POST rooms/{x}/hang_up":
                return call(st, r, me, st.rooms.get(b), c);
            case "GET contacts": {
                if (me.isEmpty()) return msg(422, "缺少 phone_number");
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> ct : st.contacts) if (me.equals(ct.get("owner"))) l.add(contactJson(st, ct));
                return ok(o("contacts", l));
            }
            case "POST contacts/send_friend_request": {
                String friend = r.pz("friend_phone_number");
                if (me.isEmpty() || State.norm(friend).isEmpty()) return msg(422, "缺少電話號碼");
                if (State.norm(friend).equals(me)) return msg(200, "不能加入自己");
                for (Map<String, Object> ct : st.contacts)
                    if (me.equals(ct.get("owner")) && State.norm((String) ct.get("friend_phone_number")).equals(State.norm(friend)))
                        return msg(200, "此聯絡人已經加入");
                String now = State.time(0);
                st.contacts.add(o("id", st.next(), "owner", me, "device_id", dev.get("id"), "friend_device_id", st.device(State.norm(friend)).get("id"),
                        "friend_alias", r.pz("friend_alias"), "state", "accepted", "approved_at", now, "created_at", now, "updated_at", now,
                        "friend_phone_number", friend));
                return msg(200, "新增聯絡人成功");
            }
            case "PATCH contacts/{x}":
            case "DELETE contacts/{x}": {
                Map<String, Object> ct = null;
                for (Map<String, Object> x : st.contacts) if (me.equals(x.get("owner")) && String.valueOf(x.get("id")).equals(b)) ct = x;
                if (ct == null) return msg(404, "找不到聯絡人");
                if (m.equals("DELETE")) { st.contacts.remove(ct); return msg(200, "刪除聯絡人成功"); }
                ct.put("friend_alias", r.pz("friend_alias"));
                ct.put("updated_at", State.time(0));
                return msg(200, "更新聯絡人成功");
            }
            case "GET tiweMemberships/list":
                if (!reg(dev)) return err(200, "找不到此裝置");
                return ok(o("message", "Ok", "tiwe_membership", dev.get("membership")));
            case "POST tiweMemberships": {
                String no = r.pz("membership_number");
                if (!reg(dev)) return err(200, "找不到此裝置");
                if (!"".equals(dev.get("membership"))) return err(200, "已輸入過會員編號");
                if (!no.matches("[A-Za-z0-9]{8}")) return err(200, "會員編號須為 8 碼英數字");
                for (Map<String, Object> d : st.devices.values()) if (no.equalsIgnoreCase((String) d.get("membership"))) return err(200, "此會員編號已被使用");
                dev.put("membership", no);
                return msg(200, "ok");
            }
            case "POST tiweReferrals": {
                String code = State.norm(r.pz("referral_code"));
                if (!reg(dev)) return err(200, "找不到此裝置");
                if (!"".equals(dev.get("referral"))) return msg(200, "已輸入過推薦碼");
                if (code.equals(me)) return msg(200, "不能輸入自己的號碼");
                if (!code.equals("686868686868")) {
                    Map<String, Object> up = st.devices.get(code);
                    if (!reg(up)) return msg(200, "查無此推薦人");
                    for (String p = code; st.devices.containsKey(p) && !p.isEmpty(); p = (String) st.devices.get(p).get("referral"))
                        if (p.equals(me)) return msg(200, "此號碼為下線");
                }
                dev.put("referral", code);
                return msg(200, "ok");
            }
            default:
                return null;
        }
    }

    private static Res create(State st, Req r, String me, boolean text) {
        List<String> callees = split(r.pz("callee_phone_numbers"));
        if (me.isEmpty() || callees.isEmpty()) return err(422, "缺少電話號碼");
        if (callees.contains(me)) return msg(422, text ? "不能與自己建立聊天室" : "不能撥打給自己");
        Set<String> all = new LinkedHashSet<>(List.of(me));
        all.addAll(callees);
        for (Room room : st.rooms.values())
            if (text && room.type.equals("text_chat") && new HashSet<>(room.members).equals(all)) return ok(o("room", roomJson(st, room, me)));
        String type = text ? "text_chat" : r.pz("room_type").isEmpty() ? (callees.size() > 1 ? "group" : "person") : r.pz("room_type");
        String call = text ? "" : r.pz("call_type").isEmpty() ? "audio" : r.pz("call_type");
        if (!text && (!type.matches("person|group") || !call.matches("audio|video"))) return err(422, "room_type 或 call_type 不正確");
        Room room = new Room((text ? "text_" : "voice_") + st.next(), type, call, me, "2_MX40NjAwMDAwMX5-" + Long.toHexString(RND.nextLong()));
        Map<String, Object> fb = new LinkedHashMap<>();
        for (String p : all) { room.members.add(p); room.states.put(p, p.equals(me) ? "joined" : "created"); room.unread.put(p, 0); fb.put(p, true); }
        st.rooms.put(room.name, room);
        if (!text) return ok(voiceJson(room, me));
        st.fbSet(List.of("UsersChat", room.name), o("NickRoomName", room.name, "RoomName", room.name,
                "LastDate", String.valueOf(System.currentTimeMillis() / 1000), "Members", fb));
        return ok(o("room", roomJson(st, room, me)));
    }

    /** invite / answer / refuse / hang_up on a room made earlier. */
    private static Res call(State st, Req r, String me, Room room, String what) {
        if (room == null) return msg(404, "找不到聊天室");
        boolean voice = !room.type.equals("text_chat");
        if (what.equals("invite")) {
            List<String> phones = split(r.pz("phone_numbers"));
            if (phones.isEmpty()) return err(422, "缺少 phone_numbers");
            if (!room.active) return msg(410, "通話已結束");
            for (String p : phones) {
                if (!room.members.contains(p)) { room.members.add(p); room.unread.put(p, 0); }
                if (voice) { room.states.put(p, "ringing"); push(st, p, "invite", room.creator, room, "來電"); }
                else st.fbSet(List.of("UsersChat", room.name, "Members", p), true);
            }
            return msg(200, voice ? "撥號中..." : "已邀請 " + phones.size() + " 位成員");
        }
        if (!room.members.contains(me)) return msg(403, "不是通話成員");
        if (what.equals("hang_up")) {
            if (room.active && !"left".equals(room.states.put(me, "left"))
                    && (room.type.equals("person") || !room.states.containsValue("joined") && !room.states.containsValue("answered"))) end(st, room, me);
            return msg(200, "已掛斷");
        }
        if (!room.active) return msg(410, "通話已結束");
        if (what.equals("answer")) {
            room.states.put(me, "answered");
            return ok(voiceJson(room, me));
        }
        room.states.put(me, "refused");
        push(st, room.creator, "refuse", me, room, "拒接");
        if (room.type.equals("person") || !room.states.containsValue("ringing") && !room.states.containsValue("answered")) end(st, room, me);
        return msg(200, "已拒接");
    }

    /** Ends a call: who was still ringing has a missed call and is told it was cancelled, the others hear it end. */
    private static void end(State st, Room room, String by) {
        room.active = false;
        room.states.forEach((p, s) -> {
            if (s.equals("ringing")) st.device(p).put("missed_call_qty", (Integer) st.device(p).get("missed_call_qty") + 1);
            if (!p.equals(by) && !s.matches("refused|left")) push(st, p, s.equals("ringing") ? "refuse" : "hang_up", by, room, "通話已結束");
        });
        room.states.replaceAll((p, s) -> "ended");
    }

    private static void push(State st, String to, String action, String from, Room room, String body) {
        st.pushes.add(o("to", to, "action", action, "phone_number", from, "room_name", room.name,
                "room_type", room.type.equals("text_chat") ? "text_chat" : "voice_chat", "call_type", room.call, "body", body));
    }

    private static boolean reg(Map<String, Object> d) { return d != null && (Boolean) d.get("registered"); }

    private static int total(State st, String me) {
        int n = (Integer) st.device(me).get("missed_call_qty");
        for (Room room : st.rooms.values()) n += room.unread.getOrDefault(me, 0);
        return n;
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String p : s.split("[,;\\s]+")) if (!State.norm(p).isEmpty() && !l.contains(State.norm(p))) l.add(State.norm(p));
        return l;
    }

    /**
     * tokbox_token is just base64 of the session and phone with no signature, unlike a token
     * OpenTok issues from the API secret.
     */
    private static Map<String, Object> voiceJson(Room room, String phone) {
        return o("api_key", API_KEY, "room", o("name", room.name, "tokbox_session", room.session, "tokbox_token",
                "T1==" + Base64.getEncoder().encodeToString((room.session + "&phone=" + phone).getBytes()), "room_type", room.type, "call_type", room.call));
    }

    private static Map<String, Object> roomJson(State st, Room room, String me) {
        List<String> others = new ArrayList<>(room.members);
        others.remove(me);
        List<Object> people = new ArrayList<>();
        for (String p : others) people.add(o("phone_number", p, "avatar_url", st.device(p).get("avatar_url")));
        return o("name", room.name, "room_display_name", String.join(",", others), "room_type", room.type,
                "member_phone_numbers", others, "members", people, "unread_qty", room.unread.getOrDefault(me, 0));
    }

    private static Map<String, Object> deviceJson(Map<String, Object> d) {
        return Json.minus(d, "registered", "device_token", "membership", "referral", "missed_call_qty");
    }

    private static Map<String, Object> contactJson(State st, Map<String, Object> ct) {
        Map<String, Object> c = Json.minus(ct, "owner");
        c.put("friend_avatar_url", st.device(State.norm((String) ct.get("friend_phone_number"))).get("avatar_url"));
        return c;
    }

    /** Keeps an uploaded file and answers the URL it is served back at (an "s3" URL: the app loads only such avatars). */
    static String store(State st, Req r, Object[] file) {
        String path = "/uploads/s3/" + st.next() + "/" + String.valueOf(file[0]).replaceAll("[^A-Za-z0-9._-]", "_");
        st.files.put(path, new Object[]{file[1] == null ? "application/octet-stream" : file[1], file[2]});
        return "https://" + r.host + path;
    }

    /** The pages that info links and restaurant urls open. */
    private static Res page(State st, Req r) {
        for (Map<String, Object> i : r.at(1).equals("infos") ? st.infos : st.restaurants)
            if (r.at(2).equals(String.valueOf(i.getOrDefault("id", i.get("sort")))))
                return html(200, String.valueOf(i.getOrDefault("content", i.get("name"))),
                        "<img src=\"" + ((Map<?, ?>) i.get("image")).get("url") + "\" width=\"64\"><p>" + i.getOrDefault("content", i.get("name")) + "</p>");
        return null;
    }
}
