package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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
        await("grid", () -> grid.getChildCount() == stores.size());
        List<String> names = new ArrayList<>(), shown = new ArrayList<>();
        for (int k = 0; k < stores.size(); k++) {
            names.add((String) stores.get(k).get("name"));
            shown.add(((TextView) grid.getChildAt(k).findViewById(R.id.f_0_homepage_store_store_txw)).getText().toString());
        }
        assertEquals(names, shown);

        View second = grid.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(E_0_WebViewActivity.class.getName(), page.getComponent().getClassName());

        E_0_WebViewActivity web = Robolectric.buildActivity(E_0_WebViewActivity.class, page).setup().get();
        assertEquals(names.get(1), ((TextView) web.findViewById(R.id.e_0_webview_title_txv)).getText().toString());
        assertEquals(stores.get(1).get("url"), shadowOf((WebView) web.findViewById(R.id.e_0_webview)).getLastLoadedUrl());
    }
}
