/*
 * Implements the catalog row binding by finding the views once and then copying the ShopDetail's
 * product name into the title text view whenever the item changes or everything is invalidated.
 * The setters, invalidateAll and executeBindings share the long bitmask mDirtyFlags under the
 * object's lock. Setters mark bits and request a rebind; executeBindings takes the mask, clears
 * it, and only then touches the views. Only the title is bound, so the image and prize views keep
 * whatever the caller puts in them.
 */
package com.draletia.ditel.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draletia.ditel.BR;
import com.draletia.ditel.R;

public class RvitemShopCatalogListItemBindingImpl extends RvitemShopCatalogListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids map to fixed slots in the bindings array. The root (slot 0) and the title
        // (slot 1) are found by their binding tags instead, which is why only those two have their
        // tags cleared below.
        sViewsWithIds.put(R.id.rvitem_shop_catalog_list_item_img, 2);
        sViewsWithIds.put(R.id.rvitem_shop_catalog_list_item_prize_txw, 3);
    }

    public RvitemShopCatalogListItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the total number of view slots (0 to 3) that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RvitemShopCatalogListItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which matches onFieldChange
        // always returning false. The slot order must match the ids in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            );
        this.rvitemShopCatalogListItemTitleTxw.setTag(null);
        this.rvitemShopCatalogListMainClayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones, and it replaces
        // that with 0x2. The first executeBindings therefore fills the title even if no ShopDetail
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Both 0x1 and 0x2 fall inside the 0x3 mask that
                // executeBindings checks, so either bit causes the title to be rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings clears the mask, and becomes true
            // again after any setter call.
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
            // Unknown ids return false, which tells the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShopDetail(@Nullable com.draletia.ditel.ui.shop.model.ShopDetail ShopDetail) {
        // Only the flag update is synchronized, so executeBindings reads whatever ShopDetail is
        // current when it runs.
        this.mShopDetail = ShopDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on BR.shopDetail are told first. requestRebind then schedules executeBindings
        // rather than updating the view here.
        notifyPropertyChanged(BR.shopDetail);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the mask in one locked step. A setter that runs during binding
            // leaves its bit set and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String mShopDetailProductName = null;
        com.draletia.ditel.ui.shop.model.ShopDetail shopDetail = mShopDetail;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null ShopDetail leaves the name null, which clears the title. Example: after
                // setShopDetail the mask is 0x1, and 0x1 & 0x3 is nonzero, so the title receives
                // the new product name.
                if (shopDetail != null) {
                    // read shopDetail.productName
                    mShopDetailProductName = shopDetail.getProductName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rvitemShopCatalogListItemTitleTxw, mShopDetailProductName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
