/*
 * Gives typed access to the five id'd views of the g_1_2_4_send layout and the inflate and bind
 * entry points for that layout. A concrete subclass finds the views and passes them once to the
 * protected constructor. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the full overloads, which resolve the binding by the
 * layout resource id.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

public abstract class G124SendBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout g124BottleLetterClayout;

  @NonNull
  public final ImageView g124Img;

  @NonNull
  public final ImageButton g124SendBackImg;

  @NonNull
  public final TextView g124SendMaintitletxw;

  @NonNull
  public final TextView textView5;

  /**
   * Receives views the subclass has already found. _localFieldCount is the number of observed
   * fields the base class tracks.
   */
  protected G124SendBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout g124BottleLetterClayout, ImageView g124Img,
      ImageButton g124SendBackImg, TextView g124SendMaintitletxw, TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.g124BottleLetterClayout = g124BottleLetterClayout;
    this.g124Img = g124Img;
    this.g124SendBackImg = g124SendBackImg;
    this.g124SendMaintitletxw = g124SendMaintitletxw;
    this.textView5 = textView5;
  }

  @NonNull
  public static G124SendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G124SendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the layout is added to root, and the binding of the inflated
    // layout is returned either way.
    return (G124SendBinding)DataBindingUtil.<G124SendBinding>inflate(inflater, R.layout.g_1_2_4_send, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static G124SendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static G124SendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the caller must attach the returned root view.
    return (G124SendBinding)DataBindingUtil.<G124SendBinding>inflate(inflater, R.layout.g_1_2_4_send, null, false, bindingComponent);
  }

  public static G124SendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static G124SendBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Looks up the binding registered for g_1_2_4_send. The view is expected to be that layout's
    // root.
    return (G124SendBinding)bind(bindingComponent, view, R.layout.g_1_2_4_send);
  }
}
