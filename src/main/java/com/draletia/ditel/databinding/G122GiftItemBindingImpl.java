/*
 * Fills the gift-item binding from a mapped view tree of 10 slots: slot 0 is the root and slots 1
 * to 9 are views found by resource id. The layout declares no variables and watches no fields, so
 * this binding has no data to push into its views. Its single dirty flag is set by invalidateAll
 * and cleared by executeBindings, and that flag alone drives hasPendingBindings.
 */
package com.draletia.ditel.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class G122GiftItemBindingImpl extends G122GiftItemBinding {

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
        // There are no includes; every non-root view is located by its resource id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed slot. For example, the item layout id goes to slot 1, which becomes
        // the first view argument below.
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_clayout, 1);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_radio_btn, 2);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_main_clayout, 3);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_title_clayout, 4);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_coupon_txw, 5);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_guide_line_40, 6);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_unit_txw, 7);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_dollar_txw, 8);
        sViewsWithIds.put(com.draletia.ditel.R.id.g_1_2_2_gift_item_expiry_date_txw, 9);
    }

    public G122GiftItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 must be one more than the highest slot, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private G122GiftItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero watched local fields. The arguments follow the superclass parameter order, so the
        // dollar text from slot 8 comes before the expiry text from slot 9, and the unit text from
        // slot 7 comes last.
        super(bindingComponent, root, 0
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.support.constraint.Guideline) bindings[6]
            , (android.support.constraint.ConstraintLayout) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the tag the mapping pass read on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0, the one flag this binding has.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no child bindings, pending work means only that the flag is still set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are watched, so this always returns false and never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    // This layout declares no variables; every id is accepted.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flag under the lock; after that, hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
