/*
 * Builds the shop home screen from a data-binding layout: a banner pager with a dot indicator, and
 * two horizontal product lists. onCreateView creates all three adapters before initialView runs,
 * because the setup steps read them. All three adapters share one Glide request manager and report
 * clicks back to this fragment, whose click handlers do nothing. The banner gets three fixed items
 * that use one image URL, and each product list gets an empty list.
 */
package com.draletia.ditel.ui.shop

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.databinding.FragmentShopMainPageBinding
import com.draletia.ditel.ui.shop.adapter.ShopBannerPagerAdapter
import com.draletia.ditel.ui.shop.adapter.ShopRvAdapter
import com.draletia.ditel.ui.shop.model.ShopBannerItem
import com.draletia.ditel.ui.shop.model.ShopDetail

class ShopMainPageFragment : Fragment(), ShopBannerPagerAdapter.ICallback, ShopRvAdapter.ICallback {

    private val TAG = javaClass.simpleName
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentShopMainPageBinding
    /**
     * All three adapters are assigned only inside context?.let, so a null context would leave them
     * uninitialized when initialView reads them.
     */
    private lateinit var bannerAdapter: ShopBannerPagerAdapter
    private lateinit var shopList01Adapter: ShopRvAdapter
    private lateinit var shopList02Adapter: ShopRvAdapter
    private val testUrl =
        "https://upload.wikimedia.org/wikipedia/commons/5/53/Google_Chrome_Material_Icon-450x450.png"

    private var currentBannerPage = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_shop_main_page,
            container,
            false
        )
        // Tied to this fragment's lifecycle, so image loads in all three adapters follow it.
        val glideManager = Glide.with(this)

        context?.let {
            bannerAdapter = ShopBannerPagerAdapter(this, glideManager)
            shopList01Adapter = ShopRvAdapter(this, glideManager)
            shopList02Adapter = ShopRvAdapter(this, glideManager)
        }

        initialView()


        return binding.root
    }

    private fun initialView() {
        setBannerView()
        setShopRcView()
    }

    private fun setBannerView() {
        binding.fragmentShopMainpageBannerViewpager.apply {
            adapter = bannerAdapter
        }
        // The indicator follows the pager it is given, and its count and sizes are fixed numbers
        // here, not taken from the banner list.
        binding.fragmentShopMainpageBannerDotview.apply {
            setViewPager(binding.fragmentShopMainpageBannerViewpager)
            setCount(6)
            setRadius(3)
            setPadding(6)
            setStrokeWidth(1)

        }
        binding.fragmentShopMainpageBannerViewpager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Fires repeatedly during a drag, and position is the page at the left edge;
                // dragging from page 1 towards page 2 reports 1 until page 2 settles.
                this@ShopMainPageFragment.currentBannerPage = position
            }

            override fun onPageSelected(position: Int) {}

        })
        // All three items share the same image URL and have an empty third argument.
        val bannerItemList = mutableListOf(
            ShopBannerItem("product01", testUrl, ""),
            ShopBannerItem("product02", testUrl, ""),
            ShopBannerItem("product03", testUrl, "")
        )

        bannerAdapter.setShopBannerList(bannerItemList)
    }

    private fun setShopRcView() {
        // Each RecyclerView needs its own LayoutManager, because one instance cannot be attached
        // to two lists.
        val layoutManager01 = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val layoutManager02 = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // Sets the header text, attaches the adapter and layout manager, then fills the adapter.
        binding.fragmentShopMainpageHorRcview01.apply {
            setTitle("產品列表01")
            setTopRightTxw("查看全部")
            setRcView(shopList01Adapter, layoutManager01)
            shopList01Adapter.setShopList(getFakeProductList())
        }
        binding.fragmentShopMainpageHorRcview02.apply {
            setTitle("產品列表02")
            setTopRightTxw("查看全部")
            setRcView(shopList02Adapter, layoutManager02)
            shopList02Adapter.setShopList(getFakeProductList())
        }
    }

    /**
     * Returns a new empty list on each call, so the two adapters never share a list instance.
     */
    private fun getFakeProductList() = mutableListOf<ShopDetail>()


    /**
     * Both click callbacks are empty, so taps on banners or products have no effect.
     */
    override fun bannerItemOnClick() {}
    override fun shopListItemOnClick() {}


}
