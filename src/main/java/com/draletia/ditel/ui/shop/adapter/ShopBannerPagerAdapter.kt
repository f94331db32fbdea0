/*
 * Supplies banner cards to a ViewPager: each page inflates a data-bound card for its position,
 * loads the item's image with Glide when a URL is present, and forwards taps to the callback.
 * setShopBannerList swaps the list contents and notifies, and because getItemPosition always
 * returns POSITION_NONE, the pager then rebuilds every page instead of reusing old ones.
 */
package com.draletia.ditel.ui.shop.adapter

import android.databinding.DataBindingUtil
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.databinding.CardviewShopBannerItemBinding
import com.draletia.ditel.ui.shop.model.ShopBannerItem

/**
 * A list passed in here is cleared and refilled by setShopBannerList, so the caller's list changes
 * with it.
 */
class ShopBannerPagerAdapter(private val callback: ICallback, private val glide: RequestManager, private val shopBannerList: MutableList<ShopBannerItem> = arrayListOf()) : PagerAdapter() {
    private val TAG = javaClass.simpleName

    /**
     * Pages are matched by the root view that instantiateItem returns.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = DataBindingUtil.inflate<CardviewShopBannerItemBinding>(LayoutInflater.from(container.context), R.layout.cardview_shop_banner_item, container, false)
        itemView.shopBannerItem = shopBannerList[position]

        // Items without an image URL keep whatever image the layout defines.
        if (shopBannerList[position].productImgUrl != null)
            glide.load(shopBannerList[position].productImgUrl).into(itemView.cardviewShopBannerImg)

        // The click carries no position, so the callback cannot tell which banner was tapped.
        itemView.cardviewShopBannerMainClayout.setOnClickListener { callback.bannerItemOnClick() }
        container.addView(itemView.root)
        return itemView.root
    }

    override fun getCount(): Int = shopBannerList.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun setShopBannerList(mList: List<ShopBannerItem>) {
        shopBannerList.clear()
        shopBannerList.addAll(mList)
        notifyDataSetChanged()
    }

    interface ICallback {
        fun bannerItemOnClick()
    }
}
