/*
 * Shows one full-size banner image per InfoListPOJO in a ViewPager and opens the entry's link in
 * an outside viewer when the image is tapped. Each image is loaded from its URL with the supplied
 * Glide RequestManager. instantiateItem inflates a page and attaches it, and destroyItem detaches
 * it. isViewFromObject matches the two because the page view itself serves as the page's key
 * object.
 */
package com.draletia.ditel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.draletia.ditel.R;
import com.draletia.ditel.infolist.InfoListPOJO;

import java.util.List;

public class E_0_12_BannerViewAdapter extends PagerAdapter {

    private static final String TAG = E_0_12_BannerViewAdapter.class.getSimpleName();
    /**
     * Holds the banner entries; a null list makes the pager empty, because getCount then reports
     * 0.
     */
    private List<InfoListPOJO> mDataList;
    private Context mContext;
    private final RequestManager glide;
    private LayoutInflater mLayoutInflater;

    public E_0_12_BannerViewAdapter(Context context, RequestManager glide, List<InfoListPOJO> objects) {
        this.mContext = context;
        this.glide = glide;
        this.mDataList = objects;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.e_0_12_voucher_viewpager_item, container,
                false);

        ImageView imageView = itemView
                .findViewById(R.id.e_0_12_voucher_pager_itemimageview);

        if (mDataList != null) {
            glide.
                    load(mDataList.get(position).getImageURL())
                    .into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }

        // The listener captures position, so each page keeps opening the link of the entry it was
        // built for. Only links starting with "http", which also matches "https", are handed to
        // ACTION_VIEW; any other link makes the tap do nothing.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (mDataList.get(position).getLinkUrl().startsWith("http")) {
                intent.setData(Uri.parse(mDataList.get(position).getLinkUrl()));
                mContext.startActivity(intent);
            }
        });

        /**
         * xml top view
         */
        container.addView(itemView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Returning the inflated view as the key lets isViewFromObject compare by identity and
        // lets destroyItem remove that same view directly.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of e_0_12_voucher_viewpager_item to be a ConstraintLayout;
        // any other root type would throw ClassCastException here.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
