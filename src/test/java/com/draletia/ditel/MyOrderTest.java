/*
 * Tests the orders screen against the server's order list, and the builder that makes signed shop
 * requests. The list test seeds thirteen orders for one phone and one for another phone. It then
 * checks paging by ten, the item list inside each order, which starts collapsed at three items and
 * expands, the toast after the last page, and the expand state of a row rebound after scrolling.
 * The request test checks that encoded query values, the path and the port survive signing.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draletia.ditel.api.OAuthHttpRequestBuilder;
import com.draletia.ditel.ui.shop.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.StandInServer;

/** Job 29: my orders (MyOrderActivity as ShopActivity opens it), from the orders the server holds. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends AppTestSupport {

    /**
     * Builds one order map in the server's JSON shape. Item k has quantity k and price 100; the
     * item count changes only the lines, while total stays "900" and the points meta value stays
     * "100".
     */
    private static Map<String, Object> order(int id, String phone, int items) {
        List<Object> lines = new ArrayList<>();
        for (int k = 1; k <= items; k++) lines.add(Map.of("product_id", 10 + k, "name", "商品" + k, "quantity", k, "price", 100));
        return Map.of("id", id, "status", "processing", "date_created", "2026-12-17T10:00:00", "total", "900",
                "line_items", lines, "meta_data", List.of(Map.of("key", "points", "value", "100")), "billing", Map.of("phone", phone));
    }

    /**
     * Scrolling and idling bind the row before its holder is looked up. A position that has not
     * been laid out would give a null holder.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tenAPageMoreOnScrollItemsExpand() {
        signIn();
        State st = StandInServer.state();
        st.setPoints(MY_NUMBER, 1200);
        synchronized (st) {
            st.orders.clear();
            // Orders go in from id 13 down to 1, so 13 comes first and alone has five items. Order
            // 99 is inserted at index 1 under another phone and must be left out, which leaves 13
            // rows.
            for (int id = 13; id > 0; id--) st.orders.add(order(id, "0912345678", id == 13 ? 5 : 1));
            st.orders.add(1, order(99, "0987654321", 1));
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.shop_my_order_rcview);
        TextView points = orders.findViewById(R.id.shop_my_order_point_txw);
        // The first page holds ten of the account's thirteen orders.
        await("first page", () -> list.getAdapter().getItemCount() == 10 && list.getVisibility() == View.VISIBLE);
        await("points", () -> points.getText().toString().equals("1,200"));
        assertEquals(10, list.getAdapter().getItemCount());

        View first = row(list, 0);
        assertEquals("訂單編號：13", ((TextView) first.findViewById(R.id.shop_order_item_id_txw)).getText().toString());
        // "$1,000" is the total field 900 plus the points meta value 100, so the row does not show
        // the total field as it is.
        assertEquals("$1,000", ((TextView) first.findViewById(R.id.shop_order_item_total_txw)).getText().toString());
        RecyclerView items = first.findViewById(R.id.shop_order_item_recycler_view);
        // The collapsed row lists three of order 13's five items, and tapping expand lists all
        // five.
        assertEquals(3, items.getAdapter().getItemCount());
        first.findViewById(R.id.shop_order_item_expend_more_layout).performClick();
        assertEquals(5, items.getAdapter().getItemCount());

        int[] inserted = {0};
        // The observer counts rows inserted after this point. Scrolling to row 9, the last of the
        // first page, must load the next page.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted[0] += count; }
        });
        row(list, 9);
        await("second page", () -> list.getAdapter().getItemCount() == 13);
        // The second page adds exactly the three remaining orders and ends with order 1, after
        // which the toast reports that no more data is left.
        assertEquals(3, inserted[0]);
        assertEquals("訂單編號：1", ((TextView) row(list, 12).findViewById(R.id.shop_order_item_id_txw)).getText().toString());
        assertEquals("沒有更多資料了", ShadowToast.getTextOfLatestToast());
        // Back at row 0, the expand control is shown and the collapse control is hidden again
        // after the row is rebound.
        View back = row(list, 0);
        assertEquals(View.VISIBLE, back.findViewById(R.id.shop_order_item_expend_more_layout).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.shop_order_item_expend_less_layout).getVisibility());
    }

    @Test
    public void signedRequestKeepsQueryValuesPathAndPort() throws Exception {
        // The query holds a space and a percent-encoded "&" and "=", which must stay inside one
        // search value; the signed call must still get 200.
        Request search = new OAuthHttpRequestBuilder("https://shop.example/wp-json/wc/v3/orders?search=a b%26c%3Dd").createGetRequestBuilder().build();
        assertEquals(200, new OkHttpClient().newCall(search).execute().code());
        // A non-default port and an encoded path segment must come through exactly, with "%20" not
        // decoded.
        Request other = new OAuthHttpRequestBuilder("https://shop.example:8443/wp-json/wc/v3/products/a%20b").createGetRequestBuilder().build();
        assertEquals(8443, other.url().port());
        assertEquals("/wp-json/wc/v3/products/a%20b", other.url().encodedPath());
    }
}
