/*
 * Keeps the card, image and two text views of one latest-news list row for an adapter to fill. The
 * constructor runs one lookup for each field, and binding code then uses the public fields
 * directly.
 */
package com.draletia.ditel.recycleviewadapter.viewholder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

public class E_0_6_LatestnewsViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = E_0_6_LatestnewsViewHolder.class.getSimpleName();

    /**
     * The outer card view of the row, found by its own id apart from the constraint layout inside
     * it.
     */
    public CardView mainCardView;
    public ConstraintLayout mainClayout;
    public ImageView adImg;
    public TextView titleTxw;
    public TextView descripTxw;

    /**
     * itemView must be the inflated latest-news row, or the missing views stay null.
     */
    public E_0_6_LatestnewsViewHolder(View itemView) {
     super(itemView);

     // 主要CardView
     mainCardView = itemView.findViewById(R.id.e_0_6_latestnews_item_main_cardview);
     // mainClayout
     mainClayout = itemView.findViewById(R.id.e_0_6_latestnews_item_main_clayout);
     // ad圖
     adImg = itemView.findViewById(R.id.e_0_6_latestnews_item_ad_img);
     // Title文字
     titleTxw = itemView.findViewById(R.id.e_0_6_latestnews_item_title_txw);
     // 描述
     descripTxw = itemView.findViewById(R.id.e_0_6_latestnews_item_descrip_txw);


    }

}
