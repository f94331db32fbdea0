/*
 * Finds each view of g_1_2_2_point_clayout that has an id in one pass over the tree, then hands
 * those views to the abstract parent. A static table maps each view id to a slot in the bindings
 * array, and slot 0 holds the layout root. The layout declares no variables or observed fields, so
 * the dirty flags only record that a rebind was requested.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draletia.ditel.R;

public class G122PointClayoutBindingImpl extends G122PointClayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 11 plus the root at slot 0 give the 12 entries passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.g_1_2_2_main_clayout, 1);
        sViewsWithIds.put(R.id.g_1_2_2_point_radio_btn, 2);
        sViewsWithIds.put(R.id.g_1_2_2_point_item_clayout, 3);
        sViewsWithIds.put(R.id.g_1_2_2_current_point_clayout, 4);
        sViewsWithIds.put(R.id.g_1_2_2_current_point_img, 5);
        sViewsWithIds.put(R.id.g_1_2_2_current_point_txw, 6);
        sViewsWithIds.put(R.id.g_1_2_2_guide_line_40, 7);
        sViewsWithIds.put(R.id.g_1_2_2_point_edit, 8);
        sViewsWithIds.put(R.id.g_1_2_2_point_unit_txw, 9);
        sViewsWithIds.put(R.id.g_1_2_2_hint_txw, 10);
        sViewsWithIds.put(R.id.g_1_2_2_store_hyperlink_txw, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public G122PointClayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 12-slot array using the id table. No layouts are
        // included, so sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private G122PointClayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed. Arguments follow the parent's parameter order, not slot
        // order. For example, the first one, g122CurrentPointClayout, comes from slot 4 because
        // its id maps to 4.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (Guideline) bindings[7]
            , (TextView) bindings[10]
            , (ConstraintLayout) bindings[1]
            , (EditText) bindings[8]
            , (ConstraintLayout) bindings[3]
            , (RadioButton) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on root so that a later bind on the same view returns this instance.
        setRootTag(root);
        // Replaces the all-ones starting value of the flags with the single bit 0x1 and schedules
        // the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so nothing is stored, and the method returns true
        // for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the same lock that invalidateAll uses. A
            // concurrent invalidation therefore either lands before the reset or stays pending for
            // the next pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
