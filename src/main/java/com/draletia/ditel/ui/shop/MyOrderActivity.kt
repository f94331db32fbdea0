/*
 * Shows the user's shop orders as a paged list, with the user's photo, name and a point balance
 * that is polled every five seconds while the activity is resumed. onCreate builds the views,
 * shows the loading state and calls getOrders. getOrders requests one page from DigoECAPI, and
 * readOrderList turns each JSON order into a ShopOrderItem through readOrderItem, appends it to
 * orderList and notifies the adapter. The adapter holds that same orderList, so items must be
 * appended to it before each notify. More pages load when the list is scrolled to its end, or from
 * readOrderList itself when too few orders are visible.
 */
package com.draletia.ditel.ui.shop

import android.databinding.DataBindingUtil
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPIHelper
import com.draletia.ditel.api.DigoECAPI
import com.draletia.ditel.databinding.ActivityShopMyOrderBinding
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.ui.shop.adapter.ShopOrderItemRvAdapter
import com.draletia.ditel.ui.shop.model.ShopOrderItem
import com.draletia.ditel.ui.shop.model.ShopOrderSubItem
import com.draletia.ditel.util.MyPhoneNumberUtil
import com.draletia.ditel.util.NumberFormatter
import com.draletia.ditel.util.UIUtil
import org.json.JSONArray
import org.json.JSONObject

//已購商城訂單列表
class MyOrderActivity : AppCompatActivity(), ShopOrderItemRvAdapter.ICallback {

    private lateinit var binding: ActivityShopMyOrderBinding
    private lateinit var rvAdapter: ShopOrderItemRvAdapter
    private lateinit var glide: RequestManager

    private val TAG = javaClass.simpleName

