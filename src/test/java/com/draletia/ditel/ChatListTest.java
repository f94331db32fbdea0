/*
 * Checks that MainActivity's chat tab lists the server's text rooms with the newest message first,
 * and that tapping a row opens that room. The test seeds two rooms through ChatTestSupport, waits
 * for the app's sync to store them in Realm, then reads the list through its adapter and checks
 * the order and the started intent.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.ui.main.MainActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the chat list, tab 1 of MainActivity (B_0_Textdialog). */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends ChatTestSupport {
    /**
     * A third member's number, giving a second room that does not share a partner with the first.
     */
    private static final String THIRD = "886911222333";

    /** Each row as "name|preview". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list, which lets await keep polling before the tab has
        // filled the list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so the text read
            // is exactly what getView binds for that position.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.b_customlistview_contactName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.b_customlistview_content)).getText());
        }
        return rows;
    }

    @Test
    public void roomsNewestFirstAndTapOpensTheRoom() {
        signIn();
        // Rooms are created in this order, but the list order is decided by message Date, not by
        // creation.
        String older = textRoom(OTHER_NUMBER, MY_NUMBER);
        String newer = textRoom(THIRD, MY_NUMBER);
        // The newer room's Date value is 100 higher, so its row must come first.
        message(older, OTHER_NUMBER, "1700000000", "早安");
        message(newer, THIRD, "1700000100", "晚安");

        MainActivity main = mainScreen(new Intent());
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        // Child 1 of the tab widget is the chat list; opening it triggers the fetch of rooms from
        // the server.
        tabs.getChildAt(1).performClick();
        await("rooms from the server", () -> Realm.getDefaultInstance().where(ChatRoomRealmObject.class).equalTo("roomName", newer).findFirst() != null);
        // back on the tab, the stored rooms' database nodes are watched
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        // Rows show the member's number in its 09 form, so THIRD (886911222333) appears as
        // 0911222333.
        await("both rooms listed", () -> rows(main.findViewById(R.id.b_textdialog_listview1)).containsAll(List.of("0911222333|晚安", "0987654321|早安")));
        ListView list = main.findViewById(R.id.b_textdialog_listview1);
        List<String> rows = rows(list);
        // Both rows are present because of the previous await, so neither indexOf here returns -1.
        assertTrue(rows.indexOf("0911222333|晚安") < rows.indexOf("0987654321|早安"));

        int at = rows.indexOf("0987654321|早安");
        // Position and view both come from the same adapter index, so the click handler receives
        // the older room's row.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(B_1_MessageView.class.getName(), next.getComponent().getClassName());
        // The room name travels in the chatRoomName extra, the same extra this suite's
        // ChatRoomTest uses to open B_1_MessageView.
        assertEquals(older, next.getStringExtra("chatRoomName"));
    }
}
