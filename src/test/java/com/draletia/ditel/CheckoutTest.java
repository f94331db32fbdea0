/*
 * Walks the shop's cart and checkout flow: editing the cart, choosing points and a delivery
 * address, a declined payment and then an approved one, plus input that each screen must refuse.
 * Each screen is opened from the intent the previous one started, and results are handed back
 * through giveBack, so the tests follow the same activity-to-activity path the app takes. The cart
 * singleton Cart.INSTANCE and the server's points and orders are shared state: @Before resets
 * them, and @After puts StandInServer.paymentApproves back to declining.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draletia.ditel.dialog.FailedDialog;
import com.draletia.ditel.dialog.RefillDialog;
import com.draletia.ditel.dialog.SuccessDialog;
import com.draletia.ditel.manager.Cart;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.ui.shop.MyOrderActivity;
import com.draletia.ditel.ui.shop.ShopCartActivity;
import com.draletia.ditel.ui.shop.ShopCheckoutActivity;
import com.draletia.ditel.ui.shop.ShopDeliveryActivity;
import com.draletia.ditel.ui.shop.ShopDigoPointActivity;
import com.draletia.ditel.ui.shop.ShopWebView;
import com.draletia.ditel.ui.shop.model.ShopCartItem;

import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 28: cart and checkout, from ShopCartActivity as ShopActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestSupport {

    /**
     * The two items have counts 1 and 2 and prices 250 and 480, as the $1,210 subtotal (250 + 2 ×
     * 480) asserted later shows.
     */
    @Before
    public void cart() {
        signIn();
        ShopTest.emptyCart();
        StandInServer.state().setPoints(MY_NUMBER, 1200);
        Cart.INSTANCE.addItem(new ShopCartItem(11, "銅鑼燒", "", 1, 250, false, false));
        Cart.INSTANCE.addItem(new ShopCartItem(12, "鳳梨酥", "", 2, 480, false, false));
    }

    /**
     * paymentApproves is static, so a test that approves payments must not leave it approving for
     * the next test.
     */
    @After
    public void unpaid() {
        StandInServer.paymentApproves = () -> false;
    }

    /**
     * Looks the view up through the decor view so the Activity and View overloads share one
     * lookup.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Fills every required delivery field with the given email and phone, then presses confirm;
     * validation decides whether the screen closes.
     */
    private static void fill(ShopDeliveryActivity d, String email, String phone) {
        type(d, R.id.shop_delivery_email_edit, email);
        type(d, R.id.shop_delivery_contact_lastname_edit, "王");
        type(d, R.id.shop_delivery_contact_firstname_edit, "小明");
        type(d, R.id.shop_delivery_contact_phone_edit, phone);
        type(d, R.id.shop_delivery_address_others_edit, "文化路一段 1 號");
        click(d, R.id.shop_delivery_confirm_btn);
    }

    /**
     * Runs the main looper's pending tasks, such as RecyclerView layout and spinner selection
     * callbacks, before the next read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the click started the expected activity, then builds it from that very intent so
     * its extras arrive unchanged.
     */
    private static <T extends Activity> T open(Activity from, int clicked, Class<T> type) {
        from.findViewById(clicked).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Delivers the finished screen's result code and data to the opener, using the child's own
     * intent as the request.
     */
    private static void giveBack(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Confirms the order; the payment page the server sent ends on its closeWindow URL. */
    private static void pay(ShopCheckoutActivity checkout) {
        // The payment page intent is started only after the order request returns, so it must be
        // awaited.
        click(checkout, R.id.shop_checkout_confirm_btn);
        await("payment page", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent page = shadowOf(checkout).getNextStartedActivity();
        ShopWebView web = Robolectric.buildActivity(ShopWebView.class, page).setup().get();
        // The HTML the server sent holds a link whose URL contains closeWindow; that link marks
        // the end of payment.
        Matcher end = Pattern.compile("href=\"([^\"]+closeWindow[^\"]+)\"").matcher(page.getStringExtra("html"));
        assertTrue(end.find());
        WebView view = web.findViewById(R.id.f_3_webview);
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(end.group(1)); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // Routed through the page's own WebViewClient so its URL handling runs; the following
        // assertion shows it loads the URL itself.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        assertEquals(end.group(1), shadowOf(view).getLastLoadedUrl());
        // onPageFinished on that URL is what makes ShopWebView finish with a result for checkout.
        shadowOf(view).getWebViewClient().onPageFinished(view, end.group(1));
        giveBack(checkout, web);
    }

    /**
     * The tall screen lets the recycler views lay out the rows the test reads through
     * findViewHolderForAdapterPosition.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void editCartPointsDeliveryOrderFailedThenPaid() {
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.cart_item_recycler_view);
        assertEquals("$1,210", text(cart, R.id.subtotal_text));
        click(cart, R.id.edit_button);
        idle();
        // Removing row 0 drops the 250 item, leaving only the 480 item at count 2.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_button).performClick();
        click(cart, R.id.complete_button);
        idle();
        assertEquals(1, Cart.INSTANCE.getCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plus_button).performClick();
        // Plus raises the remaining item to 3, so the subtotal is 3 × 480 = 1440.
        assertEquals("$1,440", text(cart, R.id.subtotal_text));
        click(cart, R.id.header_select_all_checkBox);
        // The header checkbox unselects every item here, so nothing counts and checkout is
        // disabled; the footer checkbox selects them again.
        assertEquals("$0", text(cart, R.id.subtotal_text));
        assertFalse(cart.findViewById(R.id.checkout_button).isEnabled());
        click(cart, R.id.footer_select_all_checkBox);

        ShopCheckoutActivity checkout = open(cart, R.id.checkout_button, ShopCheckoutActivity.class);
        assertEquals("$1,440", text(checkout, R.id.shop_checkout_sub_total_txw));
        idle();
        View line = ((RecyclerView) checkout.findViewById(R.id.shop_checkout_rcview)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("鳳梨酥 x3", text(line, R.id.name_txw) + " " + text(line, R.id.count_txw));
        // With the 240 shipping fee and the 200 points entered below, the total is 1440 + 240 −
        // 200 = 1480.
        assertEquals("$240", text(checkout, R.id.shop_checkout_shipping_fee_txw));
        ShopDigoPointActivity points = open(checkout, R.id.shop_checkout_point_clayout, ShopDigoPointActivity.class);
        await("balance", () -> text(points, R.id.shop_digo_point_current_txw).equals("1,200"));
        type(points, R.id.shop_digo_point_input_edit, "200");
        click(points, R.id.shop_digo_point_confirm_btn);
        giveBack(checkout, points);
        assertEquals("$1,480", text(checkout, R.id.shop_checkout_total_txw));

        // Picking city 1 sets its zip to 220; picking region 1 then gives 新店區 with zip 231, as the
        // reopened screen shows.
        ShopDeliveryActivity delivery = open(checkout, R.id.shop_checkout_delivery_clayout, ShopDeliveryActivity.class);
        ((Spinner) delivery.findViewById(R.id.shop_delivery_address_city_spinner)).setSelection(1);
        idle();
        assertEquals("220", text(delivery, R.id.shop_delivery_address_zip_edit));
        ((Spinner) delivery.findViewById(R.id.shop_delivery_address_region_spinner)).setSelection(1);
        idle();
        Spinner city = delivery.findViewById(R.id.shop_delivery_address_city_spinner);
        // Opening the city spinner and refocusing the window must not reset the region already
        // chosen.
        city.performClick();
        city.onWindowFocusChanged(true);
        idle();
        fill(delivery, "ming@mail.example", "0912345678");
        giveBack(checkout, delivery);
        // Reopening the delivery screen from checkout shows that the saved address is passed back
        // in and restored.
        ShopDeliveryActivity again = open(checkout, R.id.shop_checkout_delivery_clayout, ShopDeliveryActivity.class);
        idle();
        assertEquals("新店區", ((Spinner) again.findViewById(R.id.shop_delivery_address_region_spinner)).getSelectedItem());
        assertEquals("231", text(again, R.id.shop_delivery_address_zip_edit));

        // paymentApproves is false at this point, so the order stays pending, the failed dialog
        // shows, and the cart keeps its item.
        pay(checkout);
        Map<String, Object> order = StandInServer.state().orders.get(0);
        assertEquals("pending", order.get("status"));
        assertEquals("1480", order.get("total"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FailedDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, Cart.INSTANCE.getCount());

        StandInServer.paymentApproves = () -> true;
        // Paying again with approval moves the order to processing and deducts the 200 points,
        // leaving 1200 − 200 = 1000.
        pay(checkout);
        assertEquals("processing", StandInServer.state().orders.get(0).get("status"));
        assertEquals(1000, StandInServer.state().points(MY_NUMBER));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        // The cart clearing, the main-page flag and the move to MyOrderActivity happen only after
        // the success dialog's delay, so five seconds of looper time are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Cart.INSTANCE.isEmpty());
        assertTrue(SharedPreferenceManager.INSTANCE.getGotoMainPage());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart.isFinishing() && checkout.isFinishing());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void checkoutRowWithoutImageAddressShowsNoPicture() {
        // Row 0 has an image URL and row 1 has none.
        Cart.INSTANCE.getItem(0).setImageUrl("https://shop.example/uploads/seed/1.png");
        Cart.INSTANCE.getItem(1).setImageUrl(null);
        ShopCheckoutActivity checkout = Robolectric.buildActivity(ShopCheckoutActivity.class).setup().get();
        idle();
        RecyclerView rows = checkout.findViewById(R.id.shop_checkout_rcview);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        ImageView picture = first.itemView.findViewById(R.id.item_img);
        await("picture", () -> picture.getDrawable() != null);
        // Rebinding row 0's holder with position 1 must clear the picture it loaded for row 0,
        // instead of leaving it in place.
        rows.getAdapter().bindViewHolder(first, 1);
        assertNull(picture.getDrawable());
    }

    @Test
    public void emptySelectionPointsAndDeliveryRefused() {
        // With nothing selected, checkout must show a toast and start no activity.
        Cart.INSTANCE.unSelectAll();
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        click(cart, R.id.checkout_button);
        assertEquals("請選擇一個以上的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Opened directly with points 0; it reads the balance of 1200 from the server.
        ShopDigoPointActivity points = Robolectric.buildActivity(ShopDigoPointActivity.class, new Intent().putExtra("points", 0)).setup().get();
        await("balance", () -> text(points, R.id.shop_digo_point_current_txw).equals("1,200"));
        click(points, R.id.shop_digo_point_confirm_btn);
        assertEquals("請輸入點數", ShadowToast.getTextOfLatestToast());
        // 1300 exceeds the balance of 1200, so the refill dialog shows and the screen stays open.
        type(points, R.id.shop_digo_point_input_edit, "1300");
        click(points, R.id.shop_digo_point_confirm_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RefillDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(points.isFinishing());
        // A number that does not fit in an int must also leave the screen open.
        type(points, R.id.shop_digo_point_input_edit, "99999999999");
        click(points, R.id.shop_digo_point_confirm_btn);
        assertFalse(points.isFinishing());

        // city_position 0 selects the first city, whose zip is 100.
        ShopDeliveryActivity delivery = Robolectric.buildActivity(ShopDeliveryActivity.class, new Intent().putExtra("city_position", 0)).setup().get();
        idle();
        assertEquals("100", text(delivery, R.id.shop_delivery_address_zip_edit));
        // Each step holds an email, a phone and the toast expected when confirming with them: an
        // empty email, an incomplete email, then a short phone.
        String[][] steps = {{"", "0912345678", "email 不可為空白"}, {"ming@", "0912345678", "email 格式不正確"}, {"ming@mail.example", "12345", "聯絡電話格式不正確"}};
        for (String[] step : steps) {
            fill(delivery, step[0], step[1]);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(delivery.isFinishing());
    }
}
