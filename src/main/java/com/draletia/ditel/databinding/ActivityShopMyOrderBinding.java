/*
 * Gives typed, final references to seven views of the order screen layout, among them a
 * CircleImageView and a RecyclerView, plus static methods to inflate the layout or bind an
 * existing view. Each path ends in a library call that builds the concrete binding for
 * R.layout.activity_shop_my_order and casts it to this type; overloads without a component use the
 * library default. The fields are set once by the subclass constructor and stay fixed.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed view holder for activity_shop_my_order: the user's photo, name and points, the order
 * list and its loading and empty texts. No bindable variables are declared.
 */
public abstract class ActivityShopMyOrderBinding extends ViewDataBinding {

    @NonNull
    public final ImageView shopMyOrderBackImg;

    @NonNull
    public final CircleImageView shopMyOrderImg;

    @NonNull
    public final TextView shopMyOrderLoadingTxw;

    @NonNull
    public final TextView shopMyOrderNameTxw;

    @NonNull
    public final TextView shopMyOrderNullTxw;

    @NonNull
    public final TextView shopMyOrderPointTxw;

    @NonNull
    public final RecyclerView shopMyOrderRcview;

    /**
     * Parameters are in alphabetical field order, so the loading and empty-state texts come before
     * the name and point texts even though the layout maps them to later slots.
     */
    protected ActivityShopMyOrderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView shopMyOrderBackImg
        , CircleImageView shopMyOrderImg
        , TextView shopMyOrderLoadingTxw
        , TextView shopMyOrderNameTxw
        , TextView shopMyOrderNullTxw
        , TextView shopMyOrderPointTxw
        , RecyclerView shopMyOrderRcview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shopMyOrderBackImg = shopMyOrderBackImg;
        this.shopMyOrderImg = shopMyOrderImg;
        this.shopMyOrderLoadingTxw = shopMyOrderLoadingTxw;
        this.shopMyOrderNameTxw = shopMyOrderNameTxw;
        this.shopMyOrderNullTxw = shopMyOrderNullTxw;
        this.shopMyOrderPointTxw = shopMyOrderPointTxw;
        this.shopMyOrderRcview = shopMyOrderRcview;
    }

    @NonNull
    public static ActivityShopMyOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; the four-argument form does the inflating.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShopMyOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding built for this layout is not a
        // subclass of this type.
        return (ActivityShopMyOrderBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shop_my_order, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityShopMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityShopMyOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, so the caller must add binding.getRoot() to a
        // view tree.
        return (ActivityShopMyOrderBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shop_my_order, null, false, bindingComponent);
    }
    public static ActivityShopMyOrderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShopMyOrderBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Works on a view already inflated from activity_shop_my_order; the layout id tells the
        // library which binding to build.
        return (ActivityShopMyOrderBinding)bind(bindingComponent, view, R.layout.activity_shop_my_order);
    }
}
