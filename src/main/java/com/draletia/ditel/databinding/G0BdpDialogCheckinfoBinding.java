/*
 * Gives typed, final references to the four views of the check-info panel: a content text, cancel
 * and confirm buttons, and the root layout itself. Static inflate and bind methods each end in a
 * library call that builds the binding for R.layout.g_0_bdp_dialog_checkinfo and casts it to this
 * type; the overloads without a component pass the default one. The subclass sets all four fields
 * once in its constructor.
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
import android.widget.TextView;

import com.draletia.ditel.R;

/**
 * Typed view holder for g_0_bdp_dialog_checkinfo, the confirm panel of the bottle letter dialog.
 * It declares no bindable variables.
 */
public abstract class G0BdpDialogCheckinfoBinding extends ViewDataBinding {

    @NonNull
    public final Button g0BdpdCheckInfoCancelBtn;

    @NonNull
    public final Button g0BdpdCheckInfoConfirmBtn;

    @NonNull
    public final TextView g0BdpdCheckInfoContentTxw;

    /**
     * The panel's root view, so getRoot() returns this same layout.
     */
    @NonNull
    public final ConstraintLayout g0BdpdCheckInfoMainClayout;

    /**
     * Parameters run in alphabetical field order; the subclass passes 0 for _localFieldCount since
     * nothing is observed.
     */
    protected G0BdpDialogCheckinfoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button g0BdpdCheckInfoCancelBtn, Button g0BdpdCheckInfoConfirmBtn
        , TextView g0BdpdCheckInfoContentTxw, ConstraintLayout g0BdpdCheckInfoMainClayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.g0BdpdCheckInfoCancelBtn = g0BdpdCheckInfoCancelBtn;
        this.g0BdpdCheckInfoConfirmBtn = g0BdpdCheckInfoConfirmBtn;
        this.g0BdpdCheckInfoContentTxw = g0BdpdCheckInfoContentTxw;
        this.g0BdpdCheckInfoMainClayout = g0BdpdCheckInfoMainClayout;
    }

    @NonNull
    public static G0BdpDialogCheckinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogCheckinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding built for this layout is not a
        // subclass of this type.
        return (G0BdpDialogCheckinfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_checkinfo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static G0BdpDialogCheckinfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BdpDialogCheckinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the tree comes back unattached and the caller places
        // binding.getRoot() where needed, for example as a dialog's content.
        return (G0BdpDialogCheckinfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bdp_dialog_checkinfo, null, false, bindingComponent);
    }
    public static G0BdpDialogCheckinfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static G0BdpDialogCheckinfoBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // For a view already inflated from this layout; the layout id selects which binding the
        // library builds.
        return (G0BdpDialogCheckinfoBinding)bind(bindingComponent, view, R.layout.g_0_bdp_dialog_checkinfo);
    }
}
