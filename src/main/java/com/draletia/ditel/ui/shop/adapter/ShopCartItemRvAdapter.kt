/*
 * Shows the items of the shared Cart as rows. The row count and each row's data come straight from
 * Cart by position. The checkbox, plus/minus and remove buttons change that row's ShopCartItem
 * object directly, then report the position through Callback. Removed items stay in Cart and are
 * hidden by collapsing their row to zero height, so positions never shift. The edit-mode flag
 * decides whether the remove button shows and whether the quantity buttons do anything.
 */
package com.draletia.ditel.ui.shop.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.manager.Cart
import com.draletia.ditel.ui.shop.model.ShopCartItem
import com.draletia.ditel.util.NumberFormatter

class ShopCartItemRvAdapter(private val glide: RequestManager) :
        RecyclerView.Adapter<ShopCartItemRvAdapter.ViewHolder>() {
    private val TAG = this.javaClass.simpleName

    /**
     * This is optional. Every handler calls it after changing the item, and nothing is reported
     * while it is unset.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onValueChanged(position: Int)
    }

    /**
     * The remove button reads this when a row is bound, and the quantity handlers read it again
     * when clicked.
     */
    private var editMode = false

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.shop_cart_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(Cart.getItem(position), editMode, position)
    }

    override fun getItemCount(): Int {
        return Cart.getCount()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * This only sets the flag, so rows already on screen show the new remove-button state once
     * they are bound again.
     */
    fun startEdit() {
        editMode = true
    }

    fun endEdit() {
        editMode = false
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: ShopCartItem, editMode: Boolean, position: Int) {
            updateView(data, editMode)
            setListener(data, position)
        }

        private fun updateView(data: ShopCartItem, editMode: Boolean) {
            // A recycled holder may still be collapsed from a removed item, so both branches set
            // visibility and height explicitly. Assigning layoutParams back, rather than only
            // changing the height, makes the view lay itself out again.
            if (data.removed) {
                itemView.visibility = View.GONE
                itemView.layoutParams.apply { height = 0 }.also { itemView.layoutParams = it }
            } else {
                itemView.visibility = View.VISIBLE
                itemView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                        .also { itemView.layoutParams = it }
            }
            itemView.findViewById<ImageView>(R.id.product_image)
                    .also { view -> data.imageUrl?.let { glide.load(it).into(view) } ?: glide.clear(view) }
            itemView.findViewById<TextView>(R.id.product_name).text = data.name
            itemView.findViewById<TextView>(R.id.product_price).text =
                    NumberFormatter.formatToTaiwanDollar(data.price)
            itemView.findViewById<TextView>(R.id.remove_button).visibility =
                    if (editMode) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TextView>(R.id.number_text).text = data.quantity.toString()
            itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = data.selected
        }

        private fun setListener(data: ShopCartItem, position: Int) {
            // This is a click listener, so setting isChecked in updateView does not trigger it.
            itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
                data.selected = (it as CheckBox).isChecked
                callback?.onValueChanged(position)
            }

            // Quantity changes are ignored while editing; the value is kept within 1..999
            val changeQuantity = { diff: Int ->
                if (!editMode) {
                    // For example, a quantity already at MAX_QUANTITY plus 1 stays at
                    // MAX_QUANTITY, and the callback still fires.
                    data.quantity = (data.quantity + diff).coerceIn(Cart.MIN_QUANTITY, Cart.MAX_QUANTITY)
                    itemView.findViewById<TextView>(R.id.number_text).text = data.quantity.toString()
                    callback?.onValueChanged(position)
                }
            }

            itemView.findViewById<TextView>(R.id.minus_button).setOnClickListener {
                changeQuantity(-1)
            }

            itemView.findViewById<TextView>(R.id.plus_button).setOnClickListener {
                changeQuantity(1)
            }

            itemView.findViewById<TextView>(R.id.remove_button).setOnClickListener {
                // The item is only flagged and stays in Cart, so later binds of this position keep
                // the row collapsed through updateView.
                data.removed = true
                itemView.visibility = View.GONE
                itemView.layoutParams.apply { height = 0 }.also { itemView.layoutParams = it }
                callback?.onValueChanged(position)
            }
        }
    }
}
