/*
 * Gives typed, final references to the confirm button and root layout of the done panel, plus
 * static methods that inflate the layout or bind an existing view. Each path ends in a library
 * call that builds the binding for R.layout.g_0_bdp_dialog_done and casts it to this type;
 * overloads without a component use the default.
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
import android.widget.Button;

import com.draletia.ditel.R;

/**
 * Typed view holder for g_0_bdp_dialog_done, the last panel of the bottle letter dialog. It
 * declares no bindable variables.
 */
public abstract class G0BdpDialogDoneBinding extends ViewDataBinding {

    @NonNull
    public final Button g0BdpdDoneConfirmBtn;

    @NonNull
    public final ConstraintLayout g0BdpdDoneMainClayout;

    /**
     * Protected; a subclass supplies both views already found and cast, and the fields never
     * change afterwards.
     */
    protected G0BdpDialogDoneBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button g0BdpdDoneConfirmBtn
        , ConstraintLayout g0BdpdDoneMainClayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.g0BdpdDoneConfirmBtn = g0BdpdDoneConfirmBtn;
        this.g0BdpdDoneMainClayout = g0BdpdDoneMainClayout;
    }

    @NonNull
    public static G0BdpDialogDoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogDoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if this layout's binding is not a subclass of this
        // type.
        return (G0BdpDialogDoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_done, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static G0BdpDialogDoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogDoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent and left unattached, so the caller places binding.getRoot()
        // itself.
        return (G0BdpDialogDoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_done, null, false, bindingComponent);
    }
    public static G0BdpDialogDoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static G0BdpDialogDoneBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Expects a view inflated from g_0_bdp_dialog_done; the layout id chooses the binding to
        // build.
        return (G0BdpDialogDoneBinding)bind(bindingComponent, view, R.layout.g_0_bdp_dialog_done);
    }
}
