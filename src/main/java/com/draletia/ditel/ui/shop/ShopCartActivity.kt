/*
 * Shows the shopping cart screen: a vertical list of cart items, a subtotal, paired select-all
 * checkboxes, edit and complete buttons, and a checkout button, all reading shared state from the
 * Cart object. The activity registers itself as the ShopCartItemRvAdapter's Callback, and its
 * onValueChanged refreshes the subtotal, checkboxes and checkout button. Edit mode is entered with
 * the edit button and left with complete, which calls Cart.applyEdit, or with back, which calls
 * Cart.resetState. The point balance is fetched on resume and then every five seconds by a Handler
 * loop that onPause stops.
 */
package com.draletia.ditel.ui.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPIHelper
import com.draletia.ditel.manager.Cart
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.tabfragmaent.F_2_ConsumerStore
import com.draletia.ditel.ui.shop.adapter.ShopCartItemRvAdapter
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.util.NumberFormatter

class ShopCartActivity : AppCompatActivity(), ShopCartItemRvAdapter.Callback {
    private val TAG = ShopCartActivity::class.java.simpleName

    /**
     * Every view is looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val chargeButton by lazy {findViewById<TextView>(R.id.shop_charge_btn)}
    internal val coinNumber by lazy {findViewById<TextView>(R.id.shop_coin_number_txw)}
    private val myOrderButton by lazy {findViewById<TextView>(R.id.shop_my_order_btn)}
    private val backButton by lazy {findViewById<ConstraintLayout>(R.id.shop_back_clayout)}
    private val emptyText by lazy {findViewById<TextView>(R.id.shop_empty_layout)}
    private val cartListLayout by lazy {findViewById<ConstraintLayout>(R.id.cart_list_layout)}
    private val headerCheckBox by lazy {findViewById<CheckBox>(R.id.header_select_all_checkBox)}
    private val completeButton by lazy {findViewById<TextView>(R.id.complete_button)}
    private val editButton by lazy {findViewById<TextView>(R.id.edit_button)}
    private val cartItemRecyclerView by lazy {findViewById<RecyclerView>(R.id.cart_item_recycler_view)}
    private val footerCheckBox by lazy {findViewById<CheckBox>(R.id.footer_select_all_checkBox)}
    private val subtotalText by lazy {findViewById<TextView>(R.id.subtotal_text)}
    private val checkoutButton by lazy {findViewById<TextView>(R.id.checkout_button)}

    private lateinit var recyclerViewAdapter: ShopCartItemRvAdapter
    /**
     * Set by the edit button and cleared by complete or back; while true, updateCheckoutButton
     * shows checkout as disabled and the checkout click does nothing.
     */
    private var editMode = false

    // Refreshes the point balance every five seconds while the screen is shown.
    private val refreshPointsHandler = Handler()
    /**
     * Reposts itself 5000 ms after each run, so once onResume posts it the loop keeps going until
     * onPause removes it.
     */
    private val refreshPointsRun = object : Runnable {
        override fun run() {
            updatePoint()
            refreshPointsHandler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_cart)

        initialView()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        updatePoint()
        refreshPointsHandler.post(refreshPointsRun)
    }

    override fun onPause() {
        super.onPause()
        // Without this the loop would keep calling the points API, and holding the activity, after
        // the screen leaves the foreground.
        refreshPointsHandler.removeCallbacks(refreshPointsRun)
    }

    /**
     * Edit mode is ended and the Cart reset before the screen closes; super is called either way,
     * so back always leaves this activity.
     */
    override fun onBackPressed() {
        if (editMode) {
            editMode = false
            recyclerViewAdapter.endEdit()
            Cart.resetState()
        }
        super.onBackPressed()
    }

    private fun initialView() {
        // Shows the stored balance unformatted at first; updatePoint later replaces it with the
        // server value, formatted with thousands separators.
        coinNumber.text = SharedPreferenceManager.rewardPoints.toString()
        subtotalText.text = NumberFormatter.formatToTaiwanDollar(Cart.getSubtotal())
        val glide = Glide.with(this)
        recyclerViewAdapter = ShopCartItemRvAdapter(glide)
        recyclerViewAdapter.setCallback(this)
        cartItemRecyclerView.adapter = recyclerViewAdapter
        cartItemRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        (cartItemRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Sets the initial state of the buttons, the empty text and the checkboxes;
        // updateCheckoutButton is not called here, so checkout keeps its layout styling until the
        // first change.
        updateEditView()
        updateCartListView()
        updateSelectAllCheckbox()
    }

    private fun setListener() {
        backButton.setOnClickListener {
            onBackPressed()
        }

        myOrderButton.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@ShopCartActivity, MyOrderActivity::class.java)
            startActivity(intent)
        }

