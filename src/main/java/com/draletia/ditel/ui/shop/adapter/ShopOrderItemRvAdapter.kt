/*
 * Shows a list of shop orders in a RecyclerView, one row per order built from the shop_order_item
 * layout. Each row is filled with the order's date, status, id, used points and amounts, and holds
 * a nested RecyclerView that gets a new ShopOrderSubItemRvAdapter for the order's line items. The
 * caller supplies data through setShopOrderItemList, which triggers a full rebind. Rows with many
 * line items get expand and collapse controls that switch visibility and tell the nested adapter
 * to show more or fewer items.
 */
package com.draletia.ditel.ui.shop.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.draletia.ditel.R
import com.draletia.ditel.ui.shop.model.ShopOrderItem
import com.draletia.ditel.util.NumberFormatter

class ShopOrderItemRvAdapter : RecyclerView.Adapter<ShopOrderItemRvAdapter.ViewHolder>(){

    private val TAG = javaClass.simpleName

    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private var shopOrderItemList: MutableList<ShopOrderItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.shop_order_item, parent, false)
        return ViewHolder(context, view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(shopOrderItemList[position], position)
    }

    override fun getItemCount(): Int {
        return shopOrderItemList.size
    }

    /**
     * The adapter keeps the passed list itself rather than a copy, so later changes to it by the
     * caller show up on the next notify. The previously held list, unless it is the one passed, is
     * emptied first.
     */
    fun setShopOrderItemList(shopOrderItemList: MutableList<ShopOrderItem>){
        // Compares by identity, so passing the list already held does not clear it just before it
        // is shown again.
        if (this.shopOrderItemList !== shopOrderItemList) this.shopOrderItemList.clear()
        this.shopOrderItemList = shopOrderItemList
        notifyDataSetChanged()
    }

    /**
     * Keeps the context to resolve formatted string resources and to build the nested layout
     * manager.
     */
    class ViewHolder(private val mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Each view is looked up once on first access and then cached for the life of the holder.
         */
        private val dateText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_date_txw) }
        private val statusText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_status_txw) }
        private val subItemRecyclerView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.shop_order_item_recycler_view) }
        private val idText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_id_txw) }
        private val pointText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_point_used_txw) }
        private val priceText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_price_txw) }
        private val totalText: TextView by lazy { itemView.findViewById<TextView>(R.id.shop_order_item_total_txw) }
        internal val expendMoreLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.shop_order_item_expend_more_layout) }
        internal val expendLessLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.shop_order_item_expend_less_layout) }

        fun bind(data: ShopOrderItem, position: Int) {
            dateText.text = data.date
            statusText.text = data.status
            idText.text = mContext.getString(R.string.shop_order_item_id_placeholder, data.id)
            pointText.text = mContext.getString(R.string.shop_order_item_point_used_placeholder, NumberFormatter.addThousandsSeparator(data.usedPoint))
            // The price field shows the paid amount alone, while the total field adds the used
            // points back in. For example, usedPoint 100 and total 900 give a price of 900 and a
            // total of 1000.
            priceText.text = NumberFormatter.formatToTaiwanDollar(data.total)
            totalText.text = NumberFormatter.formatToTaiwanDollar(data.usedPoint + data.total)

            // A new nested adapter is made on every bind, so a recycled row never keeps another
            // order's expanded state.
            val adapter = ShopOrderSubItemRvAdapter()
            adapter.setItemList(data.lineItems)
            subItemRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            subItemRecyclerView.adapter = adapter

            // Expand/collapse toggles are only offered for orders with more than three line items
            if(data.lineItems.size > 3){
                // Visibility is set on every bind because a recycled holder may still show the
                // other toggle from its previous order.
                expendMoreLayout.visibility = View.VISIBLE
                expendLessLayout.visibility = View.GONE
                // The listeners are replaced on each bind so they act on this bind's nested
                // adapter.
                expendMoreLayout.setOnClickListener{
                    expendMoreLayout.visibility = View.GONE
                    expendLessLayout.visibility = View.VISIBLE
                    adapter.expendMore()
                }

                expendLessLayout.setOnClickListener {
                    expendLessLayout.visibility = View.GONE
                    expendMoreLayout.visibility = View.VISIBLE
                    adapter.expendLess()
                }
            } else {
                // In this case both toggles are hidden, and any listeners left from an earlier
                // bind cannot be reached.
                expendMoreLayout.visibility = View.GONE
                expendLessLayout.visibility = View.GONE
            }
        }
    }

    interface ICallback{
        fun shopOrderItemOnClick(position: Int)
    }
}
