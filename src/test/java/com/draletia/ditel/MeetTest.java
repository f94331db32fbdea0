/*
 * Builds E_0_13_Meet_Tiwe directly and checks three things: its pager has five pages, the last
 * page shows graphic05, and the close image finishes the activity.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.draletia.ditel.tabfragmaent.E_0_13_Meet_Tiwe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the meet page (E_0_13_Meet_Tiwe), five intro images in a pager with dots, and its close button. */
@RunWith(RobolectricTestRunner.class)
public class MeetTest extends AppTestSupport {

    @Test
    public void fiveImagePagesAndClose() {
        E_0_13_Meet_Tiwe meet = Robolectric.buildActivity(E_0_13_Meet_Tiwe.class).setup().get();
        ViewPager pager = meet.findViewById(R.id.e_0_13_meet_tiwe_banner_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // The pager jumps to index 4 without smooth scrolling, and idling then lays the page out.
        // ViewPager children need not be in adapter order, so the loop picks the child whose left
        // edge equals the pager's scroll offset.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView last = null;
        for (int k = 0; k < pager.getChildCount(); k++) {
            ImageView page = pager.getChildAt(k).findViewById(R.id.e_0_13_meet_tiwe_pager_item_imageview);
            if (page.getLeft() + pager.getChildAt(k).getLeft() == pager.getScrollX()) last = page;
        }
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.graphic05, shadowOf(last.getDrawable()).getCreatedFromResId());
        meet.findViewById(R.id.e_0_13_meet_tiwe_close_img).performClick();
        assertTrue(meet.isFinishing());
    }
}
