package com.draletia.ditel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;
import standin.State;

/** What another member's device does: asks the voice service (as its app would) and writes to the chat database. */
public abstract class ChatTestSupport extends AppTestSupport {

    /** A request to voice-service.example/v2 from another device (GET: query, else form); the answer's JSON. */
    static JSONObject voiceService(String method, String path, String... params) {
        HttpUrl.Builder url = HttpUrl.get("https://voice-service.example/v2/" + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            if (method.equals("GET")) url.addQueryParameter(params[i], params[i + 1]);
            else form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(url.build()).header("org", "tiwe").method(method, method.equals("GET") ? null : form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A text room that {@code creator} opens with {@code callee}; its name. */
    static String textRoom(String creator, String callee) {
        return voiceService("POST", "rooms/create_text_chatroom", "phone_number", creator, "callee_phone_numbers", callee)
                .optJSONObject("room").optString("name");
    }

    /** {@code caller} rings {@code callee} (an audio call); the voice room's name. */
    static String voiceCall(String caller, String callee) {
        String room = voiceService("POST", "rooms/create_voice_chatroom", "phone_number", caller, "callee_phone_numbers", callee)
                .optJSONObject("room").optString("name");
        voiceService("GET", "rooms/" + room + "/invite", "phone_numbers", callee, "room_name", room);
        return room;
    }

    /** A text message written to the room's database node, as the sender's app writes it. */
    static void message(String room, String sender, String date, String text) {
        Map<String, Object> value = new HashMap<>();
        value.put("SenderID", "token-" + sender);
        value.put("SenderName", sender);
        value.put("Date", date);
        value.put("Text", text);
        StandInServer.state().fbSet("UsersChat/" + room + "/Messages/m" + date, value);
        StandInServer.state().fbSet("UsersChat/" + room + "/LastDate", date);
    }

    /** The call screen started with these extras, on a host whose permissions are granted and whose sounds play. */
    static A_1_VideoConnect callScreen(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return Robolectric.buildActivity(A_1_VideoConnect.class, intent).setup().get();
    }

    /** The server's newest voice room that {@code caller} made and {@code callee} is in. */
    static State.Room callRoom(String caller, String callee) {
        synchronized (StandInServer.state()) {
            State.Room found = null;
            for (State.Room room : StandInServer.state().rooms.values())
                if (!room.type.equals("text_chat") && room.creator.equals(caller) && room.members.contains(callee)) found = room;
            return found;
        }
    }

    /** The newest push the server sent to {@code to} with this action, as FCM's data map; null if none. */
    static Map<String, String> push(String to, String action) {
        synchronized (StandInServer.state()) {
            Map<String, String> data = null;
            for (Map<String, Object> p : StandInServer.state().pushes) {
                if (!to.equals(p.get("to")) || !action.equals(p.get("action"))) continue;
                data = new HashMap<>();
                for (Map.Entry<String, Object> e : p.entrySet()) if (!e.getKey().equals("to")) data.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return data;
        }
    }
}
