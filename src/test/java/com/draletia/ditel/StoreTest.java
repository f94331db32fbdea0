/*
 * Checks the E_0_1_Store grid against the restaurants list in StandInServer's state. The grid must
 * show one tile per store, in server order, with each store's name. A touch on a tile must start
 * E_0_WebViewActivity, which shows that name as its title and loads the store's url. A load error
 * for a page's image must leave the page open. The second test appends a store with no url,
 * expects the grid to leave it out, and removes it in finally.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import com.draletia.ditel.tabfragmaent.E_0_1_Store;
import com.draletia.ditel.tabfragmaent.E_0_WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 15: the stores grid (E_0_1_Store) from the server; a tap opens the store's page. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTestSupport {

    @Test
    public void gridFromServerAndTapOpensThePage() {
        List<Map<String, Object>> stores = StandInServer.state().restaurants;
        E_0_1_Store screen = Robolectric.buildActivity(E_0_1_Store.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.e_0_1_store_recycleview);
        // Matching the child count assumes every store fits on screen, since only laid-out tiles
        // are children.
        await("grid", () -> grid.getChildCount() == stores.size());
        List<String> names = new ArrayList<>(), shown = new ArrayList<>();
        for (int k = 0; k < stores.size(); k++) {
            names.add((String) stores.get(k).get("name"));
            shown.add(((TextView) grid.getChildAt(k).findViewById(R.id.f_0_homepage_store_store_txw)).getText().toString());
        }
        assertEquals(names, shown);

        View second = grid.getChildAt(1);
        // getLeft and getTop are relative to the grid, so the point is the tile's centre in the
        // grid's own coordinates, which is where dispatchTouchEvent expects it.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time go through the grid's touch handling as a
        // real tap does, rather than calling performClick on the tile.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(E_0_WebViewActivity.class.getName(), page.getComponent().getClassName());

        // Building the page from the captured intent means it reads exactly the extras the grid
        // sent.
        E_0_WebViewActivity web = Robolectric.buildActivity(E_0_WebViewActivity.class, page).setup().get();
        assertEquals(names.get(1), ((TextView) web.findViewById(R.id.e_0_webview_title_txv)).getText().toString());
        assertEquals(stores.get(1).get("url"), shadowOf((WebView) web.findViewById(R.id.e_0_webview)).getLastLoadedUrl());

        // one of the page's images fails: the page stays
        WebView view = web.findViewById(R.id.e_0_webview);
        // The proxy answers every WebResourceRequest method with false, so isForMainFrame() is
        // false and the error concerns an image, not the page itself.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> false);
        shadowOf(view).getWebViewClient().onReceivedError(view, image, null);
        assertFalse(web.isFinishing());
    }

    @Test
    public void storeWithoutUrlGetsNoTile() {
        List<Map<String, Object>> stores = StandInServer.state().restaurants;
        // The added store has a name, image and sort but no url key.
        Map<String, Object> noUrl = Map.of("name", "新開的店", "image", Map.of("url", "https://messaging.example/none.png"), "sort", "9");
        // The shared list is changed while holding the lock on StandInServer.state().
        synchronized (StandInServer.state()) { stores.add(noUrl); }
        try {
            E_0_1_Store screen = Robolectric.buildActivity(E_0_1_Store.class).setup().get();
            RecyclerView grid = screen.findViewById(R.id.e_0_1_store_recycleview);
            // One tile fewer than the list: the url-less store gets none. With 5 stores plus this
            // one, the list holds 6 entries and the grid 5 tiles.
            await("grid of the whole stores", () -> grid.getChildCount() == stores.size() - 1);
            // The added store sits at size-1, so the last tile, at index size-2 (4 in that
            // example), must belong to the store at that same index.
            View last = grid.getChildAt(stores.size() - 2);
            float x = last.getLeft() + last.getWidth() / 2f, y = last.getTop() + last.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            // The started intent's "url" extra must be that store's url, showing that dropping a
            // store does not shift the tiles.
            assertEquals(stores.get(stores.size() - 2).get("url"), shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        } finally {
            // Running this in finally keeps the shared list as it was even when an assertion
            // fails.
            synchronized (StandInServer.state()) { stores.remove(noUrl); }
        }
    }
}
