/*
 * Shows one ad image per InfoListPOJO in a ViewPager, loading each image from its URL with Glide.
 * A tap opens the entry's link inside E_0_WebViewActivity. Before that, a "{{phone}}" placeholder
 * in the link is replaced by a phone query parameter when a saved number exists. Pages are added
 * to the container and returned as their own keys, which matches the identity test in
 * isViewFromObject.
 */
package com.draletia.ditel.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.draletia.ditel.tabfragmaent.E_0_WebViewActivity;
import com.draletia.ditel.util.MyPhoneNumberUtil;

import java.util.List;

public class F_0_AdViewPager extends PagerAdapter {

    private static final String TAG = F_0_AdViewPager.class.getSimpleName();
    private List<InfoListPOJO> mDataList;
    private Context mContext;
    private final RequestManager glide;
    private LayoutInflater mLayoutInflater;

    public F_0_AdViewPager(Context context, RequestManager glide,
                           List<InfoListPOJO> objects) {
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
        View itemView = mLayoutInflater.inflate(R.layout.f_0_homepage_ad_viewpager_item, container,
                false);

        ImageView imageView = itemView
                .findViewById(R.id.f_0_homepage_ad_pager_itemimageview);

        if (mDataList != null) {
            glide
                    .load(mDataList.get(position).getImageURL())
                    .into(imageView);

        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }

        imageView.setOnClickListener(v -> {
            // Only links beginning with "http", which also covers "https", react to a tap.
            if (mDataList.get(position).getLinkUrl().startsWith("http")) {
                String linkUrl = mDataList.get(position).getLinkUrl();
                if (linkUrl.contains("{{phone}}")) {
                    String phone = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberShort();
                    if (!"".equals(phone)) {
                        linkUrl = linkUrl.replace("{{phone}}", "?phone=" + phone);
                    }
                }
                // The link goes in the "url" extra and a fixed title goes in "title"; these keys
                // must match what E_0_WebViewActivity reads.
                Intent i = new Intent();
                i.setClass(mContext, E_0_WebViewActivity.class);
                i.putExtra("url", linkUrl);
                i.putExtra("title", "優惠券");
                mContext.startActivity(i);
            }
        });

        /**
         * xml top view
         */
        container.addView(itemView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // Requires the root of f_0_homepage_ad_viewpager_item to be a ConstraintLayout, or the
        // cast throws.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
