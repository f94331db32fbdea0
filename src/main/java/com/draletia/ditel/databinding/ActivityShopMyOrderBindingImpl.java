/*
 * Builds the order screen binding by letting the library walk the inflated tree once, gathering
 * the root and seven views found by id into an array that feeds the parent's final fields. With no
 * variables, its dirty flag only records that a pass is pending, and each pass clears it without
 * touching views.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.draletia.ditel.R;

/**
 * Order list binding with no variables or expressions, so a binding pass does no view work.
 */
public class ActivityShopMyOrderBindingImpl extends ActivityShopMyOrderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    static {
        sIncludes = null;
        // Slot numbers here are the indexes the constructor's casts read; changing one means
        // changing both.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shop_my_order_back_img, 1);
        sViewsWithIds.put(R.id.shop_my_order_img, 2);
        sViewsWithIds.put(R.id.shop_my_order_name_txw, 3);
        sViewsWithIds.put(R.id.shop_my_order_point_txw, 4);
        sViewsWithIds.put(R.id.shop_my_order_rcview, 5);
        sViewsWithIds.put(R.id.shop_my_order_loading_txw, 6);
        sViewsWithIds.put(R.id.shop_my_order_null_txw, 7);
    }

    public ActivityShopMyOrderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length: the root in slot 0 and the seven ids in slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityShopMyOrderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slot 6, the loading text, is the third argument,
        // and slot 5, the RecyclerView, is the last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root's layout tag has been read by mapBindings and is cleared here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks flag 0x1 dirty and schedules a rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Overwritten with 0x1 by invalidateAll in the constructor, since field initializers run after
     * the parent constructor returns.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
