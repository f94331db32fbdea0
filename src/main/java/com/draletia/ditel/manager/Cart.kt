/*
 * Holds one process-wide list of ShopCartItem entries that screens share. addItem merges entries
 * by id, and each entry carries selected and removed marks that the query and edit methods read.
 * addItem, applyEdit and removeSelectedItems tell the single registered Callback that the list
 * changed. selectAll, unSelectAll and resetState change marks without notifying, so callers
 * refresh their own views after those.
 */
package com.draletia.ditel.manager

import android.util.Log
import com.draletia.ditel.ui.shop.model.ShopCartItem

// 全域共享購物車資料
object Cart {
    private val TAG = javaClass.simpleName

    private val items: MutableList<ShopCartItem> = arrayListOf()

    interface Callback {
        fun onCartChanged()
    }

    /**
     * Only one listener is kept, and setCallback replaces any earlier one.
     */
    private var callback: Callback? = null

    const val MAX_QUANTITY = 999
    const val MIN_QUANTITY = 1

    private fun showCart() {
        Log.d(TAG, " ==== Cart ====")
        items.forEach {
            Log.d(TAG, """id = ${it.id}
                |  name = ${it.name}
                |  imageUrl = ${it.imageUrl}
                |  price x quantity = ${it.price} x ${it.quantity}
                |  selected = ${it.selected}, removed = ${it.removed}
            """.trimMargin())
        }
        Log.d(TAG, " ==== Cart ====")
    }

    fun addItem(newItem: ShopCartItem) {
        Log.d(TAG, """addItem(
            |  id = ${newItem.id}
            |  name = ${newItem.name}
            |  imageUrl = ${newItem.imageUrl}
            |  price x quantity = ${newItem.price} x ${newItem.quantity})
        """.trimMargin())
        // 在購物車中檢查是否有該品項
        var add = true
        for (item in items) {
            // Items match by id only. On a match the new quantity is added to the stored one and
            // capped at MAX_QUANTITY (for example, 995 + 10 becomes 999), and the incoming object
            // is dropped.
            if (item.id == newItem.id) {
                add = false
                // 有就累加品項數量
                Log.d(TAG, "exist")
                // 也要確保數量不超過上限
                item.quantity = Math.min(item.quantity + newItem.quantity, MAX_QUANTITY)
                item.selected = true
                break
            }
        }

        if (add) {
            // 如果沒有，就加入到購物車
            Log.d(TAG, "add")
            // 設定購物車中的該品項狀態為選擇狀態
            newItem.selected = true
            // The caller's own object becomes the cart entry, so later changes made to it show up
            // in the cart.
            items.add(newItem)
        }
        showCart()
        callback?.onCartChanged()
    }

    fun getItem(position: Int): ShopCartItem {
        return items[position]
    }

    /**
     * Returns true when nothing is selected, including when the cart is empty.
     */
    fun isEmptySelectedList(): Boolean {
        items.forEach {
            if (it.selected) {
                return false
            }
        }
        return true
    }

    /**
     * An empty cart counts as all selected.
     */
    fun isAllSelected(): Boolean {
        items.forEach {
            if (!it.selected) {
                return false
            }
        }
        return true
    }

    fun getSubtotal(): Int {
        var subtotal = 0
        items.forEach {
            // Items marked removed but not yet purged by applyEdit are left out. For example, a
            // selected item at 50 x 3 adds 150.
            if (it.selected && !it.removed) {
                subtotal += it.price*it.quantity
            }
        }
        return subtotal
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun getCount(): Int {
        return items.size
    }

    fun getTotalQuantity(): Int {
        var count = 0
        // Adds up every item's quantity, whatever its selected or removed marks.
        items.forEach {
            count += it.quantity
        }
        return count
    }

    fun applyEdit() {
        // 刪除被標記為要刪除的品項
        val removedItems = arrayListOf<ShopCartItem>()
        // Marked items are gathered first and removed afterwards, because removing from items
        // while forEach walks it would throw ConcurrentModificationException.
        items.forEach{
            if (it.removed) {
                removedItems.add(it)
            }
        }
        items.removeAll(removedItems)
        // 再重置所有品項的標籤狀態
        resetState()
        callback?.onCartChanged()
    }

    fun resetState() {
        // 重置所有品項的標記狀態
        items.forEach {
            it.removed = false
        }
    }

    fun selectAll() {
        items.forEach {
            it.selected = true
        }
    }

    fun unSelectAll() {
        items.forEach {
            it.selected = false
        }
    }

    fun getSelectedItems(): ArrayList<ShopCartItem> {
        val selectedList = arrayListOf<ShopCartItem>()
        items.forEach {
            if (it.selected) {
                selectedList.add(it)
            }
        }
        return selectedList
    }

    fun removeSelectedItems() {
        val selectedList = arrayListOf<ShopCartItem>()
        items.forEach {
            if (it.selected) {
                selectedList.add(it)
            }
        }
        items.removeAll(selectedList)
        callback?.onCartChanged()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
