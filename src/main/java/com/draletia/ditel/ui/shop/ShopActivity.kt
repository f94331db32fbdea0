/*
 * Hosts the shop screen: a navigation host, a points balance, a cart badge and buttons that open
 * the order, top-up and cart screens. onCreate inflates the layout, binds navController and wires
 * the listeners. onResume refreshes the points, starts a five-second polling loop that onPause
 * stops, and may pop the detail page. The activity registers itself with Cart so that cart changes
 * update the badge.
 */
package com.draletia.ditel.ui.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPIHelper
import com.draletia.ditel.manager.Cart
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.tabfragmaent.F_2_ConsumerStore
import com.draletia.ditel.util.NumberFormatter

class ShopActivity : AppCompatActivity(), Cart.Callback {
    private val TAG = javaClass.simpleName
    /**
     * Assigned in initialView during onCreate, and onResume relies on it being set, so onCreate
     * must run before it.
     */
    lateinit var navController: NavController

    /**
     * These lazy lookups resolve on first use, so none may be touched before setContentView runs
     * in onCreate.
     */
    internal val shopCoinNumberTxw: TextView by lazy {
        findViewById<TextView>(R.id.shop_coin_number_txw)
    }
    private val shopBackClayout: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.shop_back_clayout)
    }
    private val shopMyOrderBtn: TextView by lazy {
        findViewById<TextView>(R.id.shop_my_order_btn)
    }
    private val shopChargeBtn: TextView by lazy {
        findViewById<TextView>(R.id.shop_charge_btn)
    }
    private val shopCartBtn: ImageView by lazy {
        findViewById<ImageView>(R.id.shop_cart_img)
    }
    private val shopNotificationText: TextView by lazy {
        findViewById<TextView>(R.id.shop_cart_notification_text)
    }

    // 定時更新點數的處理程序
    private val refreshPointsHandler = Handler()
    /**
     * Each run fetches the points and posts itself again 5000 ms later, so the loop keeps going
     * until onPause removes it.
     */
    private val refreshPointsRun = object : Runnable {
        override fun run() {
            updatePoint()
            refreshPointsHandler.postDelayed(this, 5000L) // 每五秒更新一次
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        initialView()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        updatePoint()
        // 開始定時更新
        refreshPointsHandler.post(refreshPointsRun)
        Log.d(TAG, SharedPreferenceManager.gotoMainPage.toString())
        // The flag is cleared before popping so the detail page is removed only once each time it
        // is set; passing inclusive true also pops shopProductDetailFragment itself.
        if (SharedPreferenceManager.gotoMainPage == true) {
            SharedPreferenceManager.gotoMainPage = false
            navController.popBackStack(R.id.shopProductDetailFragment, true)
        }
        // Refreshes the badge every time the screen returns, not only when Cart reports a change.
        onCartChanged()
    }

    override fun onPause() {
        super.onPause()
        // 停止定時更新
        refreshPointsHandler.removeCallbacks(refreshPointsRun)
    }

    private fun initialView() {
        // Shows the stored value without formatting until updatePoint replaces it with a separated
        // number.
        shopCoinNumberTxw.text = SharedPreferenceManager.rewardPoints.toString()
        if (::navController.isInitialized) navController.popBackStack()
        navController = this.findNavController(R.id.shop_view_fragment)
        onCartChanged()
    }

    private fun setListener() {
        shopBackClayout.setOnClickListener {
            onBackPressed()
        }

        shopMyOrderBtn.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, MyOrderActivity::class.java)
            startActivity(intent)
        }

        shopChargeBtn.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, F_2_ConsumerStore::class.java)
            startActivity(intent)
        }

        // The cart icon and its badge share this listener, so tapping either one opens the cart
        // screen.
        val openCartListener = View.OnClickListener {
            val intent = Intent()
            intent.setClass(this, ShopCartActivity::class.java)
            startActivity(intent)
        }

        shopCartBtn.setOnClickListener(openCartListener)
        shopNotificationText.setOnClickListener(openCartListener)
        Cart.setCallback(this)
    }

    override fun onCartChanged() {
        // runOnUiThread lets Cart call this from any thread. For example, 150 items shows "99+", 5
        // shows "5", and 0 hides the badge.
        runOnUiThread {
            val totalQuantity = Cart.getTotalQuantity()
            if (totalQuantity > 0) {
                shopNotificationText.text =
                    if (totalQuantity > 99) "99+" else "$totalQuantity"
                shopNotificationText.visibility = View.VISIBLE
            } else {
                shopNotificationText.visibility = View.GONE
            }
        }
    }

    private fun updatePoint() {
        // A failed request returns early and leaves the previous balance on screen; on success the
        // value gets thousands separators and is set on the main thread.
        DigoAPIHelper.getCurrentPoints {success, currentPoints ->
            if (!success ) return@getCurrentPoints
            runOnUiThread {
                shopCoinNumberTxw.text = NumberFormatter.addThousandsSeparator(currentPoints)
            }
        }
    }

}
