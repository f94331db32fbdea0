/*
 * Builds the expected contents of the consumer-details screen's three tabs from StandInServer's
 * transactions for the signed-in number. It then opens the screen and compares what each tab's
 * RecyclerView shows. One extra shop order with a discount is recorded first, so the used tab
 * holds an entry with a second content format. The cached ConsumerDetailListPOJO lists are nulled
 * so that the screen has to fill them again. Each tab is selected in turn and the main looper
 * idled for a second. Its laid-out rows are then matched against the top of the expected list.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draletia.ditel.consumerdetails.ConsumerDetailListPOJO;
import com.draletia.ditel.tabfragmaent.F_1_0_ObtainRecord;
import com.draletia.ditel.tabfragmaent.F_1_1_UseRecord;
import com.draletia.ditel.tabfragmaent.F_1_2_CancelRecord;
import com.draletia.ditel.tabfragmaent.F_1_ConsumerDetails;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.State;

/** Job 22: point records: the server's obtained, used and cancelled records in F_1_ConsumerDetails' three tabs. */
@RunWith(RobolectricTestRunner.class)
public class PointRecordsTest extends AppTestSupport {

    /**
     * Reads the text of the TextView with the given id inside one row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows a tab shows ("store points"), checked against the records it should list, newest first. */
    private static RecyclerView list(F_1_ConsumerDetails screen, Class<? extends Fragment> tab) {
        // Searches the fragments the activity's support fragment manager holds now; a tab not yet
        // created fails with its class name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.f_1_record_recycleview);
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static void assertTab(F_1_ConsumerDetails screen, Class<? extends Fragment> tab, List<String> expected) {
        RecyclerView list = list(screen, tab);
        // The adapter count must equal the full expected size. Only laid-out children are read, so
        // the text check covers a prefix of shown.size() rows from the top.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(text(list.getChildAt(i), R.id.f_1_cd_list_storename_txw) + " " + text(list.getChildAt(i), R.id.f_1_cd_list_point_txw));
        // An empty shown list would make the prefix comparison pass with nothing checked.
        assertFalse(shown.isEmpty());
        assertEquals(expected.subList(0, shown.size()), shown);
    }

    @Test
    public void tabsShowObtainedUsedAndCancelledRecords() {
        signIn();
        List<String> obtained = new ArrayList<>(), used = new ArrayList<>(), cancelled = new ArrayList<>();
        State st = StandInServer.state();
        // Adds a shop order for the signed-in number; the used tab later expects its text as 650
        // original, 600 paid, 50 redeemed.
        st.record(MY_NUMBER, "shop_order", "購物商城訂單 #1", 650, 50, 50, 0, false);
        synchronized (st) {
            for (Map<String, Object> t : st.trans) {
                if (!MY_NUMBER.equals(t.get("owner"))) continue;
                // Points are stored as strings and parsed. A live record with both gain and redeem
                // lands in both lists. A cancelled one is listed once, by its redeemed points.
                String store = t.get("store_name") + " ", gain = (String) t.get("gain_points"), redeem = (String) t.get("redeem_points");
                if ((Boolean) t.get("cancelled")) cancelled.add(store + redeem);
                else {
                    if (Integer.parseInt(gain) > 0) obtained.add(store + gain);
                    if (Integer.parseInt(redeem) > 0) used.add(store + redeem);
                }
            }
        }
        ConsumerDetailListPOJO records = ConsumerDetailListPOJO.getInstance();
        // Nulling these lets the wait below tell when the screen has fetched: the cancel list
        // turning non-null marks the load.
        records.setObtainRecordList(null);
        records.setCancelRecordList(null);

        F_1_ConsumerDetails screen = Robolectric.buildActivity(F_1_ConsumerDetails.class).setup().get();
        await("records shown", () -> records.getCancelRecordList() != null
                && list(screen, F_1_0_ObtainRecord.class).getAdapter().getItemCount() == obtained.size());
        // Idling the main looper for a second runs pending posts and layout before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTab(screen, F_1_0_ObtainRecord.class, obtained);

        TabLayout tabs = screen.findViewById(R.id.f_1_consumer_details_tablayout);
        assertEquals("使用紀錄", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTab(screen, F_1_1_UseRecord.class, used);
        RecyclerView.Adapter useAdapter = list(screen, F_1_1_UseRecord.class).getAdapter();
        RecyclerView.ViewHolder row = useAdapter.createViewHolder(list(screen, F_1_1_UseRecord.class), 0);
        // indexOf gives the adapter position, relying on the adapter order matching the expected
        // list.
        useAdapter.bindViewHolder(row, used.indexOf("山城咖啡 100")); // the seeded purchase of 300 that took 100 points
        assertEquals("消費 300 元，折抵 100 元", text(row.itemView, R.id.f_1_cd_list_content_txw));
        // The recorded shop order uses the three-amount text instead of the two-amount purchase
        // text.
        useAdapter.bindViewHolder(row, used.indexOf("購物商城訂單 #1 50"));
        assertEquals("原價 650 元，實付 600 元，折抵 50 元", text(row.itemView, R.id.f_1_cd_list_content_txw));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTab(screen, F_1_2_CancelRecord.class, cancelled);
    }
}
