/*
 * Pages through a fixed set of drawable resource IDs in a ViewPager, with one full-size image per
 * page and no tap handling. Each page view is added to the container and also returned as its own
 * key. The identity check in isViewFromObject and the removal in destroyItem both rely on that.
 */
package com.draletia.ditel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draletia.ditel.R;

public class E_0_13_BannerViewAdapter extends PagerAdapter {

    private static final String TAG = E_0_13_BannerViewAdapter.class.getSimpleName();
    /**
     * Each entry is a drawable resource ID for one page; a null array gives zero pages.
     */
    private int[] introList;
    private LayoutInflater mLayoutInflater;

    public E_0_13_BannerViewAdapter(Context context, int[] objects) {
        this.introList = objects;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (introList != null) {
            return introList.length;
        }
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.e_0_13_meet_tiwe_viewpager_item, container,
                false);

        ImageView imageView = itemView
                .findViewById(R.id.e_0_13_meet_tiwe_pager_item_imageview);

        if (introList != null) {
            // position stays within 0 to length-1, because getCount bounds the pages the pager
            // asks for.
            imageView.setImageResource(introList[position]);
        }

        container.addView(itemView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // Requires the item layout's root to be a ConstraintLayout, or the cast throws.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
