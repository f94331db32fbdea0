/*
 * Gives typed access to the eleven views of the fragment_shop_product_detail layout, among them a
 * banner ViewPager with a PageIndicatorView, a CustomNumberPicker, a Button, a WebView and two
 * TextViews. It carries no bindable variable. The inflate overloads build the layout through
 * DataBindingUtil and the bind overloads wrap a view already inflated from it. Each overload
 * without a DataBindingComponent forwards DataBindingUtil.getDefaultComponent().
 */
package com.draletia.ditel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.ui.extendui.CustomNumberPicker;
import com.rd.PageIndicatorView;

public abstract class FragmentShopProductDetailBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout fragmentShopProductDetailBannerClayout;

    /**
     * PageIndicatorView comes from the com.rd library; it is kept beside the ViewPager but not
     * connected to it here.
     */
    @NonNull
    public final PageIndicatorView fragmentShopProductDetailBannerDotview;

    @NonNull
    public final ViewPager fragmentShopProductDetailBannerViewpager;

    /**
     * A CustomNumberPicker; this class only holds the reference and sets no value on it.
     */
    @NonNull
    public final CustomNumberPicker fragmentShopProductDetailBottomAmountPicker;

    @NonNull
    public final Button fragmentShopProductDetailBottomBuyBtn;

    @NonNull
    public final ConstraintLayout fragmentShopProductDetailBottomLayout;

    /**
     * Only the WebView reference is held; nothing here loads content into it.
     */
    @NonNull
    public final WebView fragmentShopProductDetailDescWebView;

    @NonNull
    public final ConstraintLayout fragmentShopProductDetailMainClayout;

    @NonNull
    public final TextView fragmentShopProductDetailNameTxw;

    @NonNull
    public final TextView fragmentShopProductDetailPrizeTxw;

    @NonNull
    public final ScrollView scrollView2;

    /**
     * Eleven views in alphabetical field order; a subclass must pass each mapped view at the
     * matching position, or a wrongly typed cast throws ClassCastException.
     */
    protected FragmentShopProductDetailBinding(DataBindingComponent _bindingComponent, View _root
        , int _localFieldCount, ConstraintLayout fragmentShopProductDetailBannerClayout
        , PageIndicatorView fragmentShopProductDetailBannerDotview
        , ViewPager fragmentShopProductDetailBannerViewpager
        , CustomNumberPicker fragmentShopProductDetailBottomAmountPicker
        , Button fragmentShopProductDetailBottomBuyBtn
        , ConstraintLayout fragmentShopProductDetailBottomLayout
        , WebView fragmentShopProductDetailDescWebView
        , ConstraintLayout fragmentShopProductDetailMainClayout
        , TextView fragmentShopProductDetailNameTxw, TextView fragmentShopProductDetailPrizeTxw
        , ScrollView scrollView2) {
        // _localFieldCount sets how many observable fields the base class tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentShopProductDetailBannerClayout = fragmentShopProductDetailBannerClayout;
        this.fragmentShopProductDetailBannerDotview = fragmentShopProductDetailBannerDotview;
        this.fragmentShopProductDetailBannerViewpager = fragmentShopProductDetailBannerViewpager;
        this.fragmentShopProductDetailBottomAmountPicker = fragmentShopProductDetailBottomAmountPicker;
        this.fragmentShopProductDetailBottomBuyBtn = fragmentShopProductDetailBottomBuyBtn;
        this.fragmentShopProductDetailBottomLayout = fragmentShopProductDetailBottomLayout;
        this.fragmentShopProductDetailDescWebView = fragmentShopProductDetailDescWebView;
        this.fragmentShopProductDetailMainClayout = fragmentShopProductDetailMainClayout;
        this.fragmentShopProductDetailNameTxw = fragmentShopProductDetailNameTxw;
        this.fragmentShopProductDetailPrizeTxw = fragmentShopProductDetailPrizeTxw;
        this.scrollView2 = scrollView2;
    }

    @NonNull
    public static FragmentShopProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id makes DataBindingUtil build the matching binding type, which the cast
        // depends on.
        return (FragmentShopProductDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_product_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShopProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the detached inflate below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShopProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent and attachToRoot false, so the root is detached and no parent layout params
        // are applied; the caller adds it to a container.
        return (FragmentShopProductDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_product_detail, null, false, bindingComponent);
    }
    public static FragmentShopProductDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShopProductDetailBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Attaches a binding to an existing view from this layout rather than inflating anew.
        return (FragmentShopProductDetailBinding)bind(bindingComponent, view, R.layout.fragment_shop_product_detail);
    }
}
