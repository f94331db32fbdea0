/*
 * Maps layout resource ids and view tags to each layout's binding class, and bindable property ids
 * to their names. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to a local number from
 * 1 to 18. getDataBinder then switches on that number, checks that the root view's tag names the
 * same layout, and constructs the matching binding. getLayoutId runs the reverse path from tag to
 * layout id through InnerLayoutIdLookup, while convertBrIdToString reads InnerBrLookup, whose ids
 * match BR. The tables are filled once in static initializers, so the constants, switch cases and
 * tables must be edited together.
 */
package com.draletia.ditel;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.draletia.ditel.databinding.ActivityShopBindingImpl;
import com.draletia.ditel.databinding.ActivityShopMyOrderBindingImpl;
import com.draletia.ditel.databinding.CardviewShopBannerItemBindingImpl;
import com.draletia.ditel.databinding.FragmentShopCatalogBindingImpl;
import com.draletia.ditel.databinding.FragmentShopMainPageBindingImpl;
import com.draletia.ditel.databinding.FragmentShopProductDetailBindingImpl;
import com.draletia.ditel.databinding.G0BdpDialogCheckinfoBindingImpl;
import com.draletia.ditel.databinding.G0BdpDialogDoneBindingImpl;
import com.draletia.ditel.databinding.G0BdpDialogDriftingBindingImpl;
import com.draletia.ditel.databinding.G0BottleletterDriftProcessDialogBindingImpl;
import com.draletia.ditel.databinding.G122BottleLetterSelectRandomBindingImpl;
import com.draletia.ditel.databinding.G122GiftItemBindingImpl;
import com.draletia.ditel.databinding.G122PointClayoutBindingImpl;
import com.draletia.ditel.databinding.G123MessageBindingImpl;
import com.draletia.ditel.databinding.G124SendBindingImpl;
import com.draletia.ditel.databinding.RvitemShopCatalogListItemBindingImpl;
import com.draletia.ditel.databinding.RvitemShopListItemBindingImpl;
import com.draletia.ditel.databinding.ShopCheckoutItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves only the eighteen layouts registered below; any other layout id makes both getDataBinder
 * overloads return null, and any other tag makes getLayoutId return 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
     * stay free to mean an unknown layout; each value must be unique and match exactly one switch
     * case.
     */
    private static final int LAYOUT_ACTIVITYSHOP = 1;
    private static final int LAYOUT_ACTIVITYSHOPMYORDER = 2;
    private static final int LAYOUT_CARDVIEWSHOPBANNERITEM = 3;
    private static final int LAYOUT_FRAGMENTSHOPCATALOG = 4;
    private static final int LAYOUT_FRAGMENTSHOPMAINPAGE = 5;
    private static final int LAYOUT_FRAGMENTSHOPPRODUCTDETAIL = 6;
    private static final int LAYOUT_G0BDPDIALOGCHECKINFO = 7;
    private static final int LAYOUT_G0BDPDIALOGDONE = 8;
    private static final int LAYOUT_G0BDPDIALOGDRIFTING = 9;
    private static final int LAYOUT_G0BOTTLELETTERDRIFTPROCESSDIALOG = 10;
    private static final int LAYOUT_G122BOTTLELETTERSELECTRANDOM = 11;
    private static final int LAYOUT_G122GIFTITEM = 12;
    private static final int LAYOUT_G122POINTCLAYOUT = 13;
    private static final int LAYOUT_G123MESSAGE = 14;
    private static final int LAYOUT_G124SEND = 15;
    private static final int LAYOUT_RVITEMSHOPCATALOGLISTITEM = 16;
    private static final int LAYOUT_RVITEMSHOPLISTITEM = 17;
    private static final int LAYOUT_SHOPCHECKOUTITEM = 18;
    /**
     * Translates an app layout resource id into one of the local numbers above; its capacity of 18
     * matches the entries put below, and after the static block fills it, it is only read.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);
    static {
        // Every layout put here also needs a case in getDataBinder and a tag entry in
        // InnerLayoutIdLookup; without the case, a registered layout falls out of the switch and
        // yields null.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.activity_shop, LAYOUT_ACTIVITYSHOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.activity_shop_my_order, LAYOUT_ACTIVITYSHOPMYORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.cardview_shop_banner_item, LAYOUT_CARDVIEWSHOPBANNERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.fragment_shop_catalog, LAYOUT_FRAGMENTSHOPCATALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.fragment_shop_main_page, LAYOUT_FRAGMENTSHOPMAINPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.fragment_shop_product_detail, LAYOUT_FRAGMENTSHOPPRODUCTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_0_bdp_dialog_checkinfo, LAYOUT_G0BDPDIALOGCHECKINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_0_bdp_dialog_done, LAYOUT_G0BDPDIALOGDONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_0_bdp_dialog_drifting, LAYOUT_G0BDPDIALOGDRIFTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_0_bottleletter_drift_process_dialog, LAYOUT_G0BOTTLELETTERDRIFTPROCESSDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_1_2_2_bottle_letter_select_random, LAYOUT_G122BOTTLELETTERSELECTRANDOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_1_2_2_gift_item, LAYOUT_G122GIFTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_1_2_2_point_clayout, LAYOUT_G122POINTCLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_1_2_3_message, LAYOUT_G123MESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.g_1_2_4_send, LAYOUT_G124SEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.rvitem_shop_catalog_list_item, LAYOUT_RVITEMSHOPCATALOGLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.rvitem_shop_list_item, LAYOUT_RVITEMSHOPLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.draletia.ditel.R.layout.shop_checkout_item, LAYOUT_SHOPCHECKOUTITEM);
    }

    /**
     * Builds the binding for a layout inflated with a single root view. Example: a view from
     * R.layout.g_1_2_3_message maps to 14, its tag must be the string layout/g_1_2_3_message_0,
     * and the result is a new G123MessageBindingImpl over that component and view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered layout id comes back as 0 here, fails the check below and goes straight
        // to the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A registered layout whose root carries no tag cannot be matched to a binding, so it
            // throws instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares its expected tag with the received one by calling equals on the
            // literal, so a tag of another type, or a String for a different layout, fails the
            // match and reaches the IllegalArgumentException that reports the received tag.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYSHOP: {
                    if ("layout/activity_shop_0".equals(tag)) {
                        return new ActivityShopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_shop is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSHOPMYORDER: {
                    if ("layout/activity_shop_my_order_0".equals(tag)) {
                        return new ActivityShopMyOrderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_shop_my_order is invalid. Received: " + tag);
                }
                case  LAYOUT_CARDVIEWSHOPBANNERITEM: {
                    if ("layout/cardview_shop_banner_item_0".equals(tag)) {
                        return new CardviewShopBannerItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cardview_shop_banner_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOPCATALOG: {
                    if ("layout/fragment_shop_catalog_0".equals(tag)) {
                        return new FragmentShopCatalogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_catalog is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOPMAINPAGE: {
                    if ("layout/fragment_shop_main_page_0".equals(tag)) {
                        return new FragmentShopMainPageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_main_page is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOPPRODUCTDETAIL: {
                    if ("layout/fragment_shop_product_detail_0".equals(tag)) {
                        return new FragmentShopProductDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_product_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_G0BDPDIALOGCHECKINFO: {
                    if ("layout/g_0_bdp_dialog_checkinfo_0".equals(tag)) {
                        return new G0BdpDialogCheckinfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_0_bdp_dialog_checkinfo is invalid. Received: " + tag);
                }
                case  LAYOUT_G0BDPDIALOGDONE: {
                    if ("layout/g_0_bdp_dialog_done_0".equals(tag)) {
                        return new G0BdpDialogDoneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_0_bdp_dialog_done is invalid. Received: " + tag);
                }
                case  LAYOUT_G0BDPDIALOGDRIFTING: {
                    if ("layout/g_0_bdp_dialog_drifting_0".equals(tag)) {
                        return new G0BdpDialogDriftingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_0_bdp_dialog_drifting is invalid. Received: " + tag);
                }
                case  LAYOUT_G0BOTTLELETTERDRIFTPROCESSDIALOG: {
                    if ("layout/g_0_bottleletter_drift_process_dialog_0".equals(tag)) {
                        return new G0BottleletterDriftProcessDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_0_bottleletter_drift_process_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_G122BOTTLELETTERSELECTRANDOM: {
                    if ("layout/g_1_2_2_bottle_letter_select_random_0".equals(tag)) {
                        return new G122BottleLetterSelectRandomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_1_2_2_bottle_letter_select_random is invalid. Received: " + tag);
                }
                case  LAYOUT_G122GIFTITEM: {
                    if ("layout/g_1_2_2_gift_item_0".equals(tag)) {
                        return new G122GiftItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_1_2_2_gift_item is invalid. Received: " + tag);
                }
                case  LAYOUT_G122POINTCLAYOUT: {
                    if ("layout/g_1_2_2_point_clayout_0".equals(tag)) {
                        return new G122PointClayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_1_2_2_point_clayout is invalid. Received: " + tag);
                }
                case  LAYOUT_G123MESSAGE: {
                    if ("layout/g_1_2_3_message_0".equals(tag)) {
                        return new G123MessageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_1_2_3_message is invalid. Received: " + tag);
                }
                case  LAYOUT_G124SEND: {
                    if ("layout/g_1_2_4_send_0".equals(tag)) {
                        return new G124SendBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for g_1_2_4_send is invalid. Received: " + tag);
                }
                case  LAYOUT_RVITEMSHOPCATALOGLISTITEM: {
                    if ("layout/rvitem_shop_catalog_list_item_0".equals(tag)) {
                        return new RvitemShopCatalogListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rvitem_shop_catalog_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_RVITEMSHOPLISTITEM: {
                    if ("layout/rvitem_shop_list_item_0".equals(tag)) {
                        return new RvitemShopListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rvitem_shop_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_SHOPCHECKOUTITEM: {
                    if ("layout/shop_checkout_item_0".equals(tag)) {
                        return new ShopCheckoutItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for shop_checkout_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids that are not registered, since every local number from 1 to
        // 18 has a case that either returns or throws.
        return null;
    }

    /**
     * Overload for layouts inflated with several root views; it checks the first view's tag for a
     * registered layout, but no branch builds a binding, so each call returns null or throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which also keeps views[0] from
        // being read out of bounds.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root view's tag is inspected; a missing tag on a registered layout
            // throws the same RuntimeException as the single-view overload.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverses the tag check in getDataBinder: given layout/activity_shop_0 it returns
     * R.layout.activity_shop, and a null tag or one not in the table yields 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // This is the only read of InnerLayoutIdLookup, so its static initializer runs and builds
        // the string table the first time this method gets a non-null tag.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The explicit null check is needed because unboxing a missing entry's null Integer
        // straight to int would throw a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Gives the name for a bindable property id; for example 3 gives shopBannerItem, matching
     * BR.shopBannerItem, and an id with no entry returns null, as SparseArray.get does for missing
     * keys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Builds a new one-element list on each call, holding a fresh instance of the base adapters
     * mapper as the only dependency this mapper declares.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds property id to name pairs whose keys must equal the BR constants, because
     * convertBrIdToString returns whatever name is stored here for an id.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(5);
        static {
            // Id 0, named _all, sits next to the three named properties, so every BR value from 0
            // to 3 can be turned back into its name.
            sKeys.put(0, "_all");
            sKeys.put(1, "shopDetail");
            sKeys.put(2, "item");
            sKeys.put(3, "shopBannerItem");
        }
    }

    /**
     * Keyed by the exact tag strings getDataBinder accepts; if a key drifted from its switch
     * literal, getLayoutId would resolve a tag that getDataBinder then rejects.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);
        static {
            sKeys.put("layout/activity_shop_0", com.draletia.ditel.R.layout.activity_shop);
            sKeys.put("layout/activity_shop_my_order_0", com.draletia.ditel.R.layout.activity_shop_my_order);
            sKeys.put("layout/cardview_shop_banner_item_0", com.draletia.ditel.R.layout.cardview_shop_banner_item);
            sKeys.put("layout/fragment_shop_catalog_0", com.draletia.ditel.R.layout.fragment_shop_catalog);
            sKeys.put("layout/fragment_shop_main_page_0", com.draletia.ditel.R.layout.fragment_shop_main_page);
            sKeys.put("layout/fragment_shop_product_detail_0", com.draletia.ditel.R.layout.fragment_shop_product_detail);
            sKeys.put("layout/g_0_bdp_dialog_checkinfo_0", com.draletia.ditel.R.layout.g_0_bdp_dialog_checkinfo);
            sKeys.put("layout/g_0_bdp_dialog_done_0", com.draletia.ditel.R.layout.g_0_bdp_dialog_done);
            sKeys.put("layout/g_0_bdp_dialog_drifting_0", com.draletia.ditel.R.layout.g_0_bdp_dialog_drifting);
            sKeys.put("layout/g_0_bottleletter_drift_process_dialog_0", com.draletia.ditel.R.layout.g_0_bottleletter_drift_process_dialog);
            sKeys.put("layout/g_1_2_2_bottle_letter_select_random_0", com.draletia.ditel.R.layout.g_1_2_2_bottle_letter_select_random);
            sKeys.put("layout/g_1_2_2_gift_item_0", com.draletia.ditel.R.layout.g_1_2_2_gift_item);
            sKeys.put("layout/g_1_2_2_point_clayout_0", com.draletia.ditel.R.layout.g_1_2_2_point_clayout);
            sKeys.put("layout/g_1_2_3_message_0", com.draletia.ditel.R.layout.g_1_2_3_message);
            sKeys.put("layout/g_1_2_4_send_0", com.draletia.ditel.R.layout.g_1_2_4_send);
            sKeys.put("layout/rvitem_shop_catalog_list_item_0", com.draletia.ditel.R.layout.rvitem_shop_catalog_list_item);
            sKeys.put("layout/rvitem_shop_list_item_0", com.draletia.ditel.R.layout.rvitem_shop_list_item);
            sKeys.put("layout/shop_checkout_item_0", com.draletia.ditel.R.layout.shop_checkout_item);
        }
    }
}
