/*
 * Declares the typed holder for the shop_checkout_item layout: it exposes the count, name and
 * price text views, the image and the root ConstraintLayout, and it keeps the ShopCartItem bound
 * to them. Every static inflate and bind overload uses this layout id and casts to this type. The
 * concrete subclass implements setItem to store the item and schedule a refresh.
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
import com.draletia.ditel.ui.shop.model.ShopCartItem;

public abstract class ShopCheckoutItemBinding extends ViewDataBinding {
  /**
   * Cart entry currently shown; null until setItem is called.
   */
  @Bindable
  protected ShopCartItem mItem;

  @NonNull
  public final TextView countTxw;

  @NonNull
  public final ConstraintLayout itemClayout;

  @NonNull
  public final ImageView itemImg;

  @NonNull
  public final TextView nameTxw;

  @NonNull
  public final TextView priceTxw;

  /**
   * The views are supplied already resolved. _localFieldCount goes to ViewDataBinding for
   * observable-field tracking.
   */
  protected ShopCheckoutItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView countTxw, ConstraintLayout itemClayout, ImageView itemImg,
      TextView nameTxw, TextView priceTxw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countTxw = countTxw;
    this.itemClayout = itemClayout;
    this.itemImg = itemImg;
    this.nameTxw = nameTxw;
    this.priceTxw = priceTxw;
  }

  public abstract void setItem(@Nullable ShopCartItem item);

  @Nullable
  public ShopCartItem getItem() {
    return mItem;
  }

  @NonNull
  public static ShopCheckoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShopCheckoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes this layout id produces a binding of this class. attachToRoot false leaves
    // adding the view to root up to the caller.
    return (ShopCheckoutItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.shop_checkout_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ShopCheckoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShopCheckoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the root's layout params are not applied.
    return (ShopCheckoutItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.shop_checkout_item, null, false, bindingComponent);
  }

  public static ShopCheckoutItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ShopCheckoutItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that was already inflated from this layout rather than inflating anew.
    return (ShopCheckoutItemBinding)bind(bindingComponent, view, R.layout.shop_checkout_item);
  }
}
