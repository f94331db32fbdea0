/*
 * Shows one shop product passed in through navigation arguments and lets the user put it in the
 * cart. onCreateView inflates the data-binding layout first. It then calls initialView, which
 * fills in the name, the formatted price, an image pager with a matching dot count, and an HTML
 * description in a WebView. Last, it calls setListener to wire the buy button. Both helpers read
 * `binding`, so they only work after the inflate call has assigned it.
 */
package com.draletia.ditel.ui.shop

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.databinding.FragmentShopProductDetailBinding
import com.draletia.ditel.manager.Cart
import com.draletia.ditel.ui.shop.model.ShopCartItem
import com.draletia.ditel.util.NumberFormatter
import android.support.v4.app.Fragment

class ShopProductDetailFragment : Fragment() {
    private val TAG = javaClass.simpleName
    /**
     * Resolved lazily from the fragment's arguments through navArgs; its first access happens in
     * initialView.
     */
    private val args: ShopProductDetailFragmentArgs by navArgs()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentShopProductDetailBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_shop_product_detail,
            container,
            false
        )

        // These must follow the inflate call, because both dereference `binding`.
        initialView()
        setListener()

        return binding.root
    }

    private fun initialView() {
        val productImg = args.productImg
        binding.fragmentShopProductDetailNameTxw.text = args.productName
        binding.fragmentShopProductDetailPrizeTxw.text =
            NumberFormatter.formatToTaiwanDollar(args.productPrize)

        // The dot count equals the number of image URLs, so an empty array gives zero dots and an
        // empty pager.
        binding.fragmentShopProductDetailBannerDotview.setCount(productImg.size)

        val viewpager = binding.fragmentShopProductDetailBannerViewpager
        // `context!!` throws if the fragment is detached; during onCreateView it is attached.
        viewpager.adapter = SimplePagerAdapter(context!!, productImg)

        val webView = binding.fragmentShopProductDetailDescWebView
        val webSettings: WebSettings = webView.getSettings()
        webSettings.loadsImagesAutomatically = true
        // Mixed content is always allowed, so resources referenced by the description load
        // whatever their scheme.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.clearCache(true)
        // With a null base URL, the description string is rendered directly as UTF-8 HTML rather
        // than fetched from a URL.
        webView.loadDataWithBaseURL(null, args.productDesc, "text/html", "utf-8", null)
    }

    private fun setListener() {
        binding.fragmentShopProductDetailBottomBuyBtn.setOnClickListener {
            // Each tap builds a ShopCartItem from the arguments and the picker's current amount,
            // using the first image URL as thumbnail, or an empty string when there are no images.
            Cart.addItem(
                ShopCartItem(
                    args.productId,
                    args.productName,
                    if (args.productImg.isNotEmpty())
                        args.productImg[0] else "",
                    binding.fragmentShopProductDetailBottomAmountPicker.getCurrentValue(),
                    args.productPrize
                )
            )
            // The toast is skipped when the fragment has no activity.
            activity?.let {
                Toast.makeText(it, "已加入購物車", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * An inner class, so it keeps a reference to the enclosing fragment.
     */
    inner class SimplePagerAdapter(
        private val context: Context,
        private val imageList: Array<String>
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return imageList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A fresh page view is inflated on every call; pages are not reused.
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.item_shop_product_detail_image, container, false)
            val imageView = view.findViewById(R.id.product_image_view) as ImageView
            Glide.with(context)
                .load(imageList[position])
                .into(imageView)
            // The page must be attached here, because the pager only shows views the adapter adds
            // itself.
            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires the item layout's root to be a LinearLayout; any other root type
            // throws ClassCastException.
            container.removeView(`object` as LinearLayout)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches key to view.
            return `object` === view
        }
    }
}
