/*
 * Implements the shop list row binding by filling the title, brief description and prize text
 * views from the current ShopDetail whenever it is replaced or the binding is invalidated. The
 * setter, invalidateAll and executeBindings share the bitmask mDirtyFlags under the object's lock.
 * Setters and invalidateAll set bits and request a rebind; executeBindings takes and clears the
 * mask, reads the three product values, and writes them to the views. The image view is not
 * touched here.
 */
package com.draletia.ditel.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draletia.ditel.BR;
import com.draletia.ditel.R;

public class RvitemShopListItemBindingImpl extends RvitemShopListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image has an id entry (slot 4). The root, title, brief description and prize
        // occupy slots 0 to 3 and are located by binding tag, and those four have their tags
        // cleared below.
        sViewsWithIds.put(R.id.rvitem_shop_list_item_img, 4);
    }

    public RvitemShopListItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of view slots, 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RvitemShopListItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must line up with the superclass constructor's parameter order: brief
        // description 2, image 4, prize 3, title 1, root 0.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            );
        this.rvitemShopListItemBriefdescTxw.setTag(null);
        this.rvitemShopListItemPrizeTxw.setTag(null);
        this.rvitemShopListItemTitleTxw.setTag(null);
        this.rvitemShopListMainClayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial mask with 0x2, so the first pass writes every text view
        // even if no ShopDetail was set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both 0x1 and 0x2 fall within the 0x3 test in executeBindings, so either bit
                // rebinds all three text views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed. The mask returns to zero only inside
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.shopDetail == variableId) {
            // Any non-ShopDetail object passed with this id throws ClassCastException here.
            setShopDetail((com.draletia.ditel.ui.shop.model.ShopDetail) variable);
        }
        else {
            // Returning false tells the caller this variable id does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShopDetail(@Nullable com.draletia.ditel.ui.shop.model.ShopDetail ShopDetail) {
        // Stored before the lock. executeBindings sees whichever value is current when it runs.
        this.mShopDetail = ShopDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners, then schedules executeBindings instead of updating the
        // views immediately.
        notifyPropertyChanged(BR.shopDetail);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask together under the lock means a change made mid-binding
            // sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mShopDetailProductBriefDesc = null;
        com.draletia.ditel.ui.shop.model.ShopDetail shopDetail = mShopDetail;
        java.lang.Integer mShopDetailProductPrize = null;
        int shopDetailProductPrizeUnboxed = 0;
        java.lang.String mShopDetailProductName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null ShopDetail all three values stay null, which clears the title and
                // brief description text.
                if (shopDetail != null) {
                    // read shopDetail.productBriefDesc
                    mShopDetailProductBriefDesc = shopDetail.getProductBriefDesc();
                    // read shopDetail.productPrize
                    mShopDetailProductPrize = shopDetail.getProductPrize();
                    // read shopDetail.productName
                    mShopDetailProductName = shopDetail.getProductName();
                }


                // unbox shopDetail.productPrize, null becomes 0
                shopDetailProductPrizeUnboxed = android.databinding.ViewDataBinding.safeUnbox(mShopDetailProductPrize);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null brief description clears this text view.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rvitemShopListItemBriefdescTxw, mShopDetailProductBriefDesc);
            // The prize is shown as a decimal string: 250 becomes "250", and a null prize or a
            // null ShopDetail becomes "0" through safeUnbox, so this field is never empty.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rvitemShopListItemPrizeTxw, String.valueOf(shopDetailProductPrizeUnboxed));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rvitemShopListItemTitleTxw, mShopDetailProductName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
