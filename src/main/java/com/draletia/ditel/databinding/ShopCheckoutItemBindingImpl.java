/*
 * Implements the checkout row binding by writing the cart item's name into the name text view when
 * the item is replaced or the binding is invalidated. The setter, invalidateAll and
 * executeBindings share the bitmask mDirtyFlags under the object's lock; a setter marks a bit and
 * requests a rebind, and executeBindings consumes the mask before writing to the view. The count,
 * price and image views are exposed but are not filled here.
 */
package com.draletia.ditel.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draletia.ditel.BR;
import com.draletia.ditel.R;

public class ShopCheckoutItemBindingImpl extends ShopCheckoutItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The image, price and count have ids and use slots 2, 3 and 4. The root (slot 0) and the
        // name (slot 1) are found by binding tag, which is why only those two have their tags
        // cleared below.
        sViewsWithIds.put(R.id.item_img, 2);
        sViewsWithIds.put(R.id.price_txw, 3);
        sViewsWithIds.put(R.id.count_txw, 4);
    }

    public ShopCheckoutItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of view slots (0 to 4) that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ShopCheckoutItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order follows the superclass parameters: count 4, root 0, image 2, name 1,
        // price 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.itemClayout.setTag(null);
        this.nameTxw.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x2, so the first pass writes the name view even
        // with no item set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Either 0x1 or 0x2 passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings zeroes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            // Any non-ShopCartItem object passed with this id throws ClassCastException.
            setItem((com.draletia.ditel.ui.shop.model.ShopCartItem) variable);
        }
        else {
            // Returning false signals an id this layout does not declare.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.draletia.ditel.ui.shop.model.ShopCartItem Item) {
        // The item is assigned outside the lock; only the dirty bit is synchronized.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on BR.item are notified first, and the view update is then deferred to
        // executeBindings.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked local fields there is nothing to observe, so this always returns
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is read and cleared in one locked step, so a setItem call during binding
            // triggers another pass.
            mDirtyFlags = 0;
        }
        com.draletia.ditel.ui.shop.model.ShopCartItem item = mItem;
        java.lang.String itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves the name null, which clears the text. Example: after setItem
                // the mask is 0x1, 0x1 & 0x3 is nonzero, and the name is written.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Only the name is set. The count and price views keep whatever text they already
            // hold.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameTxw, itemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
