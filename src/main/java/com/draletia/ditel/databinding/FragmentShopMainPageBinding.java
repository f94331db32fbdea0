/*
 * Gives typed access to the seven views of the fragment_shop_main_page layout: two
 * ConstraintLayouts, a ViewPager with a PageIndicatorView, a RecyclerView and two
 * CustomRcViewHorizontal views. It carries no bindable variables. The inflate overloads create the
 * layout through DataBindingUtil and the bind overloads wrap a view already inflated from it. Each
 * overload lacking a DataBindingComponent forwards DataBindingUtil.getDefaultComponent().
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draletia.ditel.R;
import com.draletia.ditel.ui.extendui.CustomRcViewHorizontal;
import com.rd.PageIndicatorView;

public abstract class FragmentShopMainPageBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout fragmentShopMainpageBannerClayout;

    /**
     * PageIndicatorView comes from the com.rd library; this class only stores the reference and
     * does not link it to the ViewPager.
     */
    @NonNull
    public final PageIndicatorView fragmentShopMainpageBannerDotview;

    @NonNull
    public final ViewPager fragmentShopMainpageBannerViewpager;

    @NonNull
    public final RecyclerView fragmentShopMainpageCategoryRcview;

    /**
     * The root view of the layout, resolved from slot 0 of the subclass's mapping.
     */
    @NonNull
    public final ConstraintLayout fragmentShopMainpageClayout;

    @NonNull
    public final CustomRcViewHorizontal fragmentShopMainpageHorRcview01;

    @NonNull
    public final CustomRcViewHorizontal fragmentShopMainpageHorRcview02;

    /**
     * Parameters arrive in alphabetical field order, not layout order, so a subclass must cast
     * each mapped view for its matching position.
     */
    protected FragmentShopMainPageBinding(DataBindingComponent _bindingComponent, View _root
        , int _localFieldCount, ConstraintLayout fragmentShopMainpageBannerClayout
        , PageIndicatorView fragmentShopMainpageBannerDotview, ViewPager fragmentShopMainpageBannerViewpager
        , RecyclerView fragmentShopMainpageCategoryRcview, ConstraintLayout fragmentShopMainpageClayout
        , CustomRcViewHorizontal fragmentShopMainpageHorRcview01
        , CustomRcViewHorizontal fragmentShopMainpageHorRcview02) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentShopMainpageBannerClayout = fragmentShopMainpageBannerClayout;
        this.fragmentShopMainpageBannerDotview = fragmentShopMainpageBannerDotview;
        this.fragmentShopMainpageBannerViewpager = fragmentShopMainpageBannerViewpager;
        this.fragmentShopMainpageCategoryRcview = fragmentShopMainpageCategoryRcview;
        this.fragmentShopMainpageClayout = fragmentShopMainpageClayout;
        this.fragmentShopMainpageHorRcview01 = fragmentShopMainpageHorRcview01;
        this.fragmentShopMainpageHorRcview02 = fragmentShopMainpageHorRcview02;
    }

    @NonNull
    public static FragmentShopMainPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component, so only one place
        // inflates the layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopMainPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout id selects this binding type inside DataBindingUtil.
        return (FragmentShopMainPageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_main_page, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShopMainPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopMainPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // The root is created without a parent and left detached; the caller attaches
        // binding.getRoot().
        return (FragmentShopMainPageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_main_page, null, false, bindingComponent);
    }
    public static FragmentShopMainPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopMainPageBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing view of this layout instead of inflating a new one.
        return (FragmentShopMainPageBinding)bind(bindingComponent, view, R.layout.fragment_shop_main_page);
    }
}
