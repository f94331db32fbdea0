/*
 * Keeps the text views and point icon of one consumption-detail list row. The constructor looks
 * each one up once by id, so the binding code can set store name, content, time, offset method and
 * points without searching the row again.
 */
package com.draletia.ditel.recycleviewadapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

public class F_1_ConsumerDetails_ViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = F_1_ConsumerDetails_ViewHolder.class.getSimpleName();

    public TextView storeNameTxw;
    public TextView contentTxw;
    public TextView timeTxw;
    public TextView offsetMethodTxw;

    /**
     * The point icon and point text are separate views, so binding code sets them one by one.
     */
    public ImageView pointImg;
    public TextView pointTxw;

    /**
     * view must be the inflated detail row, since any id it lacks leaves that field null.
     */
    public F_1_ConsumerDetails_ViewHolder(View view) {
        super(view);

        storeNameTxw = view.findViewById(R.id.f_1_cd_list_storename_txw);
        contentTxw = view.findViewById(R.id.f_1_cd_list_content_txw);
        timeTxw = view.findViewById(R.id.f_1_cd_list_time_txw);
        offsetMethodTxw = view.findViewById(R.id.f_1_cd_list_offset_method_txw);
        pointImg = view.findViewById(R.id.f_1_cd_list_point_img);
        pointTxw = view.findViewById(R.id.f_1_cd_list_point_txw);
    }
}
