/*
 * Gives typed access to the bottle letter drift dialog: a background layout, a main layout, and
 * the bindings of three included panels for check-info, drifting and done. The constructor
 * registers each included binding with this one, so they run in its binding passes. The static
 * inflate and bind overloads all go through DataBindingUtil with this layout id and cast the
 * result. There are no variables to set.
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
 * Typed view holder for g_0_bottleletter_drift_process_dialog. It holds the background and main
 * layouts and the bindings of the three included panels, and declares no bindable variables.
 */
public abstract class G0BottleletterDriftProcessDialogBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout g0BdpBgClayout;

    /**
     * Binding of the included check-info panel, not a plain view; the panel's views are reached
     * through its own fields.
     */
    @NonNull
    public final G0BdpDialogCheckinfoBinding g0BdpCheckinfoClayout;

    /**
     * Done panel binding; the confirm button is reached through this field.
     */
    @NonNull
    public final G0BdpDialogDoneBinding g0BdpDoneClayout;

    /**
     * Drifting panel binding, which exposes only that panel's root.
     */
    @NonNull
    public final G0BdpDialogDriftingBinding g0BdpDriftingClayout;

    @NonNull
    public final ConstraintLayout g0BdpMainClayout;

    /**
     * Every argument arrives already mapped from the inflated layout; nothing here looks views up.
     */
    protected G0BottleletterDriftProcessDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout g0BdpBgClayout, G0BdpDialogCheckinfoBinding g0BdpCheckinfoClayout
        , G0BdpDialogDoneBinding g0BdpDoneClayout, G0BdpDialogDriftingBinding g0BdpDriftingClayout
        , ConstraintLayout g0BdpMainClayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.g0BdpBgClayout = g0BdpBgClayout;
        this.g0BdpCheckinfoClayout = g0BdpCheckinfoClayout;
        // setContainedBinding makes this binding the included one's parent, so the included
        // binding's pending work runs when this one executes.
        setContainedBinding(this.g0BdpCheckinfoClayout);
        this.g0BdpDoneClayout = g0BdpDoneClayout;
        // Each included binding is registered right after its field is assigned, so the field and
        // the parent link are set together.
        setContainedBinding(this.g0BdpDoneClayout);
        this.g0BdpDriftingClayout = g0BdpDriftingClayout;
        setContainedBinding(this.g0BdpDriftingClayout);
        this.g0BdpMainClayout = g0BdpMainClayout;
    }

    @NonNull
    public static G0BottleletterDriftProcessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BottleletterDriftProcessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root supplies layout params; with attachToRoot true the dialog view is also added to it.
        return (G0BottleletterDriftProcessDialogBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bottleletter_drift_process_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static G0BottleletterDriftProcessDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static G0BottleletterDriftProcessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached.
        return (G0BottleletterDriftProcessDialogBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.g_0_bottleletter_drift_process_dialog, null, false, bindingComponent);
    }
    public static G0BottleletterDriftProcessDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static G0BottleletterDriftProcessDialogBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The view must come from this layout for the cast to hold.
        return (G0BottleletterDriftProcessDialogBinding)bind(bindingComponent, view, R.layout.g_0_bottleletter_drift_process_dialog);
    }
}
