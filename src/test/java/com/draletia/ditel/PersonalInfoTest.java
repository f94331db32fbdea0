/*
 * Drives the personal-info screen under Robolectric and checks what its submit button does. Before
 * each test the user is signed in and the stored name, address, gender and email are seeded. The
 * first test works through the validation toasts, fixing one fault at a time. The second test
 * picks an avatar through a registered gallery activity and edits every row. It then waits until
 * StandInServer's device and member records both carry the new values. Rows are reached by
 * ListView child position, so the tall-screen qualifier matters.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.E_7_PersonalInfo;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Job 21: personal info: avatar from the album, the fields checked, the update sent to both servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone tall enough to show all five rows
public class PersonalInfoTest extends AppTestSupport {
    /**
     * The activity that open() builds fresh for each test; both helpers read from it.
     */
    private E_7_PersonalInfo screen;

    @Before
    public void open() {
        signIn();
        // The profile preferences are seeded before setup() builds the activity, so the list rows
        // are filled from these values.
        SharedPreferenceManager.INSTANCE.setName("王小明");
        SharedPreferenceManager.INSTANCE.setAddress("台北市信義區松仁路 1 號");
        SharedPreferenceManager.INSTANCE.setGender("男");
        SharedPreferenceManager.INSTANCE.setEmail("ming@mail.example");
        screen = Robolectric.buildActivity(E_7_PersonalInfo.class).setup().get();
    }

    /**
     * Returns the input of the row at a list position: 0 name, 1 phone, 2 address, 3 gender, 4
     * email, as the tests use them. getChildAt counts only rows that are laid out, which is why a
     * tall screen is configured.
     */
    private EditText row(int position) {
        ListView list = screen.findViewById(R.id.e_7_personalinfo_listview);
        return list.getChildAt(position).findViewById(R.id.e_7_personalinfo_item_input);
    }

    /**
     * The toast is read straight after the click, so this only sees messages raised during the
     * click itself.
     */
    private String submit() {
        screen.findViewById(R.id.e_7_modifyend_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesEmptyFieldBadEmailAndMissingPhoto() {
        // Row 1 shows a phone number that open() did not seed.
        assertEquals("0912345678", row(1).getText().toString());
        // The checks report in a fixed order: an empty field first, then a bad email, then a
        // missing photo. Each step therefore fixes the previous fault to reach the next message.
        row(0).setText("");
        assertEquals("姓名 未輸入喔", submit());
        row(0).setText("王小明");
        row(4).setText("ming@mail");
        assertEquals("Email格式錯囉", submit());
        row(4).setText("ming@mail.example");
        // No avatar has been picked in this test, so valid fields alone are still refused.
        assertEquals("照片還未選喔", submit());
    }

    @Test
    public void albumAvatarAndFieldsGoToBothServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        // A gallery activity that handles ACTION_PICK on content URIs is registered, so the
        // package manager can resolve the pick intent the screen starts.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, picks);
        // Stores a 300×300 PNG through ScannerTest.galleryImage and keeps its media-store content
        // URI.
        Uri photo = ScannerTest.galleryImage(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB));

        screen.findViewById(R.id.e_7_personalinfo_profile_img).performClick();
        // Item 1 of the avatar dialog is the album choice. The started intent is then answered
        // with RESULT_OK and the photo URI as its data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 從相簿選擇
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        row(0).setText("王大明");
        row(2).setText("台中市西屯區台灣大道 3 段 99 號");
        ListView list = screen.findViewById(R.id.e_7_personalinfo_listview);
        // Gender is not typed: clicking row 3 opens a choice dialog, and item 1 is picked from it.
        list.performItemClick(list.getChildAt(3), 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 女
        row(4).setText("daming@mail.example");

        State st = StandInServer.state();
        Map<String, Object> device = st.devices.get(MY_NUMBER);
        Object oldAvatar;
        // The old avatar_url is captured before submit; afterwards the same device map is read
        // again to see the server's update.
        synchronized (st) { oldAvatar = device.get("avatar_url"); }
        submit();
        await("both servers updated", () -> {
            synchronized (st) {
                Map<String, Object> member = st.members.get(MY_NUMBER);
                // The wait needs the device email, a changed device avatar_url and a member entry
                // with the new email. Only then are the other fields compared.
                return "daming@mail.example".equals(device.get("email")) && !oldAvatar.equals(device.get("avatar_url"))
                        && member != null && "daming@mail.example".equals(member.get("email"));
            }
        });
        synchronized (st) {
            Map<String, Object> member = st.members.get(MY_NUMBER);
            // Name, address and gender must match on both the device record and the member record.
            for (Map<String, Object> saved : new Map[]{device, member}) {
                assertEquals("王大明", saved.get("name"));
                assertEquals("台中市西屯區台灣大道 3 段 99 號", saved.get("address"));
                assertEquals("女", saved.get("gender"));
            }
            assertEquals(true, member.get("welcome"));
        }
        // Polled rather than read once, since the stored profile image path is compared only after
        // the server records were checked.
        await("avatar kept", () -> SharedPreferenceManager.INSTANCE.getProfileImage().endsWith("profile.jpg"));
        assertEquals("王大明", SharedPreferenceManager.INSTANCE.getName());
    }
}
