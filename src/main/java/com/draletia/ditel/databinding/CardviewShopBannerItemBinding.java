/*
 * Gives typed access to the three views of the cardview_shop_banner_item layout and holds one
 * bindable ShopBannerItem. A subclass supplies the setter that stores the item and schedules a
 * rebind. The static inflate overloads create the view hierarchy from that layout through
 * DataBindingUtil, and the bind overloads attach a binding to a view already inflated from it.
 * Overloads without a DataBindingComponent forward to the ones that take one, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.draletia.ditel.databinding;

import android.databinding.Bindable;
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
import com.draletia.ditel.ui.shop.model.ShopBannerItem;

public abstract class CardviewShopBannerItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView cardviewShopBannerBriefdescTxw;

    @NonNull
    public final ImageView cardviewShopBannerImg;

    @NonNull
    public final ConstraintLayout cardviewShopBannerMainClayout;

    /**
     * Read straight back by getShopBannerItem; it stays null until setShopBannerItem is called,
     * and null is an accepted value.
     */
    @Bindable
    protected ShopBannerItem mShopBannerItem;

    /**
     * The view references arrive already resolved from the inflated root, so the fields are final
     * and never reassigned; _localFieldCount tells the base class how many observable fields it
     * must track.
     */
    protected CardviewShopBannerItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView cardviewShopBannerBriefdescTxw, ImageView cardviewShopBannerImg
        , ConstraintLayout cardviewShopBannerMainClayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardviewShopBannerBriefdescTxw = cardviewShopBannerBriefdescTxw;
        this.cardviewShopBannerImg = cardviewShopBannerImg;
        this.cardviewShopBannerMainClayout = cardviewShopBannerMainClayout;
    }

    public abstract void setShopBannerItem(@Nullable ShopBannerItem shopBannerItem);

    @Nullable
    public ShopBannerItem getShopBannerItem() {
        return mShopBannerItem;
    }

    @NonNull
    public static CardviewShopBannerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CardviewShopBannerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id decides which binding class DataBindingUtil builds, so this cast holds
        // only while cardview_shop_banner_item stays tied to this binding type.
        return (CardviewShopBannerItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.cardview_shop_banner_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CardviewShopBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CardviewShopBannerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Passing a null parent with attachToRoot false leaves the new view detached; the caller
        // must add binding.getRoot() to a parent itself.
        return (CardviewShopBannerItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.cardview_shop_banner_item, null, false, bindingComponent);
    }
    public static CardviewShopBannerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CardviewShopBannerItemBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Only meaningful for a view inflated from cardview_shop_banner_item; the layout id is
        // passed so the matching binding type is built.
        return (CardviewShopBannerItemBinding)bind(bindingComponent, view, R.layout.cardview_shop_banner_item);
    }
}
