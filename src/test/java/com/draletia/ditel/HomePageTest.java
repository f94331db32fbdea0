package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draletia.ditel.tabfragmaent.E_0_WebViewActivity;
import com.draletia.ditel.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the home tab F_0_HomePage, tab 0 of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

    @Test
    public void adsAndStoresFromServerAndAdOpensWebView() {
        // Granted before MainActivity is built, so that permission is already held when the
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager ads = activity.findViewById(R.id.f_0_homepage_ad_viewpager);
        RecyclerView stores = activity.findViewById(R.id.f_0_homepage_store_recycleview);
        await("ads", () -> ads.getAdapter() != null);
        await("stores", () -> stores.getAdapter().getItemCount() > 0);
        // Runs main-thread tasks due within 100 ms, so the pager and the list have created their
        // child views before those views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(3, stores.getAdapter().getItemCount());
        assertEquals("鼎泰小館", ((TextView) stores.getChildAt(0).findViewById(R.id.f_0_homepage_store_store_txw)).getText().toString());

        // Tapping the first ad's image starts the web view screen, with the address in the "url"
        // extra.
        ads.getChildAt(0).findViewById(R.id.f_0_homepage_ad_pager_itemimageview).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(E_0_WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://messaging.example/pages/infos/1", web.getStringExtra("url"));
        E_0_WebViewActivity page = Robolectric.buildActivity(E_0_WebViewActivity.class, web).setup().get();
        // The page must load exactly the address it was handed in the intent.
        assertEquals("https://messaging.example/pages/infos/1", shadowOf((android.webkit.WebView) page.findViewById(R.id.e_0_webview)).getLastLoadedUrl());
    }
}
