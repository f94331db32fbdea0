/*
 * Drives MainActivity to its My Data tab and checks several things: the avatar and points loaded
 * from the server, the repeated polling of points, the screen each tile starts, and the QR code of
 * the saved number. The avatar URL and the point count are changed on the server first and
 * restored in finally. The avatar is checked by one pixel's colour and the QR code by decoding the
 * dialog's bitmap with ZXing, so both checks test the rendered image rather than a URL or string.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draletia.ditel.dialog.CQRcodeDialog;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.E_0_12_voucher;
import com.draletia.ditel.tabfragmaent.E_0_13_Meet_Tiwe;
import com.draletia.ditel.tabfragmaent.E_0_1_Store;
import com.draletia.ditel.tabfragmaent.E_0_6_LatestNews;
import com.draletia.ditel.tabfragmaent.E_0_Scanview;
import com.draletia.ditel.tabfragmaent.E_7_PersonalInfo;
import com.draletia.ditel.tabfragmaent.F_1_ConsumerDetails;
import com.draletia.ditel.tabfragmaent.G_1_1_BottleLetter_Select_Designation;
import com.draletia.ditel.tabfragmaent.G_1_2_1_Bottle_Letter_Random_Introduction;
import com.draletia.ditel.ui.main.E_0_MyData;
import com.draletia.ditel.ui.main.MainActivity;
import com.draletia.ditel.ui.shop.ShopActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;
import standin.StandInServer;

/** Job 14 (my data tab, MainActivity tab 4) and job 18 (my QR code, opened from its tile). */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest extends AppTestSupport {

    @Test
    public void tabShowsAvatarAndPolledPointsAndEachTileOpensItsScreen() throws Exception {
        signIn();
        // The permission is granted before MainActivity is built, as MainShellTest.open also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        State st = StandInServer.state();
        Map<String, Object> device = st.devices.get(MY_NUMBER);
        Object oldAvatar = device.get("avatar_url");
        int oldPoints = st.points(MY_NUMBER);
        synchronized (st) {
            // The seeded image is served again under a new path, so the avatar URL differs from
            // the seed's URL while the pixel colour stays known.
            st.files.put("/uploads/s3/mydata/avatar.png", st.files.get("/uploads/seed/2.png")); // blue 1e88e5
            device.put("avatar_url", "https://voice-service.example/uploads/s3/mydata/avatar.png");
        }
        st.setPoints(MY_NUMBER, 1200);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Only the path suffix is matched, so the check does not depend on the stored URL's
            // host.
            await("avatar url kept", () -> SharedPreferenceManager.INSTANCE.getProfileImage().endsWith("mydata/avatar.png"));
            ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Clicking tab 4 and idling commits E_0_MyData into tabcontent; its root view holds
            // the tiles.
            View tab = ((E_0_MyData) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)).getView();
            TextView coins = tab.findViewById(R.id.e_0_mydata_coin_number_txw);
            // Points are shown with thousands separators: 1200 becomes "1,200" and 34567 becomes
            // "34,567".
            await("points", () -> coins.getText().toString().equals("1,200"));
            st.setPoints(MY_NUMBER, 34567);
            // Five seconds of looper time must bring the next points poll, which picks up the new
            // server value without reopening the tab.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            await("polled points", () -> coins.getText().toString().equals("34,567"));
            ImageView avatar = tab.findViewById(R.id.e_0_mydata_user_img);
            await("avatar", () -> {
                // Each check advances the looper by 20 ms so posted image work can run. Pixel (2,
                // 2) must read as opaque ARGB 0xff1e88e5.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(2, 2) == 0xff1e88e5;
            });

            Object[][] tiles = {{R.id.e_0_mydata_coin_clayout, F_1_ConsumerDetails.class},
                    {R.id.e_0_mydata_store_clayout, E_0_1_Store.class}, {R.id.e_0_mydata_latest_news_clayout, E_0_6_LatestNews.class},
                    {R.id.e_0_mydata_bonus_ticket_clayout, E_0_12_voucher.class}, {R.id.e_0_mydata_meet_digo_clayout, E_0_13_Meet_Tiwe.class},
                    {R.id.e_0_mydata_designation_gift_clayout, G_1_1_BottleLetter_Select_Designation.class},
                    {R.id.e_0_mydata_random_gift_clayout, G_1_2_1_Bottle_Letter_Random_Introduction.class},
                    {R.id.e_0_mydata_shopping_clayout, ShopActivity.class}, {R.id.e_0_mydata_scanview_clayout, E_0_Scanview.class},
                    {R.id.e_0_mydata_user_img, E_7_PersonalInfo.class}};
            // Clearing earlier starts makes each getNextStartedActivity below return the activity
            // started by its own click. A tile that starts nothing fails on a null intent.
            shadowOf(main).clearNextStartedActivities();
            for (Object[] tile : tiles) {
                tab.findViewById((Integer) tile[0]).performClick();
                assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }

            // Job 18: the QR tile shows the saved number as a QR code.
            tab.findViewById(R.id.e_0_mydata_my_qrcode_clayout).performClick();
            // The latest dialog is the QR dialog only if the tile shows it synchronously on click.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CQRcodeDialog);
            Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.cqrcodedialog_qrcode_img)).getDrawable()).getBitmap();
            // The bitmap's ARGB pixels feed RGBLuminanceSource, and HybridBinarizer and
            // QRCodeReader decode them. The decoded text must equal MY_NUMBER.
            int[] px = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
            assertEquals(MY_NUMBER, new QRCodeReader().decode(bits).getText());
            // The cancel button must close the dialog.
            dialog.findViewById(R.id.cqrcodedialog_cancel_btn).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            synchronized (st) {
                device.put("avatar_url", oldAvatar);
            }
            st.setPoints(MY_NUMBER, oldPoints);
        }
    }
}
