/*
 * Binds the main shop page layout without any data: the constructor maps the root and six
 * id-bearing views into a seven-slot array and hands them to the parent in its field order.
 * mDirtyFlags, guarded by synchronized(this), is set to 0x1 by invalidateAll and cleared by
 * executeBindings, which writes nothing to the views.
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.draletia.ditel.R;

public class FragmentShopMainPageBindingImpl extends FragmentShopMainPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 are found by id; slot 0 is left for the root, found by the tag the
        // constructor clears.
        sViewsWithIds.put(R.id.fragment_shop_mainpage_category_rcview, 1);
        sViewsWithIds.put(R.id.fragment_shop_mainpage_banner_clayout, 2);
        sViewsWithIds.put(R.id.fragment_shop_mainpage_banner_viewpager, 3);
        sViewsWithIds.put(R.id.fragment_shop_mainpage_banner_dotview, 4);
        sViewsWithIds.put(R.id.fragment_shop_mainpage_hor_rcview01, 5);
        sViewsWithIds.put(R.id.fragment_shop_mainpage_hor_rcview02, 6);
    }

    public FragmentShopMainPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentShopMainPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array order and parameter order differ: slot 2, the banner layout, is passed first and
        // the root from slot 0 fifth, so changing either side requires matching the casts.
        super(bindingComponent, root, 0
            , (android.support.constraint.ConstraintLayout) bindings[2]
            , (com.rd.PageIndicatorView) bindings[4]
            , (android.support.v4.view.ViewPager) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.draletia.ditel.ui.extendui.CustomRcViewHorizontal) bindings[5]
            , (com.draletia.ditel.ui.extendui.CustomRcViewHorizontal) bindings[6]
            );
        this.fragmentShopMainpageClayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single flag; it keeps hasPendingBindings true until a pass runs.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock ends the pending state even though no view is changed.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
