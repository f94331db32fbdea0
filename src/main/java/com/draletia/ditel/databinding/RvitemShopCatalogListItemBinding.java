/*
 * Declares the typed holder for the rvitem_shop_catalog_list_item layout: it exposes that layout's
 * image, two text views and root ConstraintLayout as final fields, and it keeps the ShopDetail
 * bound to them. The static inflate and bind factories all pass this layout id to DataBindingUtil
 * or ViewDataBinding.bind and cast the result, so callers get this type without naming the
 * concrete subclass. The subclass supplies setShopDetail, which stores the value in mShopDetail
 * and schedules a view refresh. getShopDetail only reads that field back.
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

public abstract class RvitemShopCatalogListItemBinding extends ViewDataBinding {
  /**
   * Item currently shown by the row; null is allowed and is what getShopDetail returns before any
   * item is set.
   */
  @Bindable
  protected ShopDetail mShopDetail;

  @NonNull
  public final ImageView rvitemShopCatalogListItemImg;

  @NonNull
  public final TextView rvitemShopCatalogListItemPrizeTxw;

  @NonNull
  public final TextView rvitemShopCatalogListItemTitleTxw;

  @NonNull
  public final ConstraintLayout rvitemShopCatalogListMainClayout;

  /**
   * The views arrive already resolved from the inflated layout. _localFieldCount is the number of
   * observable fields the subclass tracks, and it is passed unchanged to ViewDataBinding.
   */
  protected RvitemShopCatalogListItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView rvitemShopCatalogListItemImg,
      TextView rvitemShopCatalogListItemPrizeTxw, TextView rvitemShopCatalogListItemTitleTxw,
      ConstraintLayout rvitemShopCatalogListMainClayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvitemShopCatalogListItemImg = rvitemShopCatalogListItemImg;
    this.rvitemShopCatalogListItemPrizeTxw = rvitemShopCatalogListItemPrizeTxw;
    this.rvitemShopCatalogListItemTitleTxw = rvitemShopCatalogListItemTitleTxw;
    this.rvitemShopCatalogListMainClayout = rvitemShopCatalogListMainClayout;
  }

  public abstract void setShopDetail(@Nullable ShopDetail shopDetail);

  @Nullable
  public ShopDetail getShopDetail() {
    return mShopDetail;
  }

  @NonNull
  public static RvitemShopCatalogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so any binding adapters registered there apply to
    // this row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RvitemShopCatalogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on this layout id producing a binding of this class. Passing false for
    // attachToRoot leaves adding the view to root up to the caller.
    return (RvitemShopCatalogListItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.rvitem_shop_catalog_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RvitemShopCatalogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RvitemShopCatalogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so a parent's layout params are not applied to the root view.
    return (RvitemShopCatalogListItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.rvitem_shop_catalog_list_item, null, false, bindingComponent);
  }

  public static RvitemShopCatalogListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RvitemShopCatalogListItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view that was already inflated from this layout instead of inflating a new one.
    return (RvitemShopCatalogListItemBinding)bind(bindingComponent, view, R.layout.rvitem_shop_catalog_list_item);
  }
}
