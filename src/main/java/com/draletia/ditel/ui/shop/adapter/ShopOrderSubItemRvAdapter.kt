/*
 * Backs a RecyclerView that lists an order's sub-items, one row each with the item name and its
 * quantity. The quantity is formatted with thousands separators and filled into a string resource.
 * The list starts collapsed to at most three rows. expendMore and expendLess switch between the
 * capped and the full list, and each redraws all rows.
 */
package com.draletia.ditel.ui.shop.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draletia.ditel.R
import com.draletia.ditel.ui.shop.model.ShopOrderSubItem
import com.draletia.ditel.util.NumberFormatter

class ShopOrderSubItemRvAdapter : RecyclerView.Adapter<ShopOrderSubItemRvAdapter.ViewHolder>() {
    private val TAG = this::class.java.simpleName

    private val MAX_LINES = 3
    /**
     * While true, getItemCount caps the visible rows at MAX_LINES. It starts true, so the list
     * opens collapsed.
     */
    private var limit: Boolean = true

    private var itemList: MutableList<ShopOrderSubItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mContext = parent.context
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.shop_order_sub_item, parent, false)
        return ViewHolder(mContext, rootView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Positions stay below itemList.size, because getItemCount never reports more than the
        // list holds.
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return if (limit) {
            // For example, five items give three rows when collapsed, and two items give two rows.
            Math.min(MAX_LINES, itemList.size)
        } else {
            itemList.size
        }
    }

    fun setItemList(itemList: MutableList<ShopOrderSubItem>) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // notify.
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun expendMore() {
        limit = false
        notifyDataSetChanged()
    }

    fun expendLess() {
        limit = true
        notifyDataSetChanged()
    }

    class ViewHolder(
            private val mContext: Context,
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        // UI
        private val nameText: TextView by lazy { itemView.findViewById<TextView>(R.id.name) }
        private val quantityText: TextView by lazy { itemView.findViewById<TextView>(R.id.quantity_text) }

        fun bind(data: ShopOrderSubItem) {
            nameText.text = data.name
            // The placeholder string receives the separator-formatted quantity rather than the raw
            // number.
            quantityText.text = mContext.getString(R.string.shop_order_item_count_placeholder,
                    NumberFormatter.addThousandsSeparator(data.quantity))
        }
    }

}
