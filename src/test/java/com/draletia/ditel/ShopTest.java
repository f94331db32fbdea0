/*
 * Robolectric test that drives ShopActivity against StandInServer's state. It seeds 1200 points
 * for the member and clears the images of the product at index 3, then waits until the catalog
 * list and the points text are shown. It checks one row's title, opens that product's detail,
 * raises the quantity and buys, then reads the cart badge and Cart's first item. Last, it taps
 * back, checks the activity stays on the catalog, changes the points on the server and advances
 * the main looper five seconds to see the new value.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.manager.Cart;
import com.draletia.ditel.ui.shop.ShopActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 27: the shop, from ShopActivity as E_0_MyData opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestSupport {

    /**
     * Selecting everything and then removing the selection empties Cart.INSTANCE, so the badge
     * count and getItem(0) later see only what this test adds.
     */
    static void emptyCart() {
        Cart.INSTANCE.selectAll();
        Cart.INSTANCE.removeSelectedItems();
    }

    @Test
    public void catalogDetailBuyBadgeAndPolledPoints() {
        signIn();
        emptyCart();
        StandInServer.state().setPoints(MY_NUMBER, 1200);
        // An empty image list for product 3 lets the rebind below check that a product with no
        // pictures clears the drawable left by product 0.
        StandInServer.state().products.get(3).put("images", new ArrayList<>());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        TextView points = shop.findViewById(R.id.shop_coin_number_txw);
        RecyclerView list = shop.findViewById(R.id.fragment_shop_catalog_rcview);
        int count = StandInServer.state().products.size();
        // Both counts are needed: the adapter can know every product before a child is laid out
        // for each, and findViewHolderForAdapterPosition below needs laid-out rows.
        await("catalog", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        // 1200 must read "1,200", so the points text is formatted with digit grouping.
        await("points", () -> points.getText().toString().equals("1,200"));

        Map<String, Object> product = StandInServer.state().products.get(1);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(product.get("name"), ((TextView) item.findViewById(R.id.rvitem_shop_catalog_list_item_title_txw)).getText().toString());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        ImageView picture = first.itemView.findViewById(R.id.rvitem_shop_catalog_list_item_img);
        await("picture", () -> picture.getDrawable() != null);
        // Rebinding the first holder to position 3 reuses its ImageView, so a null drawable shows
        // that no stale picture survives.
        list.getAdapter().bindViewHolder(first, 3);
        assertNull(picture.getDrawable());
        item.performClick();
        // Idling the main looper runs the posted detail change before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(product.get("name"), ((TextView) shop.findViewById(R.id.fragment_shop_product_detail_name_txw)).getText().toString());
        assertEquals("$" + product.get("price"), ((TextView) shop.findViewById(R.id.fragment_shop_product_detail_prize_txw)).getText().toString());

        // One tap on the picker's right button followed by buy must make the badge read "2", so
        // the quantity starts at 1.
        shop.findViewById(R.id.numberpicker_right_btn).performClick();
        shop.findViewById(R.id.fragment_shop_product_detail_bottom_buy_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = shop.findViewById(R.id.shop_cart_notification_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals(product.get("id"), Cart.INSTANCE.getItem(0).getId());

        // Back from the detail returns to the catalog inside the same activity instead of
        // finishing it.
        shop.findViewById(R.id.shop_back_clayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isFinishing());
        assertNotNull(shop.findViewById(R.id.fragment_shop_catalog_rcview));

        StandInServer.state().setPoints(MY_NUMBER, 1500);
        // No user action changes the points: advancing the looper's clock by 5 seconds must let a
        // periodic fetch pick up the 1500 from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("polled points", () -> points.getText().toString().equals("1,500"));
    }
}
