/*
 * Builds the product detail binding: the library walks the inflated tree once, fills an
 * eleven-slot array with the root and the views found by id, and the constructor casts each slot
 * into the parent's final fields. The root here is itself one of those fields, so no separate root
 * field is kept. Because no variables exist, the dirty flag only marks a pending pass, and a pass
 * clears it and touches no view.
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
 * Product detail binding with no variables or expressions, so a binding pass does no view work.
 */
public class FragmentShopProductDetailBindingImpl extends FragmentShopProductDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the ten views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView2, 1);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_banner_clayout, 2);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_banner_viewpager, 3);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_banner_dotview, 4);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_name_txw, 5);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_prize_txw, 6);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_desc_web_view, 7);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_bottom_layout, 8);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_bottom_amount_picker, 9);
        sViewsWithIds.put(R.id.fragment_shop_product_detail_bottom_buy_btn, 10);
    }

    public FragmentShopProductDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs a slot for every index mapped above; with the buy button at slot 10, its
        // length must be 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentShopProductDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is not slot order: slot 2, the banner layout, comes first, and slot 0,
        // the root, is eighth; each cast must match the view type the layout declares for that id,
        // such as PageIndicatorView at slot 4 and CustomNumberPicker at slot 9.
        super(bindingComponent, root, 0
            , (android.support.constraint.ConstraintLayout) bindings[2]
            , (com.rd.PageIndicatorView) bindings[4]
            , (android.support.v4.view.ViewPager) bindings[3]
            , (com.draletia.ditel.ui.extendui.CustomNumberPicker) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.support.constraint.ConstraintLayout) bindings[8]
            , (android.webkit.WebView) bindings[7]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ScrollView) bindings[1]
            );
        // This root field was just set by the parent from slot 0; its layout tag, already read by
        // mapBindings, is cleared.
        this.fragmentShopProductDetailMainClayout.setTag(null);
        setRootTag(root);
        // Sets flag 0x1 and schedules a rebind, leaving hasPendingBindings true until that pass
        // runs.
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
