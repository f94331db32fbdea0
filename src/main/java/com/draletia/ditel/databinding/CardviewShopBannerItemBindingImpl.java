/*
 * Fills the banner card's text view with the product name of the current ShopBannerItem, and shows
 * an empty string when the item or its name is null. Pending work lives in the mDirtyFlags
 * bitmask, guarded by synchronized(this): setShopBannerItem and invalidateAll set bits and request
 * a rebind, and executeBindings takes and clears the bits before writing the text. The constructor
 * maps the views and then calls invalidateAll, so the first binding pass writes the text.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.draletia.ditel.BR;
import com.draletia.ditel.R;
import com.draletia.ditel.ui.shop.model.ShopBannerItem;

public class CardviewShopBannerItemBindingImpl extends CardviewShopBannerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array; only the image is found by id, while
        // the root and the text view are found by the tags the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardview_shop_banner_img, 2);
    }

    public CardviewShopBannerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root layout, 1 the text view, 2 the image, matching the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CardviewShopBannerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            );
        this.cardviewShopBannerBriefdescTxw.setTag(null);
        this.cardviewShopBannerMainClayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, which is not tied to the item but still falls inside the 0x3 mask
                // in executeBindings: 0x2 & 0x3 = 2, so the next pass rewrites the text.
                mDirtyFlags = 0x2L;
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
        // Returns false for any other id, so the caller can tell the variable is not part of this
        // layout. A non-ShopBannerItem object for BR.shopBannerItem throws ClassCastException.
        boolean variableSet = true;
        if (BR.shopBannerItem == variableId) {
            setShopBannerItem((ShopBannerItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShopBannerItem(@Nullable ShopBannerItem ShopBannerItem) {
        this.mShopBannerItem = ShopBannerItem;
        synchronized(this) {
            // Flag 0 marks the item as changed; OR keeps any bit that is already pending, such as
            // 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shopBannerItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no change is handled
        // here and the result is false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under one lock: a setter call made during this pass sets fresh bits
            // and triggers another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopBannerItemProductNameNullTxwShopBannerItemProductName = null;
        boolean shopBannerItemProductNameNotNull = false;
        com.draletia.ditel.ui.shop.model.ShopBannerItem shopBannerItem = mShopBannerItem;
        java.lang.String shopBannerItemProductName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a null item leaves the name null, so the text view gets ""; an item
                // named "Sale" yields "Sale".
                if (shopBannerItem != null) {
                    // read shopBannerItem.productName
                    shopBannerItemProductName = shopBannerItem.getProductName();
                }


                // read shopBannerItem.productName != null
                shopBannerItemProductNameNotNull = (shopBannerItemProductName) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(shopBannerItemProductNameNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read shopBannerItem.productName != null ? shopBannerItem.productName : ""
                shopBannerItemProductNameNullTxwShopBannerItemProductName = ((shopBannerItemProductNameNotNull) ? (shopBannerItemProductName) : (""));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cardviewShopBannerBriefdescTxw, shopBannerItemProductNameNullTxwShopBannerItemProductName);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x2 before any
     * pass; any nonzero value makes hasPendingBindings report true.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopBannerItem
        flag 1 (0x2L): null
        flag 2 (0x4L): shopBannerItem.productName != null ? shopBannerItem.productName : ""
        flag 3 (0x8L): shopBannerItem.productName != null ? shopBannerItem.productName : ""
    flag mapping end*/
}