        chargeButton.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@ShopCartActivity, F_2_ConsumerStore::class.java)
            startActivity(intent)
        }

        // After applyEdit, the list, the empty-state switch and the subtotal are all refreshed
        // from Cart; the select-all checkboxes are not refreshed here.
        completeButton.setOnClickListener {
            Cart.applyEdit()
            recyclerViewAdapter.endEdit()
            recyclerViewAdapter.notifyDataSetChanged()
            editMode = false
            updateEditView()
            updateCheckoutButton()
            updateCartListView()
            updateSubTotal()
        }

        // Only switches the rows and buttons into edit mode; Cart is not touched until complete or
        // back.
        editButton.setOnClickListener {
            recyclerViewAdapter.startEdit()
            recyclerViewAdapter.notifyDataSetChanged()
            editMode = true
            updateEditView()
            updateCheckoutButton()
        }

        // Both checkboxes take the clicked box's new state, so ticking the footer also ticks the
        // header; the full rebind then redraws every row's selection from Cart.
        val selectAllListener = View.OnClickListener {
            val checkBox = it as CheckBox
            headerCheckBox.isChecked = checkBox.isChecked
            footerCheckBox.isChecked = checkBox.isChecked
            if (checkBox.isChecked) {
                Cart.selectAll()
            } else {
                Cart.unSelectAll()
            }
            updateSubTotal()
            updateCheckoutButton()
            recyclerViewAdapter.notifyDataSetChanged()
        }
        headerCheckBox.setOnClickListener(selectAllListener)
        footerCheckBox.setOnClickListener(selectAllListener)

        // Checks for an empty selection first, showing a toast asking for at least one item, then
        // silently ignores taps made in edit mode.
        checkoutButton.setOnClickListener {
            if (Cart.isEmptySelectedList()) {
                Toast.makeText(this, "請選擇一個以上的商品", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (editMode) {
                return@setOnClickListener
            }
            // Registers this activity with ActivityManager before the checkout screen is opened.
            ActivityManager.addActivity(this)
            val intent = Intent(this, ShopCheckoutActivity::class.java)
            startActivity(intent)
        }
    }

    private fun updateEditView() {
        if (editMode) {
            editButton.visibility = View.GONE
            completeButton.visibility = View.VISIBLE
        } else {
            editButton.visibility = View.VISIBLE
            completeButton.visibility = View.GONE
        }
    }

    private fun updateCartListView() {
        if (Cart.isEmpty()) {
            emptyText.visibility = View.VISIBLE
            cartListLayout.visibility = View.GONE
        } else {
            emptyText.visibility = View.GONE
            cartListLayout.visibility = View.VISIBLE
        }
    }

    private fun updateSubTotal() {
        subtotalText.text = NumberFormatter.formatToTaiwanDollar(Cart.getSubtotal())
    }

    private fun updateSelectAllCheckbox() {
        val isAllSelected = Cart.isAllSelected()
        headerCheckBox.isChecked = isAllSelected
        footerCheckBox.isChecked = isAllSelected
    }

    private fun updateCheckoutButton() {
        // Shows the disabled style when in edit mode or when nothing is selected, and the enabled
        // orange style otherwise.
        if (editMode || Cart.isEmptySelectedList()) {
            checkoutButton.isEnabled = false
            checkoutButton.setBackgroundResource(R.drawable.bg_button_white_stroke_gray_r10)
            checkoutButton.setTextColor(ContextCompat.getColor(this, R.color.color_gray_87))
        } else {
            checkoutButton.isEnabled = true
            checkoutButton.setBackgroundResource(R.drawable.bg_rectangle_orange_10)
            checkoutButton.setTextColor(ContextCompat.getColor(this, R.color.White))
        }
    }

    private fun updatePoint() {
        // Failed requests are ignored, so the last shown balance stays; runOnUiThread makes sure
        // the view is updated on the main thread, whichever thread runs the callback.
        DigoAPIHelper.getCurrentPoints { isSuccess: Boolean, points: Int ->
            if (isSuccess) {
                runOnUiThread {
                    coinNumber.text = NumberFormatter.addThousandsSeparator(points)
                }
            }
        }
    }

    /**
     * Runs on the UI thread and recomputes the subtotal, the select-all state and the checkout
     * style from Cart after a row changes.
     */
    override fun onValueChanged(position: Int) {
        runOnUiThread {
            updateSubTotal()
            updateSelectAllCheckbox()
            updateCheckoutButton()
        }
    }
}
