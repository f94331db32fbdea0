/*
 * Opens E_0_6_LatestNews against the server's info list. It checks that only entries typed "info"
 * are listed, in server order, and that a tap opens E_0_WebViewActivity with the entry's link as
 * the "url" extra. It also checks that a row with an empty link opens nothing, even in a holder
 * reused from a linked row, and that an empty answer gives a "No Data" toast. open(rows) returns
 * once the adapter holds exactly that many rows and the latest dialog is hidden.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.draletia.ditel.tabfragmaent.E_0_6_LatestNews;
import com.draletia.ditel.tabfragmaent.E_0_WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.StandInServer;

/** Job 19: latest news (E_0_6_LatestNews) from the server; a tap opens the item's link. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    private E_0_6_LatestNews open(int rows) {
        E_0_6_LatestNews news = Robolectric.buildActivity(E_0_6_LatestNews.class).setup().get();
        RecyclerView list = news.findViewById(R.id.e_0_6_latestnews_news_recycleview);
        // The row count alone is not enough; the loading dialog must be hidden as well.
        await("news list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
        return news;
    }

    @Test
    public void listFromServerAndTapOpensTheLink() {
        List<Map<String, Object>> infos = new ArrayList<>();
        State st = StandInServer.state();
        synchronized (st) {
            // The entries are filtered and kept in server order, matching what the screen must
            // list.
            for (Map<String, Object> i : st.infos) if ("info".equals(i.get("typing"))) infos.add(i);
        }
        E_0_6_LatestNews news = open(infos.size());
        RecyclerView list = news.findViewById(R.id.e_0_6_latestnews_news_recycleview);
        List<String> want = new ArrayList<>();
        for (Map<String, Object> i : infos) want.add((String) i.get("content"));
        assertEquals(want, VoucherTest.rows(list, R.id.e_0_6_latestnews_item_title_txw));

        // Row 1 is scrolled into view and bound so its holder exists before the click.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.e_0_6_latestnews_item_main_clayout).performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(E_0_WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(infos.get(1).get("link"), link.getStringExtra("url"));
    }

    @Test
    public void itemWithoutImageOrLinkIsListedAndOpensNothing() {
        State st = StandInServer.state();
        // An info entry with an empty link and no image key. The same map object is removed in
        // finally.
        Map<String, Object> plain = Map.of("id", 99, "content", "今日公休", "typing", "info", "link", "");
        int rows = 0;
        synchronized (st) {
            st.infos.add(plain);
            // Counting after the add includes the new entry, which is last, at position rows - 1.
            for (Map<String, Object> i : st.infos) if ("info".equals(i.get("typing"))) rows++;
        }
        try {
            RecyclerView list = open(rows).findViewById(R.id.e_0_6_latestnews_news_recycleview);
            // a holder that showed a linked row is reused for the row without a link
            RecyclerView.Adapter adapter = list.getAdapter();
            // One holder is bound to row 0, which has a link, then rebound to the last row, which
            // has none. A click left over from row 0 would start an activity and fail the test.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, rows - 1);
            holder.itemView.findViewById(R.id.e_0_6_latestnews_item_main_clayout).performClick();
            // The list's context is the activity, so its queue of started activities is the one
            // checked.
            assertNull(shadowOf((E_0_6_LatestNews) list.getContext()).getNextStartedActivity());
        } finally {
            synchronized (st) {
                st.infos.remove(plain);
            }
        }
    }

    @Test
    public void emptyAnswerShowsNoData() {
        State st = StandInServer.state();
        List<Map<String, Object>> saved;
        synchronized (st) {
            // All entries are copied before clearing so the finally block can restore them in
            // their order.
            saved = new ArrayList<>(st.infos);
            st.infos.clear();
        }
        try {
            open(0);
            assertEquals("No Data", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            synchronized (st) {
                st.infos.addAll(saved);
            }
        }
    }
}
