/*
 * Gives typed access to the root ConstraintLayout and the RecyclerView of the
 * fragment_shop_catalog layout; the class carries no bindable variables, so it only holds views.
 * The inflate overloads build that layout through DataBindingUtil and the bind overloads wrap a
 * view already inflated from it. Overloads lacking a DataBindingComponent forward
 * DataBindingUtil.getDefaultComponent().
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draletia.ditel.R;

public abstract class FragmentShopCatalogBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout fragmentShopCatalogMainClayout;

    @NonNull
    public final RecyclerView fragmentShopCatalogRcview;

    /**
     * The subclass resolves both views from the root before calling this, so the fields are final.
     */
    protected FragmentShopCatalogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout fragmentShopCatalogMainClayout, RecyclerView fragmentShopCatalogRcview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentShopCatalogMainClayout = fragmentShopCatalogMainClayout;
        this.fragmentShopCatalogRcview = fragmentShopCatalogRcview;
    }

    @NonNull
    public static FragmentShopCatalogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopCatalogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id picks the binding class DataBindingUtil creates, which is what makes this
        // cast hold.
        return (FragmentShopCatalogBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_catalog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShopCatalogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopCatalogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the returned root is detached and no layout
        // params from a parent are applied.
        return (FragmentShopCatalogBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_catalog, null, false, bindingComponent);
    }
    public static FragmentShopCatalogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopCatalogBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Only valid for a view inflated from fragment_shop_catalog; the layout id is passed so
        // the matching binding type is built.
        return (FragmentShopCatalogBinding)bind(bindingComponent, view, R.layout.fragment_shop_catalog);
    }
}
