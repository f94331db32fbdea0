/*
 * Shows the coupons in the CouponList singleton's expired list as a vertical scrolling list in a
 * fragment page. onCreateView inflates the layout and stores it in the view field. initialView
 * then looks up the RecyclerView from that field, and initialData fills it, so the inflate must
 * happen first.
 */
package com.draletia.ditel.tabfragmaent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draletia.ditel.R;
import com.draletia.ditel.coupon.CouponList;
import com.draletia.ditel.coupon.DigoCouponPOJO;
import com.draletia.ditel.recycleviewadapter.E_0_12_CouponRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class E_0_12_voucher_thirdpage extends Fragment {

    private static final String TAG = "com.draletia.ditel.tabfragmaent.E_0_12_voucher_thirdpage";

    private View view;

    private RecyclerView couponRecycleView;
    private E_0_12_CouponRecycleAdapter recycleAdapter;
    private List<DigoCouponPOJO> couponList;
    /**
     * Passed as the adapter's second argument together with the expired-coupon list.
     */
    private static final int EXPIRED=2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_e_0_12_voucher_thirdpage, container, false);
        initialView();
        return view;
    }

    private void initialView(){
        couponRecycleView = view.findViewById(R.id.e_0_12_3_recycleview);
        initialData();
    }

    private void initialData(){
        couponList = CouponList.getInstance().getExpiredDigoCouponList();

        // A null list from the singleton becomes an empty list, so the adapter always gets a list
        // and simply shows no rows.
        if(couponList == null){
            couponList = new ArrayList<>();
        }

        recycleAdapter = new E_0_12_CouponRecycleAdapter(getActivity(),EXPIRED, couponList);
        couponRecycleView.setAdapter(recycleAdapter);
        // Without a layout manager the RecyclerView lays out no items, even with an adapter set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecycleView.setLayoutManager(layoutManager);
    }
}
