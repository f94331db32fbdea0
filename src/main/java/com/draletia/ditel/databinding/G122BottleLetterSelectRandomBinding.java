/*
 * Holds typed references to the views of the g_1_2_2_bottle_letter_select_random layout, plus one
 * nested binding for an included layout. The static inflate and bind methods get an instance
 * through DataBindingUtil, using either the default DataBindingComponent or one passed in. A
 * concrete subclass locates the views and hands them to the protected constructor. That
 * constructor stores each view and registers the nested binding as contained in this one.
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
import android.widget.ListView;
import android.widget.TextView;

/**
 * Every view field is final and non-null, so each one is set once by the constructor and cannot be
 * swapped later.
 */
public abstract class G122BottleLetterSelectRandomBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout g122BottleLetterAppbarlayout;

  @NonNull
  public final TextView g122BottleLetterMaintitletxw;

  @NonNull
  public final Toolbar g122BottleLetterToolbar;

  @NonNull
  public final ConstraintLayout g122BtnClayout;

  @NonNull
  public final Guideline g122BtnClayoutGuideline50;

  @NonNull
  public final ListView g122CouponRcview;

  @NonNull
  public final ConstraintLayout g122MainClayout;

  @NonNull
  public final Button g122NextBtn;

  @NonNull
  public final TextView g122OtherTypeTxw;

  @NonNull
  public final TextView g122PointTypeTxw;

  @NonNull
  public final Button g122PreviousBtn;

  /**
   * Binding of the included layout; its pending work is run and invalidated through this binding.
   */
  @NonNull
  public final G122PointClayoutBinding include;

  /**
   * Only subclasses call this, after they have mapped the views; _localFieldCount is the number of
   * observed fields the superclass tracks.
   */
  protected G122BottleLetterSelectRandomBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout g122BottleLetterAppbarlayout,
      TextView g122BottleLetterMaintitletxw, Toolbar g122BottleLetterToolbar,
      ConstraintLayout g122BtnClayout, Guideline g122BtnClayoutGuideline50,
      ListView g122CouponRcview, ConstraintLayout g122MainClayout, Button g122NextBtn,
      TextView g122OtherTypeTxw, TextView g122PointTypeTxw, Button g122PreviousBtn,
      G122PointClayoutBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.g122BottleLetterAppbarlayout = g122BottleLetterAppbarlayout;
    this.g122BottleLetterMaintitletxw = g122BottleLetterMaintitletxw;
    this.g122BottleLetterToolbar = g122BottleLetterToolbar;
    this.g122BtnClayout = g122BtnClayout;
    this.g122BtnClayoutGuideline50 = g122BtnClayoutGuideline50;
    this.g122CouponRcview = g122CouponRcview;
    this.g122MainClayout = g122MainClayout;
    this.g122NextBtn = g122NextBtn;
    this.g122OtherTypeTxw = g122OtherTypeTxw;
    this.g122PointTypeTxw = g122PointTypeTxw;
    this.g122PreviousBtn = g122PreviousBtn;
    this.include = include;
    // Registers this binding as the container of include, so rebind requests from include are
    // routed through this binding.
    setContainedBinding(this.include);
  }

  @NonNull
  public static G122BottleLetterSelectRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122BottleLetterSelectRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated view is added to root. When it is false, root only
    // supplies layout parameters.
    return DataBindingUtil.<G122BottleLetterSelectRandomBinding>inflate(inflater, com.draletia.ditel.R.layout.g_1_2_2_bottle_letter_select_random, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static G122BottleLetterSelectRandomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122BottleLetterSelectRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so no parent layout parameters are applied and the caller must
    // attach the root view.
    return DataBindingUtil.<G122BottleLetterSelectRandomBinding>inflate(inflater, com.draletia.ditel.R.layout.g_1_2_2_bottle_letter_select_random, null, false, bindingComponent);
  }

  public static G122BottleLetterSelectRandomBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static G122BottleLetterSelectRandomBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the view was inflated from this layout id. A view from another layout gives
    // a binding of another type.
    return (G122BottleLetterSelectRandomBinding)bind(bindingComponent, view, com.draletia.ditel.R.layout.g_1_2_2_bottle_letter_select_random);
  }
}
