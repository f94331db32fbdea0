/*
 * Keeps the child views of one coupon list row so an adapter can fill them without looking the row
 * up again on each bind. The constructor finds each view field once by resource id and stores it
 * in a public field. Code that binds the row then reads and writes those fields directly.
 */
package com.draletia.ditel.recycleviewadapter.viewholder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

public class E_0_12_CouponViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = E_0_12_CouponViewHolder.class.getSimpleName();
    public ConstraintLayout itemMainClayout;
    public ImageView couponBgImg;
    public TextView  smallDescription1Txw,
                     smallDescription2Txw,
                     couponTypeTxw,
                     couponAmountTxw,
                     couponDollarTypeTxw,
                     barcodeTxw,
                     endTimeTxw;
    public ImageView barcodeImg;
    /**
     * Holds the layout found by the id of the white background over the detail area, which the
     * binding code can show or hide as a whole.
     */
    public ConstraintLayout transparent80Clayout;

    /**
     * itemView must be the inflated coupon row layout, since any id it lacks leaves the matching
     * field null.
     */
    public E_0_12_CouponViewHolder(View itemView) {
        super(itemView);

        itemMainClayout = itemView.findViewById(R.id.e_0_12_voucher_item_main_clayout);

        // 背景圖片
        couponBgImg = itemView.findViewById(R.id.e_0_12_voucher_bg_img);

        // 描述1
        smallDescription1Txw = itemView.findViewById(R.id.e_0_12_voucher_sd_description1_txw);
        // 描述2
        smallDescription2Txw = itemView.findViewById(R.id.e_0_12_voucher_sd_description2_txw);
        // 券別
        couponTypeTxw = itemView.findViewById(R.id.e_0_12_voucher_sd_coupontype_txw);

        // 折抵金額
        couponAmountTxw = itemView.findViewById(R.id.e_0_12_voucher_bd_discountamount_txw);
        // 折抵金額幣別
        couponDollarTypeTxw = itemView.findViewById(R.id.e_0_12_voucher_bd_dollartype_txw);
        // barcode圖片
        barcodeImg = itemView.findViewById(R.id.e_0_12_voucher_bd_barcode_img);
        // barcode編號
        barcodeTxw = itemView.findViewById(R.id.e_0_12_voucher_bd_barcode_txw);
        // 券的過期時間
        endTimeTxw = itemView.findViewById(R.id.e_0_12_voucher_bd_endtime_txw);

        // 假的透明背景
        transparent80Clayout = itemView.findViewById(R.id.e_0_12_voucher_bg_bigdetail_whitebg_clayout);
    }
}
