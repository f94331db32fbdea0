/*
 * Gives code typed, final references to six views of the shop header layout, plus static entry
 * points that inflate the layout or bind an already inflated view. Every entry point ends in a
 * library call that builds the concrete binding for R.layout.activity_shop and casts it to this
 * type; the overloads without a component pass the library's default one. The concrete subclass
 * fills the fields once in its constructor, so they never change afterwards.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

/**
 * Typed view holder for activity_shop: the header with points, top-up, orders and cart. The
 * navigation host fragment gets no field, and no bindable variables are declared.
 */
public abstract class ActivityShopBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout shopBackClayout;

    @NonNull
    public final ImageView shopCartImg;

    @NonNull
    public final TextView shopCartNotificationText;

    @NonNull
    public final TextView shopChargeBtn;

    @NonNull
    public final TextView shopCoinNumberTxw;

    @NonNull
    public final TextView shopMyOrderBtn;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the views arrive
     * already found and cast, in parameter order, which is alphabetical by field name rather than
     * the order of the views in the layout.
     */
    protected ActivityShopBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout shopBackClayout
        , ImageView shopCartImg
        , TextView shopCartNotificationText
        , TextView shopChargeBtn
        , TextView shopCoinNumberTxw
        , TextView shopMyOrderBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shopBackClayout = shopBackClayout;
        this.shopCartImg = shopCartImg;
        this.shopCartNotificationText = shopCartNotificationText;
        this.shopChargeBtn = shopChargeBtn;
        this.shopCoinNumberTxw = shopCoinNumberTxw;
        this.shopMyOrderBtn = shopMyOrderBtn;
    }

    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding built for this layout is not a
        // subclass of this type.
        return (ActivityShopBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shop, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and leaves the tree unattached, so the caller must add
        // binding.getRoot() to a view hierarchy.
        return (ActivityShopBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shop, null, false, bindingComponent);
    }
    public static ActivityShopBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShopBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Works on a view already inflated from activity_shop; the layout id tells the library
        // which binding to build for it.
        return (ActivityShopBinding)bind(bindingComponent, view, R.layout.activity_shop);
    }
}
