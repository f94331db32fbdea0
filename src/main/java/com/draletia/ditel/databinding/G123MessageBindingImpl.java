/*
 * Maps 19 slots of the g_1_2_3_message view tree, one of which is the binding of an included
 * gift-item layout, and keeps that nested binding in step with this one. Invalidation, pending
 * checks, lifecycle-owner changes and binding passes are each passed on to the nested
 * G122GiftItemBinding after this binding does its own part. The nested binding is the only
 * observed local field. A full change reported by it sets bit 0x1 in mDirtyFlags, while bit 0x2
 * stands for a full invalidation of this binding.
 */
package com.draletia.ditel.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.customui.CustomNoteEditText;

public class G123MessageBindingImpl extends G123MessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are 19 slots: root 0, the coupon container 1, the included binding 2, and ids 3 to
        // 18.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // The view in slot 1 contains an include of g_1_2_2_gift_item, and the binding for that
        // include is placed in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"g_1_2_2_gift_item"},
            new int[] {2},
            new int[] {R.layout.g_1_2_2_gift_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.g_1_2_3_bottle_letter_appbarlayout, 3);
        sViewsWithIds.put(R.id.g_1_2_3_bottle_letter_toolbar, 4);
        sViewsWithIds.put(R.id.g_1_2_3_message_maintitletxw, 5);
        sViewsWithIds.put(R.id.g_1_2_3_main_clayout, 6);
        sViewsWithIds.put(R.id.g_1_2_3_gift_clayout, 7);
        sViewsWithIds.put(R.id.g_1_2_3_point_gift_clayout, 8);
        sViewsWithIds.put(R.id.g_1_2_3_point_txw, 9);
        sViewsWithIds.put(R.id.g_1_2_3_point_img, 10);
        sViewsWithIds.put(R.id.g_1_2_3_guideline50, 11);
        sViewsWithIds.put(R.id.g_1_2_3_bottle_img, 12);
        sViewsWithIds.put(R.id.g_1_2_3_message_edit, 13);
        sViewsWithIds.put(R.id.g_1_2_3_message_hint_txw, 14);
        sViewsWithIds.put(R.id.g_1_2_3_btn_clayout, 15);
        sViewsWithIds.put(R.id.g_1_2_3_previous_btn, 16);
        sViewsWithIds.put(R.id.g_1_2_3_btn_clayout_guideline50, 17);
        sViewsWithIds.put(R.id.g_1_2_3_next_btn, 18);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public G123MessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 19-slot array from both tables and creates the nested binding for
        // slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private G123MessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the nested binding, is observed. For example, g123BottleImg comes first
        // in the parent's list and comes from slot 12 in the id table.
        super(bindingComponent, root, 1
            , (ImageView) bindings[12]
            , (AppBarLayout) bindings[3]
            , (Toolbar) bindings[4]
            , (ConstraintLayout) bindings[15]
            , (Guideline) bindings[17]
            , (ConstraintLayout) bindings[1]
            , (G122GiftItemBinding) bindings[2]
            , (ConstraintLayout) bindings[7]
            , (Guideline) bindings[11]
            , (ConstraintLayout) bindings[6]
            , (CustomNoteEditText) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[5]
            , (Button) bindings[18]
            , (ConstraintLayout) bindings[8]
            , (ImageView) bindings[10]
            , (TextView) bindings[9]
            , (Button) bindings[16]
            );
        // Slot 1 has no entry in the id table. Its tag is cleared here, in the same way the root's
        // tag is cleared below.
        this.g123CouponGiftClayout.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on root so that a later bind on that view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything in this binding changed. Bit 0x1 is kept for change
                // reports from the nested binding.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the included layout as well, so a full invalidation rebinds both.
        g123CouponGiftItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, so callers get one answer for
        // both bindings.
        if (g123CouponGiftItem.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so that the included layout observes on the same lifecycle as
        // this binding.
        g123CouponGiftItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the nested binding, which matches the count of 1 given to the
            // parent.
            case 0 :
                return onChangeG123CouponGiftItem((G122GiftItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeG123CouponGiftItem(G122GiftItemBinding G123CouponGiftItem, int fieldId) {
        // field id 0 means all fields changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets bit 0x1. Any other field id is ignored: fieldId 5, for example, returns
                    // false and leaves the flags unchanged.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means an invalidation made during the pass stays pending for
            // the next pass.
            mDirtyFlags = 0;
        }
        // The nested binding runs its own pending bindings inside this pass, after this binding's
        // flags have been cleared.
        executeBindingsOn(g123CouponGiftItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
