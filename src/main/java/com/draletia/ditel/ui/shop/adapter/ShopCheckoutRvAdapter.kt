/*
 * Shows checkout lines read-only. Each ShopCartItem is bound through data binding, with Glide
 * loading its image, a formatted price and a count. Unlike the catalog adapter, it keeps its own
 * list and copies items into it.
 */
package com.draletia.ditel.ui.shop.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.draletia.ditel.databinding.ShopCheckoutItemBinding
import com.draletia.ditel.ui.shop.model.ShopCartItem
import com.draletia.ditel.util.NumberFormatter

class ShopCheckoutRvAdapter(
        private var glide: RequestManager,
        private var itemList: MutableList<ShopCartItem> = ArrayList()
) : RecyclerView.Adapter<ShopCheckoutRvAdapter.ViewHolder>() {
    private val TAG = this.javaClass.simpleName

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val binding: ShopCheckoutItemBinding = ShopCheckoutItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class ViewHolder(private val binding: ShopCheckoutItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: ShopCartItem) {
            binding.item = data

            // A null URL clears the image so recycled rows show none.
            data.imageUrl?.let { url ->
                glide.load(url)
                        .into(binding.itemImg)
            } ?: glide.clear(binding.itemImg)

            binding.priceTxw.text = NumberFormatter.formatToTaiwanDollar(data.price)
            // For example, a quantity of 3 displays "x3".
            binding.countTxw.text = "x" + data.quantity
        }
    }

    fun setItemList(itemList: List<ShopCartItem>) {
        // This copies the argument instead of keeping it, so the caller's later changes are not
        // seen until this runs again. If a list was passed to the constructor, that list is the
        // one emptied and refilled.
        this.itemList.clear()
        this.itemList.addAll(itemList)
        // All rows redraw.
        notifyDataSetChanged()
    }

}
