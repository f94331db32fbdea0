/*
 * Declares the typed holder for the rvitem_shop_list_item layout: it exposes the layout's image,
 * three text views (brief description, prize and title) and root ConstraintLayout as final fields,
 * and it keeps the bound ShopDetail. All the static inflate and bind overloads resolve through
 * this layout id and cast to this type. The concrete subclass implements setShopDetail, which
 * records the item and schedules the views to be refreshed from it.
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
import com.draletia.ditel.ui.shop.model.ShopDetail;

public abstract class RvitemShopListItemBinding extends ViewDataBinding {
  /**
   * Row's current item, null until set; the subclass reads it when it rebinds.
   */
  @Bindable
  protected ShopDetail mShopDetail;

  @NonNull
  public final TextView rvitemShopListItemBriefdescTxw;

  @NonNull
  public final ImageView rvitemShopListItemImg;

  @NonNull
  public final TextView rvitemShopListItemPrizeTxw;

  @NonNull
  public final TextView rvitemShopListItemTitleTxw;

  @NonNull
  public final ConstraintLayout rvitemShopListMainClayout;

  /**
   * Views come in already resolved from the layout. _localFieldCount is handed to ViewDataBinding
   * to size its observable-field tracking.
   */
  protected RvitemShopListItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView rvitemShopListItemBriefdescTxw,
      ImageView rvitemShopListItemImg, TextView rvitemShopListItemPrizeTxw,
      TextView rvitemShopListItemTitleTxw, ConstraintLayout rvitemShopListMainClayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvitemShopListItemBriefdescTxw = rvitemShopListItemBriefdescTxw;
    this.rvitemShopListItemImg = rvitemShopListItemImg;
    this.rvitemShopListItemPrizeTxw = rvitemShopListItemPrizeTxw;
    this.rvitemShopListItemTitleTxw = rvitemShopListItemTitleTxw;
    this.rvitemShopListMainClayout = rvitemShopListMainClayout;
  }

  public abstract void setShopDetail(@Nullable ShopDetail shopDetail);

  @Nullable
  public ShopDetail getShopDetail() {
    return mShopDetail;
  }

  @NonNull
  public static RvitemShopListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RvitemShopListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast depends on this layout id yielding a binding of this class. With attachToRoot
    // false, root supplies only layout params and is not given the view.
    return (RvitemShopListItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.rvitem_shop_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RvitemShopListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RvitemShopListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent, the root view's layout params from the layout file are not applied.
    return (RvitemShopListItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.rvitem_shop_list_item, null, false, bindingComponent);
  }

  public static RvitemShopListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RvitemShopListItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Attaches a binding to a view already inflated from this layout rather than creating new
    // views.
    return (RvitemShopListItemBinding)bind(bindingComponent, view, R.layout.rvitem_shop_list_item);
  }
}
