/*
 * Exercises the chat room screen B_1_MessageView: sending text, file, picture and voice messages,
 * clearing the unread count, picking media through a gallery, and the room's menus. Before each
 * test, openRoom creates a fresh room with a new partner on the server, runs the chat list's sync
 * so the room is stored in Realm, and opens the screen the way the chat list does. Tests then act
 * on the screen and check both the rendered rows, read through shown, and the database node under
 * UsersChat/<room>/Messages, read through messages. Shadowed permissions, media info and content
 * resolver entries stand in for the host's apps and files.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.recordutilis.IAudioRecordButton;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.tabfragmaent.D_1_AddEditNewContacts;
import com.vincent.filepicker.filter.entity.NormalFile;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 7: a chat room (B_1_MessageView) as the chat list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends ChatTestSupport {
    /**
     * Static, so the counter keeps rising across the new test instance JUnit creates for each test
     * method; the first partner is 886955500001.
     */
    private static long partners = 886955500000L;
    private final String partner = String.valueOf(++partners);  // a room of its own for each test
    /**
     * Server name of the room openRoom created, used for both the database path and the intents.
     */
    private String room;
    /**
     * The screen opened by openRoom; some tests open a second one alongside it.
     */
    private B_1_MessageView screen;

    /**
     * Order matters: the room must be stored in Realm before the screen opens, which is why the
     * sync and its await come before buildActivity.
     */
    @Before
    public void openRoom() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the host's media files: voice messages last two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        room = textRoom(partner, MY_NUMBER);
        // Passing false as the last argument and a null first argument reproduces the call the
        // chat list makes.
        TextRoom.getRoomNameFromAPI(null, RuntimeEnvironment.getApplication(), false);  // the chat list's sync
        await("room stored", () -> Realm.getDefaultInstance().where(ChatRoomRealmObject.class).equalTo("roomName", room).findFirst() != null);
        // setup() runs create, start and resume, so the screen's listeners and list are live when
        // each test begins.
        screen = Robolectric.buildActivity(B_1_MessageView.class, new Intent().putExtra("chatRoomName", room)).setup().get();
    }

    /** What each row shows: the own message's text or file name, "voice" or "picture". */
    private List<String> shown() {
        // Rows are classified by which of the own-message layouts is visible, so only messages
        // rendered as own messages are recognised.
        ListView list = screen.findViewById(R.id.b_1_messageview_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Checked in this order because a row that is neither voice nor media falls back to
            // its text view, which also holds a file's name.
            if (row.findViewById(R.id.b_1_customdialogmsg_my_voice_clayout).getVisibility() == View.VISIBLE) rows.add("voice");
            else if (row.findViewById(R.id.b_1_customdialogmsg_my_media_layout).getVisibility() == View.VISIBLE) rows.add("picture");
            else rows.add(((TextView) row.findViewById(R.id.b_1_customdialogmsg_my_msg)).getText().toString());
        }
        return rows;
    }

    /**
     * The node is read as a map keyed by message id; null means nothing has been written to the
     * room yet.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> messages() {
        return (Map<String, Object>) StandInServer.state().fbGet("UsersChat/" + room + "/Messages");
    }

    /**
     * A whitespace-only entry must be rejected with a toast and write nothing; a real text must be
     * written, shown, cleared from the box and pushed to the partner.
     */
    @Test
    public void textIsWrittenAndShownEmptyIsRefused() {
        EditText edit = screen.findViewById(R.id.b_1_messageview_msgedit);
        edit.setText("   ");
        screen.findViewById(R.id.b_1_messageview_sendimg).performClick();
        assertEquals("請輸入內容", ShadowToast.getTextOfLatestToast());
        assertNull(messages());

        edit.setText("晚上見");
        screen.findViewById(R.id.b_1_messageview_sendimg).performClick();
        await("text shown", () -> shown().contains("晚上見"));
        assertEquals("", edit.getText().toString());
        // This is the only message in the room, so the first value is the one just sent.
        Map<?, ?> sent = (Map<?, ?>) messages().values().iterator().next();
        assertEquals(MY_NUMBER, sent.get("SenderName"));
        // The push is sent asynchronously, so it is awaited and matched on recipient, room and
        // body together.
        await("the other member is notified", () -> StandInServer.state().pushes.stream().anyMatch(p ->
                partner.equals(p.get("to")) && room.equals(p.get("room_name")) && "晚上見".equals(p.get("body"))));
    }

    /**
     * Reads MY_NUMBER's unread counter for this room from the server, under the state object's
     * lock.
     */
    private int unread() {
        synchronized (StandInServer.state()) {
            return StandInServer.state().rooms.get(room).unread.get(MY_NUMBER);
        }
    }

    /**
     * A message from the partner raises MY_NUMBER's unread count to 1, and opening the room again
     * must bring it back to 0.
     */
    @Test
    public void openingTheRoomClearsItsUnreadCount() {
        // Without settling, requests still running from openRoom could clear the count after the
        // message and make the assertion of 1 fail.
        settle();  // the first opening's requests end
        // Posted as the partner's device would post it, so the server counts it as unread for
        // MY_NUMBER.
        voiceService("POST", "messages", "message", "在嗎", "room_name", room, "phone_number", partner);
        assertEquals(1, unread());
        Robolectric.buildActivity(B_1_MessageView.class, new Intent().putExtra("chatRoomName", room)).setup();
        await("unread count cleared", () -> unread() == 0);
    }

    /**
     * A PDF picked through the file picker must upload byte for byte and show by its name; a photo
     * picked from a gallery must then show as a picture row.
     */
    @Test
    public void fileAndPictureAreUploadedAndShown() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "quote.pdf");
        // Real bytes are written so the upload can be compared with the file afterwards.
        Files.write(pdf.toPath(), "%PDF-1.4 報價".getBytes("UTF-8"));
        screen.findViewById(R.id.b_1_uploadPDF_btn).performClick();
        // The picker result carries a NormalFile list under ResultPickFILE, which is the form the
        // screen's result handling reads.
        ArrayList<NormalFile> picked = new ArrayList<>(List.of(new NormalFile(pdf.getPath(), "quote", "application/pdf")));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
        await("file shown", () -> shown().contains("quote.pdf"));
        Map<?, ?> file = (Map<?, ?>) messages().values().iterator().next();
        assertEquals("application/pdf", file.get("mimeType"));
        // Files are keyed by URL path, and slot 1 of each entry holds the stored bytes.
        Object[] stored = StandInServer.state().files.get(new URL((String) file.get("url")).getPath());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), (byte[]) stored[1]);

        // a gallery app (Google Photos) is installed and serves the chosen photo
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Without a resolvable activity for ACTION_PICK, the screen would have nowhere to send the
        // pick.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.google.android.apps.photos";
        gallery.activityInfo.name = "PickActivity";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        Uri photo = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/photo.jpg");
        // The returned content URI is served with the bytes of a seeded server image, so the
        // screen reads a real picture.
        shadowOf(screen.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream((byte[]) StandInServer.state().files.get("/uploads/seed/2.png")[1]));
        screen.findViewById(R.id.b_1_openalbum_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The dialog's item 0 is the picture choice; the result carries the photo's URI as its
        // data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        await("picture shown", () -> shown().contains("picture"));
    }

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        // Every MediaPlayer created during the test is collected, so the test can later check that
        // all of them were released.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        IAudioRecordButton button = screen.findViewById(R.id.mEmTvBtn);
        // ACTION_DOWN starts recording and sets the button's private filePath.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the recorder's file (the host's MediaRecorder writes none)
        Field path = IAudioRecordButton.class.getDeclaredField("filePath");
        // filePath is private, so reflection is the only way to reach the path the recorder chose.
        path.setAccessible(true);
        // A few bytes are written to that path so there is a file to upload when recording stops.
        Files.write(new File((String) path.get(button)).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // ACTION_UP stops recording and sends the file as a voice message.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await("voice shown", () -> shown().contains("voice"));
        Map<?, ?> voice = (Map<?, ?>) messages().values().iterator().next();
        assertEquals("audio/mp4", voice.get("mimeType"));
        // each rendered voice row measured its length with a player it released
        assertTrue(!players.isEmpty() && players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
    }

    /**
     * After a pause and a resume, the record timer must be running again: within one second of
     * main-looper time it rewrites the cleared label to 00:00.
     */
    @Test
    public void recordTimerRunsAgainAfterReturning() {
        B_1_MessageView again = Robolectric.buildActivity(B_1_MessageView.class, new Intent().putExtra("chatRoomName", room))
                .setup().pause().resume().get();
        TextView timing = again.findViewById(R.id.b_1_timing_txv);
        // The label is cleared first, so the 00:00 seen afterwards must come from a new tick.
        timing.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00", timing.getText().toString());
    }

    /**
     * Registers a gallery activity for ACTION_PICK on the given media collection, so picks on that
     * collection resolve.
     */
    private void galleryServes(Uri collection) {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.google.android.apps.photos";
        gallery.activityInfo.name = "PickActivity";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, collection), gallery);
    }

    /**
     * With storage read permission denied, choosing video must first ask for permission, and only
     * once it is granted open a pick on the video collection.
     */
    @Test
    public void videoPickOpensOnceStorageIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        galleryServes(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        screen.findViewById(R.id.b_1_openalbum_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for every requested permission.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The started intent wraps the actual pick intent in EXTRA_INTENT, so the collection URI
        // is read from that inner intent.
        Intent pick = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    /** A gallery whose photos can no longer be opened. */
    public static class GoneGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * A picked photo that cannot be opened must leave the room's message node empty.
     */
    @Test
    public void unopenablePickedPhotoSendsNothing() {
        // The authority matches the URI returned below, so the resolver reaches GoneGallery
        // instead of any registered stream.
        Robolectric.setupContentProvider(GoneGallery.class, "com.google.android.apps.photos.contentprovider");
        galleryServes(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        screen.findViewById(R.id.b_1_openalbum_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/gone.jpg")));
        assertNull(messages());
    }

    /**
     * The add-contact menu item must open D_1_AddEditNewContacts for the partner; the call menu
     * must show its panel, and its video choice must hide the panel, start the call screen and
     * store a call record.
     */
    @Test
    public void menusOpenAddContactAndTheCall() {
        shadowOf(screen).clickMenuItem(R.id.add_contact_item);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(D_1_AddEditNewContacts.class.getName(), add.getComponent().getClassName());
        // The partner's number comes from the room's membership, since the screen was opened only
        // with the room name.
        assertEquals(partner, add.getStringExtra("phoneNumber"));

        shadowOf(screen).clickMenuItem(R.id.call_other_people_item);
        View menu = screen.findViewById(R.id.b_1_call_menu_colayout);
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.findViewById(R.id.b_1_call_menu_video_colayout).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(A_1_VideoConnect.class.getName(), call.getComponent().getClassName());
        assertEquals(partner, call.getStringExtra("otherPhoneNumber"));
        assertEquals(room, call.getStringExtra("chatRoomName"));
        // openVideo false is the default, so only an explicit true from the video choice passes.
        assertTrue(call.getBooleanExtra("openVideo", false));
        // findFirst works here because this test adds the only call record, made by the video
        // choice just before.
        assertEquals(partner, Realm.getDefaultInstance().where(CallRecordRealmObject.class).findFirst().getPhoneNum());
    }
}
