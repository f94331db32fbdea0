/*
 * Checks E_0_12_voucher against StandInServer's state. It adds a coupon with no expiry for the
 * member, sorts the member's coupons into the expected unused, used and expired lists, and counts
 * the "info" entries that should fill the ad pager. After the screen loads, each tab's title and
 * the descriptions its list shows are compared in order. The first unused coupon is then opened in
 * CouponDetailActivity, whose code, day/month/year expiry and barcode are checked, the barcode
 * being decoded with ZXing. Finally the screen is destroyed and the test waits for its Timer-
 * thread to end.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.tabfragmaent.E_0_12_voucher;
import com.draletia.ditel.ui.coupon.CouponDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.State;
import standin.StandInServer;

/** Job 16: vouchers (E_0_12_voucher): ads pager, unused/used/expired tabs, a coupon's CODE_128 barcode. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends AppTestSupport {

    @Test
    public void adsAndThreeTabsFromServerAndCouponDetailBarcode() throws Exception {
        signIn();
        State st = StandInServer.state();
        // What the server holds, sorted by its rule: expired first, then used ("1"), else unused.
        List<List<Map<String, Object>>> expected = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // now uses the same zero-padded "yyyy-MM-dd HH:mm:ss" layout as expires_at, so comparing
        // the strings orders them by time.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        int ads = 0;
        // A HashMap with no expires_at and is_used "0" must land in the unused tab. It is removed
        // once the screen has loaded.
        Map<String, Object> noExpiry = new HashMap<>(Map.of("owner", MY_NUMBER, "code", "NOEXPIRY", "description", "無期限：50", "is_used", "0"));
        synchronized (st) {
            st.coupons.add(noExpiry);
            for (Map<String, Object> c : st.coupons)
                if (MY_NUMBER.equals(c.get("owner")))
                    expected.get(c.get("expires_at") != null && ((String) c.get("expires_at")).compareTo(now) < 0 ? 2 : "1".equals(c.get("is_used")) ? 1 : 0).add(c);
            for (Map<String, Object> i : st.infos) if ("info".equals(i.get("typing"))) ads++;
        }

        // Timer threads already running are recorded, so the end of the test waits only for those
        // started after this point.
        Set<Thread> timers = timerThreads();
        ActivityController<E_0_12_voucher> voucher = Robolectric.buildActivity(E_0_12_voucher.class).setup();
        E_0_12_voucher screen = voucher.get();
        ViewPager pages = screen.findViewById(R.id.e_0_12_voucher_viewpager);
        ViewPager adPager = screen.findViewById(R.id.e_0_12_voucher_ad_viewpager);
        // Both adapters are set only once the screen's data has arrived, and the counts below
        // depend on it.
        await("tabs and ads", () -> pages.getAdapter() != null && adPager.getAdapter() != null);
        // The extra coupon is taken out only after the adapters exist, so the screen has already
        // read it.
        synchronized (st) { st.coupons.remove(noExpiry); }
        assertEquals(ads, adPager.getAdapter().getCount());
        TabLayout tabs = screen.findViewById(R.id.e_0_12_voucher_main_tabLayout);
        int[] titles = {R.string.e_0_12_voucher_firstpage, R.string.e_0_12_voucher_secondpage, R.string.e_0_12_voucher_thirdpage};
        int[] lists = {R.id.e_0_12_1_recycleview, R.id.e_0_12_2_recycleview, R.id.e_0_12_3_recycleview};
        for (int k = 0; k < 3; k++) {
            assertEquals(screen.getString(titles[k]), tabs.getTabAt(k).getText().toString());
            pages.setCurrentItem(k);
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting the page and idling lets its fragment create its view. This relies on
            // getItem(k) returning that attached fragment, since a new instance would have no
            // view.
            View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(k).getView();
            RecyclerView list = page.findViewById(lists[k]);
            List<String> want = new ArrayList<>();
            for (Map<String, Object> c : expected.get(k)) want.add((String) c.get("description"));
            assertEquals(want, rows(list, R.id.e_0_12_voucher_bd_barcode_txw));
        }

        pages.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView unused = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(lists[0]);
        // Scrolling back to the top makes getChildAt(0) the row at adapter position 0 after rows()
        // has scrolled away.
        unused.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        unused.getChildAt(0).findViewById(R.id.e_0_12_voucher_item_main_clayout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        CouponDetailActivity coupon = Robolectric.buildActivity(CouponDetailActivity.class, detail).setup().get();
        // The first unused coupon is taken in state order. It must carry an expires_at: if
        // NOEXPIRY were the only unused coupon, substring would throw.
        Map<String, Object> first = expected.get(0).get(0);
        String expires = (String) first.get("expires_at");
        assertEquals(first.get("code"), ((TextView) coupon.findViewById(R.id.coupon_detail_barcode_txw)).getText().toString());
        // expires_at is shown as dd/MM/yyyy: characters 8–10 give the day, 5–7 the month and 0–4
        // the year.
        assertEquals(expires.substring(8, 10) + "/" + expires.substring(5, 7) + "/" + expires.substring(0, 4),
                ((TextView) coupon.findViewById(R.id.coupon_detail_expiredtime_txw)).getText().toString());
        Bitmap bar = ((BitmapDrawable) ((ImageView) coupon.findViewById(R.id.coupon_detail_barcode_img)).getDrawable()).getBitmap();
        int[] px = new int[bar.getWidth() * bar.getHeight()];
        // Copies the bitmap's ARGB pixels into the int array that RGBLuminanceSource takes.
        bar.getPixels(px, 0, bar.getWidth(), 0, 0, bar.getWidth(), bar.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new com.google.zxing.RGBLuminanceSource(bar.getWidth(), bar.getHeight(), px)));
        // HybridBinarizer turns the pixels into black and white bits. decode throws
        // NotFoundException when no barcode is read, which fails the test, so the method declares
        // throws Exception.
        com.google.zxing.Result read = new MultiFormatReader().decode(bits);
        assertEquals("CODE_128", read.getBarcodeFormat().name());
        assertEquals(first.get("code"), read.getText());

        voucher.destroy();
        // Passes only when every Timer- thread still alive existed before the screen was built,
        // meaning the banner's timer stopped on destroy.
        await("the banner timer to stop", () -> timers.containsAll(timerThreads()));
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its thread "Timer-" followed by a number unless it is given a
        // name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** The texts rows show, each scrolled into view. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper idled first, because
            // findViewHolderForAdapterPosition gives null for a row that is not laid out.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
