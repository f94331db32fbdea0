/*
 * Holds typed references to the views of the g_1_2_2_point_clayout layout and offers static ways
 * to obtain them, either by inflating the layout or by binding to a view that is already inflated.
 * Each public field is final and is set once in the protected constructor, which a concrete
 * subclass calls with views it has already found in the tree. The inflate and bind overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the overload that takes one.
 * Every path then ends in DataBindingUtil or ViewDataBinding, keyed by the layout resource id.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draletia.ditel.R;

public abstract class G122PointClayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout g122CurrentPointClayout;

  @NonNull
  public final ImageView g122CurrentPointImg;

  @NonNull
  public final TextView g122CurrentPointTxw;

  @NonNull
  public final Guideline g122GuideLine40;

  @NonNull
  public final TextView g122HintTxw;

  @NonNull
  public final ConstraintLayout g122MainClayout;

  @NonNull
  public final EditText g122PointEdit;

  @NonNull
  public final ConstraintLayout g122PointItemClayout;

  @NonNull
  public final RadioButton g122PointRadioBtn;

  @NonNull
  public final TextView g122PointUnitTxw;

  @NonNull
  public final TextView g122StoreHyperlinkTxw;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observed
   * fields the base class tracks for this binding.
   */
  protected G122PointClayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout g122CurrentPointClayout, ImageView g122CurrentPointImg,
      TextView g122CurrentPointTxw, Guideline g122GuideLine40, TextView g122HintTxw,
      ConstraintLayout g122MainClayout, EditText g122PointEdit,
      ConstraintLayout g122PointItemClayout, RadioButton g122PointRadioBtn,
      TextView g122PointUnitTxw, TextView g122StoreHyperlinkTxw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.g122CurrentPointClayout = g122CurrentPointClayout;
    this.g122CurrentPointImg = g122CurrentPointImg;
    this.g122CurrentPointTxw = g122CurrentPointTxw;
    this.g122GuideLine40 = g122GuideLine40;
    this.g122HintTxw = g122HintTxw;
    this.g122MainClayout = g122MainClayout;
    this.g122PointEdit = g122PointEdit;
    this.g122PointItemClayout = g122PointItemClayout;
    this.g122PointRadioBtn = g122PointRadioBtn;
    this.g122PointUnitTxw = g122PointUnitTxw;
    this.g122StoreHyperlinkTxw = g122StoreHyperlinkTxw;
  }

  @NonNull
  public static G122PointClayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers with no custom DataBindingComponent get the default one that DataBindingUtil holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122PointClayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated layout is also added to root. The binding of the
    // inflated layout is returned in both cases.
    return (G122PointClayoutBinding)DataBindingUtil.<G122PointClayoutBinding>inflate(inflater, R.layout.g_1_2_2_point_clayout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static G122PointClayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G122PointClayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // hierarchy itself.
    return (G122PointClayoutBinding)DataBindingUtil.<G122PointClayoutBinding>inflate(inflater, R.layout.g_1_2_2_point_clayout, null, false, bindingComponent);
  }

  public static G122PointClayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static G122PointClayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Resolves the binding class registered for this layout id. The view is expected to be the
    // root of an inflated g_1_2_2_point_clayout.
    return (G122PointClayoutBinding)bind(bindingComponent, view, R.layout.g_1_2_2_point_clayout);
  }
}
