/*
 * Sets a ListView's height so every item shows without scrolling, by measuring each adapter row
 * and adding up their heights plus the dividers.
 */
package com.draletia.ditel.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SetListViewHeightBasedOnChildren {

    private static final String TAG = SetListViewHeightBasedOnChildren.class.getSimpleName();

    /**
     * To calculate listview's height
     * @param listView the list view whose height is set to fit all its items
     */
    public static void SetListViewHeightBasedOnChildren(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();

        if(listAdapter == null){
            return;
        }

        int totalHeight = 0;
        for(int i = 0; i < listAdapter.getCount(); i++){
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50px with 2px dividers give 150 + 2*2 = 154,
        // and max keeps an empty list from subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() -1));
        listView.setLayoutParams(params);
    }
}
