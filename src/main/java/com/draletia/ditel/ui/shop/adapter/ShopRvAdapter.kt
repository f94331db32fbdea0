/*
 * Backs a RecyclerView of shops, binding each ShopDetail into a data-binding row layout. Glide
 * loads the first product image into each row. Row taps go to the ICallback without any position
 * or item. setShopList replaces the adapter's contents in place and redraws every row.
 */
package com.draletia.ditel.ui.shop.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.draletia.ditel.databinding.RvitemShopListItemBinding
import com.draletia.ditel.ui.shop.model.ShopDetail

class ShopRvAdapter(
        private var callback: ICallback,
        private var glide: RequestManager,
        private var shopList: MutableList<ShopDetail> = mutableListOf()
) : RecyclerView.Adapter<ShopRvAdapter.ShopViewHolder>() {

    private val TAG = this::class.java.simpleName

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ShopViewHolder {

        val binding = RvitemShopListItemBinding
                .inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)

        return ShopViewHolder(binding)

    }

    override fun onBindViewHolder(viewHolder: ShopViewHolder, position: Int) {
        viewHolder.bind(shopList[position])
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    fun setShopList(shopList: List<ShopDetail>) {
        // The list is cleared and refilled rather than reassigned. A list passed to the
        // constructor is therefore emptied and refilled here too.
        this.shopList.clear()
        this.shopList.addAll(shopList)
        notifyDataSetChanged()
    }

    /**
     * It is inner so that bind can reach the adapter's glide and callback.
     */
    inner class ShopViewHolder(private val binding: RvitemShopListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: ShopDetail) {
            binding.shopDetail = data
            // The first image is shown. When productImg is null, no image load is started and the
            // image is cleared.
            data.productImg?.let {
                // An empty productImg list passes null to load instead of taking the clear branch.
                glide.load(it.firstOrNull())
                        .into(binding.rvitemShopListItemImg)
            } ?: glide.clear(binding.rvitemShopListItemImg)
            // The listener is set again on every bind, so a recycled row never keeps a stale one.
            binding.rvitemShopListMainClayout.setOnClickListener {
                callback.shopListItemOnClick()
            }
        }
    }

    //------------------------------ Interface --------------------------------//

    interface ICallback {
        fun shopListItemOnClick()
    }
}
