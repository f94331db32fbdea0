/*
 * Fills a list of point transactions, showing for each the store name, the time, an amount
 * summary, a method label and a points figure. The summary depends on the record's type. The label
 * and the points depend on both the type and the isUsed flag, which setConsumerDetailsList sets
 * together with new data. When isUsed is true, rows show redeemed points with a grey coin icon and
 * grey text; otherwise they show gained points with a label chosen by type.
 */
package com.draletia.ditel.recycleviewadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draletia.ditel.R;
import com.draletia.ditel.consumerdetails.ConsumerDetailsPOJO;
import com.draletia.ditel.recycleviewadapter.viewholder.F_1_ConsumerDetails_ViewHolder;

import java.util.List;

public class F_1_ConsumerDetails_RVAdapter extends RecyclerView.Adapter<F_1_ConsumerDetails_ViewHolder> {
    private static final String TAG = F_1_ConsumerDetails_RVAdapter.class.getSimpleName();

    private Context mContext;
    private List<ConsumerDetailsPOJO> consumerDetailsList;
    /**
     * Starts as false and changes only through setConsumerDetailsList, and it applies to every row
     * at once, not to single records.
     */
    private boolean isUsed = false;    // TODO change to last fragment selected state

    public F_1_ConsumerDetails_RVAdapter(Context context, List<ConsumerDetailsPOJO> consumerDetailsArrayList) {
        this.mContext = context;
        this.consumerDetailsList = consumerDetailsArrayList;
    }

    /**
     * Clears and refills the list object received in the constructor, so the caller's list changes
     * too, then redraws all rows.
     */
    public void setConsumerDetailsList(List<ConsumerDetailsPOJO> detailsArrayList, boolean isUsed){
        this.consumerDetailsList.clear();
        this.consumerDetailsList.addAll(detailsArrayList);
        this.isUsed = isUsed;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public F_1_ConsumerDetails_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_1_consumer_details_list_item, parent, false);
        return new F_1_ConsumerDetails_ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull F_1_ConsumerDetails_ViewHolder holder, int position) {

        // With a null or empty list, the holder is left untouched.
        if (consumerDetailsList != null && consumerDetailsList.size() > 0) {

            ConsumerDetailsPOJO consumerDetailsPOJO = consumerDetailsList.get(position);

            String currentType = consumerDetailsPOJO.getType();

            Log.d(TAG, "#" + position + ": " + consumerDetailsPOJO.getStoreName()
                    + ", isUsed: " + isUsed
                    + ", type: " + currentType
                    + "\n  getTime():" + consumerDetailsPOJO.getTime()
                    + "\n  getAmount():" + consumerDetailsPOJO.getAmount()
                    + "\n  getRedeemAmount(): " + consumerDetailsPOJO.getRedeemAmount()
                    + "\n  getRedeemPoints(): " + consumerDetailsPOJO.getRedeemPoints()
                    + "\n  getGainPoints(): " + consumerDetailsPOJO.getGainPoints()
            );


            String strPoints = null;
            String offsetMethod = "";
            holder.storeNameTxw.setText(consumerDetailsPOJO.getStoreName());

            switch (currentType){
                case "shop_order":
                    // Show original price and paid price
                    int originPrice = Integer.valueOf(consumerDetailsPOJO.getAmount());
                    int redeemPoints = Integer.valueOf(consumerDetailsPOJO.getRedeemPoints());
                    int redeemCash = Integer.valueOf(consumerDetailsPOJO.getRedeemAmount());

                    // Example: amount 500 with 100 points taking 100 off gives a paid price of 400
                    // and a discount of 100.
                    int redeemSum = redeemCash + redeemPoints;
                    int paidPrice = originPrice - redeemCash;
                    // redeemSum is redeemCash plus redeemPoints, so discountPoint always equals
                    // redeemCash, and the paid price plus the discount add up to the original
                    // price.
                    int discountPoint = redeemSum - redeemPoints;

                    holder.contentTxw.setText(mContext.getString(
                            R.string.f_1_consumer_details_list_item_order_detail_placeholder,
                            String.valueOf(originPrice), String.valueOf(paidPrice), String.valueOf(discountPoint)));
                    break;
                // Any other type passes amount and redeem amount into the generic placeholder as
                // strings, without parsing them.
                default:
                    // For all-in-one placeholder
                    holder.contentTxw.setText(mContext.getString(
                            R.string.f_1_consumer_details_list_item_content_placeholder,
                            consumerDetailsPOJO.getAmount(), consumerDetailsPOJO.getRedeemAmount()));
                    break;
            }

            // The flag overrides the type, so with isUsed true every row shows redeem points under
            // the cash-offset label whatever its type.
            if(isUsed){
                // Show "現金折抵"
                offsetMethod = "現金折抵";
                strPoints = consumerDetailsPOJO.getRedeemPoints();

                holder.pointImg.setImageResource(R.mipmap.logo_coins_s_none);
                holder.pointTxw.setTextColor(mContext.getResources().getColor(R.color.Gray69));
            }
            else {  // not used
                strPoints = consumerDetailsPOJO.getGainPoints();

                // Gained points are shown only for the four known types; any other type blanks the
                // points and keeps the empty label.
                switch (currentType) {
                    case "shop_order":
                        // 商城購物
                        offsetMethod = "購物商城";
                        break;
                    case "gave":
                        // TODO 贈送
                        offsetMethod = "贈送點數";
                        break;
                    case "member_payment":
                        offsetMethod = "購買點數";
                        break;
                    case "purchased":
                        // TODO how about redeem money earn points?
                        offsetMethod = "現金回饋";
                        break;
                    default:
                        strPoints = "";
                        break;
                }

            }

            // These three texts are set on every bind, so a reused holder never keeps another
            // record's time, label or points.
            holder.timeTxw.setText(consumerDetailsPOJO.getTime());
            holder.offsetMethodTxw.setText(offsetMethod);
            holder.pointTxw.setText(strPoints);
        }

    }

    @Override
    public int getItemCount() {
        return consumerDetailsList.size();
    }




}
