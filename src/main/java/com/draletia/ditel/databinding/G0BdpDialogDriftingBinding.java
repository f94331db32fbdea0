/*
 * Gives typed access to the inflated drifting panel, whose only exposed view is its root
 * ConstraintLayout. Every inflate overload ends in DataBindingUtil.inflate with this layout id,
 * and both bind overloads map a view that is already inflated. Each result is cast to this type,
 * and the overloads without a component use the default one.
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

import com.draletia.ditel.R;

/**
 * Typed view holder for g_0_bdp_dialog_drifting, the waiting panel of the bottle letter dialog.
 * Only its root is exposed, and it declares no bindable variables.
 */
public abstract class G0BdpDialogDriftingBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout g0BdpdDriftingMainClayout;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its observable-field
     * listeners from it; the concrete binding passes 0.
     */
    protected G0BdpDialogDriftingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout g0BdpdDriftingMainClayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final and set once, so the root reference never changes for the binding's life.
        this.g0BdpdDriftingMainClayout = g0BdpdDriftingMainClayout;
    }

    @NonNull
    public static G0BdpDialogDriftingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set with DataBindingUtil.setDefaultComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogDriftingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the view is not added to
        // it.
        return (G0BdpDialogDriftingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_drifting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static G0BdpDialogDriftingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the panel is inflated detached and without parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogDriftingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the returned root is not attached anywhere.
        return (G0BdpDialogDriftingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_drifting, null, false, bindingComponent);
    }
    public static G0BdpDialogDriftingBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static G0BdpDialogDriftingBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The view must have been inflated from this layout, or the result is not this binding
        // type and the cast fails.
        return (G0BdpDialogDriftingBinding)bind(bindingComponent, view, R.layout.g_0_bdp_dialog_drifting);
    }
}
