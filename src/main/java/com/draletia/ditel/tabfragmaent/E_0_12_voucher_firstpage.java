/*
 * Fragment for the first voucher tab: lists the unused coupons from the CouponList singleton in a
 * vertical RecyclerView. The list is read once when the view is created, so it shows whatever the
 * activity stored before the pager was attached, and a null list becomes an empty one.
 */
package com.draletia.ditel.tabfragmaent;

import android.os.Bundle;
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

public class E_0_12_voucher_firstpage extends Fragment {

    private static final String TAG = E_0_12_voucher_firstpage.class.getName();
    private View view;
    private RecyclerView couponRecycleView;
    private E_0_12_CouponRecycleAdapter recycleAdapter;
    /**
     * Mode value given to E_0_12_CouponRecycleAdapter for this tab; the second tab passes 1 for
     * used coupons.
     */
    private static final int NOT_USED = 0;
    private List<DigoCouponPOJO> couponList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_e_0_12_voucher_firstpage, container, false);
        initialView();
        return view;
    }

    private void initialView() {
        couponRecycleView = view.findViewById(R.id.e_0_12_1_recycleview);
        initialData();
    }

    private void initialData() {
        // The list is taken by reference from the singleton, and the fragment does not reload it
        // later.
        couponList = CouponList.getInstance().getUnUsedDigoCouponList();
        // The empty list lets the adapter be built even when no coupon reply has been stored yet.
        if (couponList == null) {
            couponList = new ArrayList<>();
        }
        recycleAdapter = new E_0_12_CouponRecycleAdapter(getActivity(), NOT_USED,couponList);
        couponRecycleView.setAdapter(recycleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        couponRecycleView.setLayoutManager(linearLayoutManager);

    }
}
