/*
 * Fills a list of coupon cards from coupon records, one card per entry in the list given to the
 * constructor. Each bind shows the coupon's description, a CODE_128 barcode image drawn from its
 * code, and an expiry line. It then styles the card by the adapter's mode and by whether the row
 * position is odd or even. Tapping a card opens a coupon detail screen, with that coupon's fields
 * passed as intent extras. The context given to the constructor supplies strings and colors and
 * also starts the activities, so the adapter keeps it for its whole lifetime.
 */
package com.draletia.ditel.recycleviewadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.coupon.DigoCouponPOJO;
import com.draletia.ditel.recycleviewadapter.viewholder.E_0_12_CouponViewHolder;
import com.draletia.ditel.ui.coupon.CouponDetailActivity;
import com.draletia.ditel.util.DateUtil;
import com.draletia.ditel.zxing.BarcodeGenerator;
import com.google.zxing.BarcodeFormat;

import java.util.List;

public class E_0_12_CouponRecycleAdapter extends RecyclerView.Adapter<E_0_12_CouponViewHolder> {

    private static final String TAG = E_0_12_CouponRecycleAdapter.class.getSimpleName();
    /**
     * onBindViewHolder compares these mode values with currentMode, and only NOT_USED and USED
     * choose a style, so EXPIRED or any other number falls through to default.
     */
    private static final int NOT_USED = 0;
    private static final int USED = 1;
    private static final int EXPIRED = 2;
    private Context mContext;
    private List<DigoCouponPOJO> couponList;
    /**
     * Set once at construction and never changed, so showing coupons in another mode needs a new
     * adapter.
     */
    private int currentMode;
    /**
     * One generator instance is reused for every bound row.
     */
    private BarcodeGenerator barcodeGenerator;


    public E_0_12_CouponRecycleAdapter(Context context, int currentMode, List<DigoCouponPOJO> couponList) {
        this.mContext = context;
        this.barcodeGenerator = new BarcodeGenerator();
        this.couponList = couponList;
        this.currentMode = currentMode;
    }

    @Override
    public E_0_12_CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_0_12_voucher_coupon_item, parent, false);
        return new E_0_12_CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull E_0_12_CouponViewHolder holder, int position) {

        String barcode = couponList.get(position).getCode();
        String conditionsStr = couponList.get(position).getDescription();
        String endTimeStr = couponList.get(position).getExpiredAt();

        // set conditions_text
        holder.barcodeTxw.setText(conditionsStr);

        // Generate Barcode
        Bitmap barcodeBt = barcodeGenerator.generateBarCodeBitmap(BarcodeFormat.CODE_128, barcode, 600, 100);
        // The bitmap is generated again on every bind, at 600 by 100 pixels, from the coupon's
        // code string.
        holder.barcodeImg.setImageBitmap(barcodeBt);

        // The label resource is followed directly by the formatted expiry, and no separator is
        // added here.
        String endTimeString = mContext.getResources().getString(R.string.e_0_12_voucher_endtime_txw)
                + DateUtil.formatUnixTimeToSDFVoucherType(endTimeStr);
        holder.endTimeTxw.setText(endTimeString);

        // Clear the coupon amount text
        holder.couponAmountTxw.setText("");

        // Alternate the coupon style by row
        switch (currentMode) {
            case NOT_USED:
            case USED:
                // Odd positions take the red or dark background with white small text, and even
                // positions take the orange or light one with black small text; for example,
                // position 0 in NOT_USED mode gets the orange background and a white type label.
                if (position % 2 == 1) {
                    // TODO replace coupon background image
                    if (currentMode == NOT_USED)
                        holder.couponBgImg.setImageResource(R.mipmap.red_coupon);
                    else
                        holder.couponBgImg.setImageResource(R.drawable.dark_coupon);

                    holder.smallDescription1Txw.setTextColor(mContext.getResources().getColor(R.color.White));
                    holder.smallDescription2Txw.setTextColor(mContext.getResources().getColor(R.color.White));
                    holder.couponTypeTxw.setTextColor(mContext.getResources().getColor(R.color.DarkThemeColor));
                    holder.couponTypeTxw.setBackgroundResource(R.drawable.e_0_12_voucher_coupon_redtype);
                } else {
                    if (currentMode == NOT_USED)
                        holder.couponBgImg.setImageResource(R.mipmap.orange_coupon);
                    else
                        holder.couponBgImg.setImageResource(R.drawable.light_coupon);

                    holder.smallDescription1Txw.setTextColor(mContext.getResources().getColor(R.color.Black));
                    holder.smallDescription2Txw.setTextColor(mContext.getResources().getColor(R.color.Black));
                    holder.couponTypeTxw.setTextColor(mContext.getResources().getColor(R.color.White));
                    holder.couponTypeTxw.setBackgroundResource(R.drawable.e_0_12_voucher_coupon_orangetype);
                }
                break;
            // Any mode other than NOT_USED and USED leaves the background image and the text
            // colors as they were.
            default:
                break;
        }

        // Set Coupon main layout listener
        holder.itemMainClayout.setOnClickListener(v -> openBarcodeDetailActivity(position));

    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    /**
     * Opens url with whatever app handles ACTION_VIEW; when no app can, the
     * ActivityNotFoundException is caught, a short toast is shown and the stack trace is printed
     * instead of the app failing.
     */
    public void openWebPage(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Each card's click listener calls this with the position captured at bind time; it reads the
     * coupon again from couponList at that position and sends its code, description, notes and
     * formatted expiry under the keys "barcode", "descriptionStr", "instruction" and
     * "expiredTime", which the detail activity must read by the same names.
     */
    public void openBarcodeDetailActivity(int position) {
        Intent intent = new Intent();
        intent.setClass(mContext, CouponDetailActivity.class);

        DigoCouponPOJO coupon = couponList.get(position);

        intent.putExtra("barcode", coupon.getCode());
        intent.putExtra("descriptionStr", coupon.getDescription());
        intent.putExtra("instruction", coupon.getNotes());
        // The expiry uses the same formatter as the card, so the detail screen gets the same date
        // text without the label prefix.
        String endTimeValue = DateUtil.formatUnixTimeToSDFVoucherType(coupon.getExpiredAt());
        intent.putExtra("expiredTime", endTimeValue);

        mContext.startActivity(intent);
    }
}