    private val orderList = ArrayList<ShopOrderItem>()
    /**
     * Pages are counted from 1, and the number moves on only after a full page arrives.
     */
    private var currentPage = 1
    private var perPage = 10
    private var isLoading = false
    /**
     * This becomes false once a page returns fewer than perPage orders, and getOrders then stops
     * with a toast.
     */
    private var nextPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_shop_my_order, null, false)
        setContentView(binding.root)

        glide = Glide.with(this)

        initialView()
        setListener()

        // The loading text stays up until the first result switches to either the order list or
        // the empty view.
        showLoadingView()

        getOrders()
    }

    private fun initialView() {
        initialUserInfo()
        initialOrderList()
    }

    private fun initialUserInfo() {
        UIUtil.setPhotoFromSharedPreference(this, binding.shopMyOrderImg)

        // Placeholder until refreshPointsRun fetches the current points
        binding.shopMyOrderPointTxw.text = "0"

        var name = SharedPreferenceManager.name
        if (name.isEmpty()) {
            name = MyPhoneNumberUtil.getSavedPhoneNumberShort()
        }
        binding.shopMyOrderNameTxw.text = name
    }

    private fun initialOrderList() {
        // The adapter is handed orderList itself, and readOrderList later appends to that list and
        // calls notifyItemInserted.
        binding.shopMyOrderRcview.adapter = ShopOrderItemRvAdapter().also {
            it.setShopOrderItemList(orderList)
            rvAdapter = it
        }

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.shopMyOrderRcview.layoutManager = manager

        // Converts 12dp to pixels for the current density and truncates, e.g. 36 px at density
        // 3.0.
        val marginPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12F,
                binding.shopMyOrderRcview.resources.displayMetrics
            ).toInt()
        binding.shopMyOrderRcview.addItemDecoration(VerticalSpaceItemDecoration(marginPx))

        binding.shopMyOrderRcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With 10 orders loaded, fully showing position 9 requests the next page; scroll
                // events that arrive mid-request are dropped by the isLoading guard in getOrders.
                if (manager.findLastCompletelyVisibleItemPosition() == orderList.size - 1) {
                    getOrders()
                }
            }
        })
    }

    private fun setListener() {

        // back click listener

        binding.shopMyOrderBackImg.apply {
            setOnClickListener {
                onBackPressed()
            }
        }

    }


    fun getOrders() {

        // The isLoading flag keeps requests from overlapping, and nextPage stops requests after
        // the last page.
        if (isLoading) {
            Log.d(TAG, "正在載入中...")
            return
        } else if (!nextPage) {
            Toast.makeText(this, "沒有更多資料了", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "沒有更多資料了")
            return
        } else {
            Log.d(TAG, "load page #$currentPage")
            isLoading = true
        }

        // Only a JSON array counts as success; the other three callbacks each clear isLoading so a
        // later scroll can retry, and they show the empty view only when no order has been loaded
        // yet.
        DigoECAPI.listAllOrders(currentPage, perPage)
            .onResponseJSONArray { jsonArray, _ ->
                runOnUiThread { readOrderList(jsonArray) }
            }
            .onResponseJSONObject { e, _ ->
                isLoading = false
                runOnUiThread {
                    Toast.makeText(this, "無法取得訂單列表", Toast.LENGTH_SHORT).show()
                    if (orderList.isEmpty()) showEmptyListView()
                }
            }
            .onResponse { error, response ->
                isLoading = false
                Log.d(TAG, "normal : $error")

                runOnUiThread {
                    Toast.makeText(this, "無法取得訂單列表", Toast.LENGTH_SHORT).show()
                    if (orderList.isEmpty()) showEmptyListView()
                }
            }
            .onFailure { error ->
                isLoading = false
                Log.d(TAG, "error : $error")

                runOnUiThread {
                    Toast.makeText(this, "無法取得訂單列表", Toast.LENGTH_SHORT).show()
                    if (orderList.isEmpty()) showEmptyListView()
                }
            }
            .run()
    }

    private fun readOrderList(jsonArray: JSONArray) {

        // With perPage 10, a page of 10 keeps paging on and a page of 7 ends it; if the total is
        // an exact multiple of 10, one more request returns 0 items and ends it.
        nextPage = (jsonArray.length() == perPage)

        for (index in 0 until jsonArray.length()) {
            // An order with an unknown status comes back null and is skipped, so a page can add
            // fewer rows than it returned.
            readOrderItem(jsonArray.getJSONObject(index))?.let {
                orderList.add(it)
                val pos = orderList.size - 1
                Log.d(TAG, "#$pos -> $it")

                runOnUiThread {
                    Log.d(TAG, "update($pos)")
                    rvAdapter.notifyItemInserted(pos)
                }

            }
        }

        var fetchNext = false

        // A page can add no rows even though the server returned orders, so an empty list with
        // more pages left fetches again instead of showing the empty view.
        if (orderList.isEmpty()) {
            if (nextPage) {
                Log.d(TAG, "第 ${currentPage} 頁無可顯示的訂單")
                fetchNext = true
            } else {
                runOnUiThread {
                    showEmptyListView()
                }
            }
        } else {
            runOnUiThread {
                showOrderView()
            }
            // Fewer than five rows may not fill the screen, so the scroll trigger might never
            // fire; the next page is fetched here instead.
            if (nextPage && orderList.size < 5) {
                Log.d(TAG, "第 ${currentPage} 頁數量不足")
                fetchNext = true
            }
        }

        Log.d(TAG, "order.size = ${orderList.size}")
        // This must be cleared before the recursive getOrders call below, or its own guard would
        // reject that call.
        isLoading = false
        if (nextPage) {
            currentPage++
        }

        if (fetchNext) {
            getOrders()
        }
    }

    private fun readOrderItem(orderJson: JSONObject): ShopOrderItem? {
        // These org.json getters throw JSONException when a key is missing or has the wrong type.
        val detailJsonArr = orderJson.getJSONArray("line_items")
        val metaJsonArr = orderJson.getJSONArray("meta_data")
        val orderDate = orderJson.getString("date_created")

        Log.d(TAG, orderJson.toString())

        // Maps the server status to the label shown on screen; any other status rejects the whole
        // order.
        val status = when (orderJson.getString("status")) {
            "pending" -> "處理中"
            "processing" -> "付款完成"
            "on-hold" -> "暫緩中"
            "completed" -> "已出貨"
            "cancelled" -> "已取消"
            "refunded" -> "已退款"
            else -> return null
        }

        val orderDetailList = ArrayList<ShopOrderSubItem>()
        for (index in 0 until detailJsonArr.length()) {
            detailJsonArr.getJSONObject(index).let {
                val productID = it.getInt("product_id")
                val productName = it.getString("name")
                val productQuantity = it.getInt("quantity")
                val productPrice = it.getInt("price")

                orderDetailList.add(ShopOrderSubItem(productID, productName, productQuantity, productPrice))
            }
        }

        var usedPoint = 0
        for (index in 0 until metaJsonArr.length()) {
            metaJsonArr.getJSONObject(index).let {
                // If several entries use the key "points", the last one wins, and the value stays
                // 0 when there is none.
                if (it.getString("key") == "points") {
                    usedPoint = it.getInt("value")
                }
            }
        }


        val orderID = orderJson.getString("id")
        // Keeps the text before the first "T" and turns dashes into slashes; with no "T", indexOf
        // gives -1 and substring throws.
        val orderDateShortText = orderDate.substring(0, orderDate.indexOf("T")).replace("-", "/")

        return ShopOrderItem(
            orderID,
            status,
            orderDateShortText,
            usedPoint,
            orderJson.getInt("total"),
            orderDetailList
        )

    }

    override fun shopOrderItemOnClick(position: Int) {
    }

    fun showEmptyListView() {
        binding.shopMyOrderLoadingTxw.visibility = View.GONE
        binding.shopMyOrderRcview.visibility = View.GONE
        binding.shopMyOrderNullTxw.visibility = View.VISIBLE
    }

    private fun showLoadingView() {
        binding.shopMyOrderNullTxw.visibility = View.GONE
        binding.shopMyOrderRcview.visibility = View.GONE
        binding.shopMyOrderLoadingTxw.visibility = View.VISIBLE
    }

    private fun showOrderView() {
        binding.shopMyOrderLoadingTxw.visibility = View.GONE
        binding.shopMyOrderNullTxw.visibility = View.GONE
        binding.shopMyOrderRcview.visibility = View.VISIBLE
    }


    /**
     * Adds height pixels below every row except the adapter's last, so the gaps appear only
     * between orders.
     */
    private class VerticalSpaceItemDecoration(private val height: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            with(outRect) {
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    this.bottom = height
                }
            }
        }
    }

    /**
     * This is built while the activity is created on the main thread, so it posts to the main
     * looper.
     */
    private val refreshPointsHandler = Handler()
    /**
     * Each run asks for the current points and shows them with thousands separators only on
     * success. It then posts itself again, so polling continues until onPause removes it.
     */
    private val refreshPointsRun = object: Runnable {
        override fun run() {
            DigoAPIHelper.getCurrentPoints { success, point ->
                if (success) {
                    this@MyOrderActivity.runOnUiThread {
                        binding.shopMyOrderPointTxw.text = NumberFormatter.addThousandsSeparator(point)
                    }
                }
            }

            // Rescheduling happens right after the request is sent, not when it answers, so slow
            // responses can overlap.
            refreshPointsHandler.postDelayed(this, 5000)
        }
    }

    override fun onResume() {
        super.onResume()

        refreshPointsHandler.post(refreshPointsRun)
    }

    override fun onPause() {
        super.onPause()

        refreshPointsHandler.removeCallbacks(refreshPointsRun)
    }

}
