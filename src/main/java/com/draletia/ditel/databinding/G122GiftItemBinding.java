/*
 * Holds typed references to the nine views of the g_1_2_2_gift_item layout: three
 * ConstraintLayouts, a Guideline, a RadioButton and four TextViews. The static inflate and bind
 * methods get an instance through DataBindingUtil, using either the default DataBindingComponent
 * or one passed in. A concrete subclass maps the views and passes them to the protected
 * constructor. Unlike the select-random binding, this one holds no nested binding.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * All fields are final and non-null, set only by the constructor; callers read views through them,
 * for example to fill in or check an item.
 */
public abstract class G122GiftItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout g122GiftItemClayout;

  @NonNull
  public final TextView g122GiftItemCouponTxw;

  @NonNull
  public final TextView g122GiftItemDollarTxw;

  @NonNull
  public final TextView g122GiftItemExpiryDateTxw;

  @NonNull
  public final Guideline g122GiftItemGuideLine40;

  @NonNull
  public final ConstraintLayout g122GiftItemMainClayout;

  @NonNull
  public final RadioButton g122GiftItemRadioBtn;

  @NonNull
  public final ConstraintLayout g122GiftItemTitleClayout;

  @NonNull
  public final TextView g122GiftItemUnitTxw;

  /**
   * Subclasses call this after mapping the views; _localFieldCount is the number of observed
   * fields the superclass tracks.
   */
  protected G122GiftItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout g122GiftItemClayout,
      TextView g122GiftItemCouponTxw, TextView g122GiftItemDollarTxw,
      TextView g122GiftItemExpiryDateTxw, Guideline g122GiftItemGuideLine40,
      ConstraintLayout g122GiftItemMainClayout, RadioButton g122GiftItemRadioBtn,
      ConstraintLayout g122GiftItemTitleClayout, TextView g122GiftItemUnitTxw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.g122GiftItemClayout = g122GiftItemClayout;
    this.g122GiftItemCouponTxw = g122GiftItemCouponTxw;
    this.g122GiftItemDollarTxw = g122GiftItemDollarTxw;
    this.g122GiftItemExpiryDateTxw = g122GiftItemExpiryDateTxw;
    this.g122GiftItemGuideLine40 = g122GiftItemGuideLine40;
    this.g122GiftItemMainClayout = g122GiftItemMainClayout;
    this.g122GiftItemRadioBtn = g122GiftItemRadioBtn;
    this.g122GiftItemTitleClayout = g122GiftItemTitleClayout;
    this.g122GiftItemUnitTxw = g122GiftItemUnitTxw;
  }

  @NonNull
  public static G122GiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122GiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout parameters and the caller adds the
    // view itself.
    return DataBindingUtil.<G122GiftItemBinding>inflate(inflater, com.draletia.ditel.R.layout.g_1_2_2_gift_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static G122GiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122GiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so no parent layout parameters are applied.
    return DataBindingUtil.<G122GiftItemBinding>inflate(inflater, com.draletia.ditel.R.layout.g_1_2_2_gift_item, null, false, bindingComponent);
  }

  public static G122GiftItemBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static G122GiftItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view came from the gift item layout; a view from another layout gives a
    // binding of another type.
    return (G122GiftItemBinding)bind(bindingComponent, view, com.draletia.ditel.R.layout.g_1_2_2_gift_item);
  }
}
