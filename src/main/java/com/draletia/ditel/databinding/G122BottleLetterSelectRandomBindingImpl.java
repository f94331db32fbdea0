/*
 * Fills the select-random binding from a mapped view tree of 13 slots. Slot 0 is the root, slot 1
 * the main ConstraintLayout, slot 2 the included point layout, and slots 3 to 12 views found by
 * resource id. The included binding is the only watched field. Invalidation, pending checks,
 * lifecycle owner and execution are all forwarded to it, while the changes this binding sees
 * itself are kept in the synchronized bit mask mDirtyFlags.
 */
package com.draletia.ditel.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class G122BottleLetterSelectRandomBindingImpl extends G122BottleLetterSelectRandomBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * The root layout from slot 0, kept here because the abstract class has no field for it.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    static {
        // The 13 must match the size passed to mapBindings. The include under slot 1 puts its
        // binding in slot 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"g_1_2_2_point_clayout"},
            new int[] {2},
            new int[] {com.draletia.ditel.R.layout.g_1_2_2_point_clayout});
        // Sends each resource id to a fixed slot. For example, the app bar layout id goes to slot
        // 3, which the constructor passes as the first view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_bottle_letter_appbarlayout, 3);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_bottle_letter_toolbar, 4);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_bottle_letter_maintitletxw, 5);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_point_type_txw, 6);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_other_type_txw, 7);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_coupon_rcview, 8);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_btn_clayout, 9);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_previous_btn, 10);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_btn_clayout_guideline50, 11);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_next_btn, 12);
    }

    public G122BottleLetterSelectRandomBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 13 slots that the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private G122BottleLetterSelectRandomBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One watched local field, the include. The arguments follow the superclass parameter
        // order, not slot order: the button layout in slot 9 is the fourth view argument, and the
        // include in slot 2 is the last.
        super(bindingComponent, root, 1
            , (android.support.design.widget.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.support.v7.widget.Toolbar) bindings[4]
            , (android.support.constraint.ConstraintLayout) bindings[9]
            , (android.support.constraint.Guideline) bindings[11]
            , (android.widget.ListView) bindings[8]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[10]
            , (com.draletia.ditel.databinding.G122PointClayoutBinding) bindings[2]
            );
        // Clears the tags the mapping pass read on the main layout and the root.
        this.g122MainClayout.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with only flag 1, and then resets the include
                // separately.
                mDirtyFlags = 0x2L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included layout the same owner as this binding.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is watched; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.draletia.ditel.databinding.G122PointClayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.draletia.ditel.databinding.G122PointClayoutBinding Include, int fieldId) {
        // fieldId 0 means the include itself changed. That sets bit 0x1, and returning true asks
        // for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock, so bits set afterwards start a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings right away.
        executeBindingsOn(include);
    }

    // This layout declares no variables; every id is accepted.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
