/*
 * Lists ShopDetail entries through data binding, loads the first product image with Glide and
 * formats the price. Row taps go to ICallback as adapter positions. setShopList replaces the list
 * wholesale, takes over the caller's list object and redraws every row.
 */
package com.draletia.ditel.ui.shop.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.draletia.ditel.databinding.RvitemShopCatalogListItemBinding
import com.draletia.ditel.ui.shop.model.ShopDetail
import com.draletia.ditel.util.NumberFormatter

/**
 * shopList is the backing list, and its size is what getItemCount reports.
 */
class ShopCatalogRvAdapter(
        private var callback: ICallback,
        private var glide: RequestManager,
        private var shopList: MutableList<ShopDetail> = ArrayList()
) : RecyclerView.Adapter<ShopCatalogRvAdapter.ShopCatalogViewHolder>() {
    private val TAG = this.javaClass.simpleName

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ShopCatalogViewHolder {
        val binding: RvitemShopCatalogListItemBinding = RvitemShopCatalogListItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
        )
        return ShopCatalogViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ShopCatalogViewHolder, position: Int) {
        viewHolder.bind(shopList[position], position)
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    inner class ShopCatalogViewHolder(private val binding: RvitemShopCatalogListItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: ShopDetail, position: Int) {
            // The binding variable fills the layout's declared fields, and the image and price are
            // set by hand below.
            binding.shopDetail = data

            // Only the first URL is shown. A null or empty list clears the view so a recycled row
            // does not keep another product's picture.
            if (!data.productImg.isNullOrEmpty()) {
                glide.load(data.productImg!![0])
                        .into(binding.rvitemShopCatalogListItemImg)
            } else {
                glide.clear(binding.rvitemShopCatalogListItemImg)
            }
            binding.rvitemShopCatalogListItemPrizeTxw.text = NumberFormatter.formatToTaiwanDollar(
                    data.productPrize ?: 0
            )

            binding.rvitemShopCatalogListMainClayout.setOnClickListener {
                // The position reported is the one captured when the row was bound.
                callback.shopItemOnClick(position)
            }
        }

    }

    fun setShopList(shopList: MutableList<ShopDetail>) {
        // The previous list object, unless it is the one passed, is emptied, then the caller's list
        // is kept by reference.
        if (this.shopList !== shopList) this.shopList.clear()
        // The caller's later changes to its list show up when rows next bind, but the RecyclerView
        // is not told about them.
        this.shopList = shopList
        // Every row is rebound because no per-item difference is computed.
        notifyDataSetChanged()
    }

    interface ICallback {
        fun shopItemOnClick(position: Int)
    }
}
