/*
 * Keeps the image and label of one homepage store tile, found once by id in the constructor so an
 * adapter can set them on each bind.
 */
package com.draletia.ditel.recycleviewadapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

/**
 * Holds one store tile. A missing id leaves a null field.
 */
public class F_0_HomepageStoreViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = F_0_HomepageStoreViewHolder.class.getSimpleName();
    public ImageView storeImg;
    public TextView storeTxw;

    /**
     * itemView must be the inflated store tile layout.
     */
    public F_0_HomepageStoreViewHolder(View itemView) {
        super(itemView);

        storeImg = itemView.findViewById(R.id.f_0_homepage_store_store_img);
        storeTxw = itemView.findViewById(R.id.f_0_homepage_store_store_txw);

    }
}
