/*
 * Exposes the views of the g_1_2_3_message layout as final fields, and provides the inflate and
 * bind entry points for that layout. One field is a nested G122GiftItemBinding for an included
 * gift-item layout rather than a view. A concrete subclass finds the views and passes them to the
 * protected constructor, which also registers the nested binding with this one. The overloads
 * without a DataBindingComponent supply DataBindingUtil.getDefaultComponent() and forward to the
 * full overloads. The full overloads resolve the binding by the layout resource id.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.customui.CustomNoteEditText;

public abstract class G123MessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView g123BottleImg;

  @NonNull
  public final AppBarLayout g123BottleLetterAppbarlayout;

  @NonNull
  public final Toolbar g123BottleLetterToolbar;

  @NonNull
  public final ConstraintLayout g123BtnClayout;

  @NonNull
  public final Guideline g123BtnClayoutGuideline50;

  @NonNull
  public final ConstraintLayout g123CouponGiftClayout;

  /**
   * Holds the binding of the included g_1_2_2_gift_item layout, not a view. The subclass places
   * its root inside g123CouponGiftClayout.
   */
  @NonNull
  public final G122GiftItemBinding g123CouponGiftItem;

  @NonNull
  public final ConstraintLayout g123GiftClayout;

  @NonNull
  public final Guideline g123Guideline50;

  @NonNull
  public final ConstraintLayout g123MainClayout;

  @NonNull
  public final CustomNoteEditText g123MessageEdit;

  @NonNull
  public final TextView g123MessageHintTxw;

  @NonNull
  public final TextView g123MessageMaintitletxw;

  @NonNull
  public final Button g123NextBtn;

  @NonNull
  public final ConstraintLayout g123PointGiftClayout;

  @NonNull
  public final ImageView g123PointImg;

  @NonNull
  public final TextView g123PointTxw;

  @NonNull
  public final Button g123PreviousBtn;

  /**
   * Parameters are in alphabetical field order. The nested binding arrives already built by the
   * subclass, together with the views.
   */
  protected G123MessageBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView g123BottleImg, AppBarLayout g123BottleLetterAppbarlayout,
      Toolbar g123BottleLetterToolbar, ConstraintLayout g123BtnClayout,
      Guideline g123BtnClayoutGuideline50, ConstraintLayout g123CouponGiftClayout,
      G122GiftItemBinding g123CouponGiftItem, ConstraintLayout g123GiftClayout,
      Guideline g123Guideline50, ConstraintLayout g123MainClayout, CustomNoteEditText g123MessageEdit,
      TextView g123MessageHintTxw, TextView g123MessageMaintitletxw, Button g123NextBtn,
      ConstraintLayout g123PointGiftClayout, ImageView g123PointImg, TextView g123PointTxw,
      Button g123PreviousBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.g123BottleImg = g123BottleImg;
    this.g123BottleLetterAppbarlayout = g123BottleLetterAppbarlayout;
    this.g123BottleLetterToolbar = g123BottleLetterToolbar;
    this.g123BtnClayout = g123BtnClayout;
    this.g123BtnClayoutGuideline50 = g123BtnClayoutGuideline50;
    this.g123CouponGiftClayout = g123CouponGiftClayout;
    this.g123CouponGiftItem = g123CouponGiftItem;
    // Registers the nested binding as contained in this one so that its rebinds are driven through
    // this binding. The call is passed the field assigned just above, so it has to come after that
    // assignment.
    setContainedBinding(this.g123CouponGiftItem);;
    this.g123GiftClayout = g123GiftClayout;
    this.g123Guideline50 = g123Guideline50;
    this.g123MainClayout = g123MainClayout;
    this.g123MessageEdit = g123MessageEdit;
    this.g123MessageHintTxw = g123MessageHintTxw;
    this.g123MessageMaintitletxw = g123MessageMaintitletxw;
    this.g123NextBtn = g123NextBtn;
    this.g123PointGiftClayout = g123PointGiftClayout;
    this.g123PointImg = g123PointImg;
    this.g123PointTxw = g123PointTxw;
    this.g123PreviousBtn = g123PreviousBtn;
  }

  @NonNull
  public static G123MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G123MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated layout is added to root. Either way, the binding for
    // the inflated layout, including the nested gift-item binding, is returned.
    return (G123MessageBinding)DataBindingUtil.<G123MessageBinding>inflate(inflater, R.layout.g_1_2_3_message, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static G123MessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component, so the layout is inflated without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G123MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves it to the caller to attach the returned root
    // view.
    return (G123MessageBinding)DataBindingUtil.<G123MessageBinding>inflate(inflater, R.layout.g_1_2_3_message, null, false, bindingComponent);
  }

  public static G123MessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static G123MessageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Looks up the binding registered for g_1_2_3_message. The view is expected to be that
    // layout's root.
    return (G123MessageBinding)bind(bindingComponent, view, R.layout.g_1_2_3_message);
  }
}
