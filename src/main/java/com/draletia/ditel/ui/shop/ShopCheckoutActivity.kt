/*
 * Shows a checkout summary for the cart's selected items, lets the user choose points and delivery
 * details in child screens, and submits the order. onCreate builds the dialogs and list, wires the
 * click listeners, then reads the selected items and computes the totals. Every result from a
 * child screen goes through onActivityResult, which stores the returned values and then recomputes
 * the subtotal, shipping fee, tier and total in updateUI. Confirming builds an order JSON from the
 * delivery info, items, points and shipping tier and sends it; an HTML reply opens a web view
 * whose result decides whether the cart is cleared.
 */
package com.draletia.ditel.ui.shop

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.api.DigoECAPI
import com.draletia.ditel.dialog.FailedDialog
import com.draletia.ditel.dialog.LoadingDialog
import com.draletia.ditel.dialog.SuccessDialog
import com.draletia.ditel.manager.Cart
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.ui.shop.adapter.ShopCheckoutRvAdapter
import com.draletia.ditel.ui.shop.model.BillingInfo
import com.draletia.ditel.ui.shop.model.ShippingInfo
import com.draletia.ditel.ui.shop.model.ShopCartItem
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.util.MyPhoneNumberUtil
import com.draletia.ditel.util.NumberFormatter
import com.draletia.ditel.util.ToastUtil
import com.google.gson.Gson

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class ShopCheckoutActivity : AppCompatActivity(){

    val TAG = this.javaClass.simpleName
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these values, so
     * they must stay distinct.
     */
    private val GET_POINT = 1
    private val GET_DELIVERY_INFO = 2
    private val PURCHASE_RESULT = 1001

    private lateinit var successDialog: SuccessDialog
    private lateinit var failedDialog: FailedDialog
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var glide: RequestManager
    /**
     * Each view is looked up on first access, so none may be touched before setContentView in
     * onCreate.
     */
    private val pointClayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.shop_checkout_point_clayout) }
    private val deliveryClayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.shop_checkout_delivery_clayout) }
    private val backImg: ImageView by lazy { findViewById<ImageView>(R.id.shop_checkout_back_img) }
    private val itemsRcView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.shop_checkout_rcview) }
    private val pointValueTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_point_value_txw) }
    private val deliveryValueTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_delivery_value_txw) }
    private val payValueTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_pay_value_txw) }
    private val commentValueTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_comment_value_txw) }
    private val subTotalTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_sub_total_txw) }
    private val shippingFeeTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_shipping_fee_txw) }
    private val pointTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_point_txw) }
    private val totalTxw: TextView by lazy { findViewById<TextView>(R.id.shop_checkout_total_txw) }
    private val confirmButton: Button by lazy { findViewById<Button>(R.id.shop_checkout_confirm_btn) }

    private lateinit var adapter: ShopCheckoutRvAdapter
    /**
     * Assigned only in readCartItems; updateUI and buildOrderJsonStr read it, so both must run
     * after onCreate has called readCartItems.
     */
    private lateinit var cartItems: List<ShopCartItem>
    /**
     * Capped at subTotal when returned from the point screen, and subtracted from the total and
     * sent in the order's meta data.
     */
    private var usedPoints: Int = 0
    private var subTotal : Int = 0
    private var shippingFee: Int = 0
    /**
     * Derived from shippingFee in updateUI and sent as both the title and the lower-cased method
     * id of the order's shipping line.
     */
    private var shippingTier: String = ""

    // delivery
    private var billingInfo: BillingInfo? = null
    /**
     * Set together with billingInfo only in getDeliveryResult, so a non-null billingInfo implies
     * shippingInfo is also set.
     */
    private var shippingInfo: ShippingInfo? = null
    /**
     * The raw address, stored apart from shippingInfo, whose address field has the region
     * prepended; only this raw value is sent back to the delivery screen.
     */
    private var shippingAddress: String = ""
    private var shippingCountryPosition: Int = 0
    private var shippingCityPosition: Int = 0
    private var shippingRegionPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_checkout)

        glide = Glide.with(this)

        initialView()
        setListener()
        readCartItems()
    }

    /**
     * updateUI runs after every result, including unknown request codes and cancelled screens, so
     * the totals are always recomputed from cartItems.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "requestCode: $requestCode, resultCode: $resultCode")
        when (requestCode) {
            GET_POINT -> getPointResult(resultCode, data)
            GET_DELIVERY_INFO -> getDeliveryResult(resultCode, data)
            PURCHASE_RESULT -> getPurchaseResult(resultCode)
        }
        updateUI()
    }

    /**
     * Only RESULT_OK with data changes the points; a missing extra yields 0. Example: subTotal 800
     * and 1000 points returned gives usedPoints 800, so points never exceed the items' subtotal.
     */
    private fun getPointResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    usedPoints = data.getIntExtra("points", 0)
                    if (usedPoints > subTotal){
                        usedPoints = subTotal
                    }
                }
            }
        }
    }

    /**
     * A cancelled or data-less result keeps whatever delivery info was set before.
     */
    private fun getDeliveryResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    // 取得填資料
                    val email = data.getStringExtra("email") ?: ""
                    val phone = data.getStringExtra("phone") ?: ""
                    val firstName = data.getStringExtra("firstname") ?: ""
                    val lastName = data.getStringExtra("lastname") ?: ""
                    val region = data.getStringExtra("region") ?: ""
                    val address = data.getStringExtra("address") ?: ""
                    val city = data.getStringExtra("city") ?: ""
                    val zip = data.getStringExtra("zip") ?: ""
                    val country = data.getStringExtra("country") ?: ""

                    // 1.billing info
                    billingInfo = BillingInfo(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        email,
                        MyPhoneNumberUtil.getSavedPhoneNumberShort()
                    )

                    // 2.shipping info
                    shippingInfo = ShippingInfo(
                        firstName,
                        lastName,
                        "$region$address",
                        "",
                        city,
                        "",
                        zip,
                        country,
                        phone
                    )

                    // Keeping the address without the region prefix lets the delivery screen be
                    // pre-filled with exactly what the user typed.
                    shippingAddress = address
                    // Selection positions default to 0 when absent and are passed back unchanged
                    // when the delivery screen is reopened.
                    shippingCountryPosition = data.getIntExtra("country_position", 0)
                    shippingCityPosition = data.getIntExtra("city_position", 0)
                    shippingRegionPosition = data.getIntExtra("region_position", 0)

                    Log.d(TAG, Gson().toJson(billingInfo))
                    Log.d(TAG, Gson().toJson(shippingInfo))
                }
            }
        }
    }

    /**
     * Closes the loading dialog that sendOrder left showing on the HTML path. On success the
     * dialog stays 5 seconds, then the selected items are removed from the cart and the order list
     * opens; on failure only the dialog is shown and auto-closed, leaving the cart intact so the
     * user can retry.
     */
    private fun getPurchaseResult(resultCode: Int) {
        Log.d(TAG, "resultCode: $resultCode (-1)")
        loadingDialog.dismiss()
        if (resultCode == Activity.RESULT_OK){
            Log.d(TAG, "OK")
            successDialog.show()
            // Handler() with no argument uses the current thread's looper; this runs from
            // onActivityResult on the main thread.
            Handler().postDelayed({
                if (successDialog.isShowing){
                    successDialog.dismiss()
                }
                SharedPreferenceManager.gotoMainPage = true
                // The cart is cleared before MyOrderActivity starts and before the tracked
                // activities are finished.
                Cart.removeSelectedItems()
                val intent = Intent()
                intent.setClass(this@ShopCheckoutActivity, MyOrderActivity::class.java)
                startActivity(intent)
                ActivityManager.finishAll()
                finish()
            }, 5000)
        }else{
            Log.d(TAG, "Failed")
            failedDialog.show()
            Handler().postDelayed({
                if (failedDialog.isShowing){
                    failedDialog.dismiss()
                }
            }, 5000)
        }
    }

    /**
     * ColorDrawable() without a color is transparent, so each dialog draws without the default
     * window background.
     */
    private fun initialView(){
        successDialog = SuccessDialog(this).apply {
            window?.setBackgroundDrawable(ColorDrawable())
        }

        failedDialog = FailedDialog(this).apply {
            window?.setBackgroundDrawable(ColorDrawable())
        }

        loadingDialog = LoadingDialog(this).apply {
            window?.setBackgroundDrawable(ColorDrawable())
            // The loading dialog cannot be cancelled by the user; it closes only on an error
            // reply, a failure, or the purchase result.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

        // The adapter must exist before readCartItems hands it the item list.
        adapter = ShopCheckoutRvAdapter(glide)
        itemsRcView.adapter = adapter
        itemsRcView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // 預設值
        pointValueTxw.text = NumberFormatter.addThousandsSeparator(usedPoints)
        // These labels are fixed text; the selection screens never change them.
        deliveryValueTxw.text = "宅配到府"
        payValueTxw.text = "信用卡結帳"
        commentValueTxw.text = "無"
    }

    private fun setListener(){
        backImg.setOnClickListener { onBackPressed() }

        // The current points are passed in so the point screen can start from the value already
        // applied.
        pointClayout.setOnClickListener {
            val intent = Intent(this, ShopDigoPointActivity::class.java)
            intent.putExtra("points", usedPoints)
            startActivityForResult(intent, GET_POINT)
        }

        // Only fields already filled are passed for pre-filling; country, city and region are sent
        // as selection positions, not names.
        deliveryClayout.setOnClickListener {
            val intent = Intent(this, ShopDeliveryActivity::class.java)
            billingInfo?.let {
                intent.putExtra("email", it.email)
            }
            shippingInfo?.let {
                intent.putExtra("firstname", it.firstName)
                intent.putExtra("lastname", it.lastName)
                intent.putExtra("phone", it.phone)
                intent.putExtra("address", shippingAddress)
                intent.putExtra("zip", it.postcode)
            }
            intent.putExtra("country_position", shippingCountryPosition)
            intent.putExtra("city_position", shippingCityPosition)
            intent.putExtra("region_position", shippingRegionPosition)
            startActivityForResult(intent, GET_DELIVERY_INFO)
        }

        confirmButton.setOnClickListener {
            sendOrder()
        }
    }

    /**
     * Only billingInfo is checked, which also covers shippingInfo because both are set together.
     */
    private fun sendOrder() {
        if (billingInfo == null) {
            Toast.makeText(this, "尚未填寫寄送方式", Toast.LENGTH_SHORT).show()
        } else {
            val orderJson = buildOrderJsonStr()
            Log.d(TAG, orderJson)

            loadingDialog.show()

            // send order json to digo api
            DigoECAPI.createOrder(orderJson)
                .onResponseJSONObject { jsonObj, _ ->
                    // a JSON reply means the order was not created
                    ToastUtil.backgroundThreadShortToast(this@ShopCheckoutActivity, "建立訂單時發生錯誤")
                    Log.d(TAG, jsonObj.toString())
                    // The loading dialog is closed via runOnUiThread, while the toast uses a
                    // helper meant for background threads.
                    runOnUiThread {
                        loadingDialog.dismiss()
                    }
                }
                .onResponse { htmlString, _ ->
                    // an HTML reply is the payment page
                    Log.d(TAG, htmlString)
                    // The loading dialog stays open here; getPurchaseResult closes it when the web
                    // view returns.
                    val intent = Intent()
                    intent.setClass(this@ShopCheckoutActivity, ShopWebView::class.java)
                    intent.putExtra("url", DigoECAPI.getOrderURL())
                    intent.putExtra("html", htmlString)
                    startActivityForResult(intent, PURCHASE_RESULT)
                }
                .onFailure {
                    ToastUtil.backgroundThreadShortToast(this@ShopCheckoutActivity, "建立訂單時發生錯誤")
                    Log.d(TAG, "Error")
                    runOnUiThread {
                        loadingDialog.dismiss()
                    }
                }
                .run()
        }
    }

    /**
     * Each model is serialized with Gson and re-parsed into a JSONObject so it nests as an object,
     * not as a string. This needs both delivery models to be non-null, which sendOrder ensures.
     */
    private fun buildOrderJsonStr(): String {
        val jsonObj = JSONObject().apply {
            // 1.payment method settings
            put("payment_method", "cod")
            put("payment_method_title", "Cash on delivery")
            put("set_paid", false)

            // 2.billing info
            val billingJsonStr = Gson().toJson(billingInfo)
            put("billing", JSONObject(billingJsonStr))

            // 3.shipping info
            val shippingJsonStr = Gson().toJson(shippingInfo)
            put("shipping", JSONObject(shippingJsonStr))

            // 4.line items
            val itemsJsonArray = JSONArray()
            // Only product id and quantity are sent per item; prices are not part of the payload.
            for (item in cartItems) {
                itemsJsonArray.put(JSONObject().apply {
                    put("product_id", item.id)
                    put("quantity", item.quantity)
                })
            }
            put("line_items", itemsJsonArray)

            // 5.meta data
            val metaDataArray = JSONArray()
            metaDataArray.put(JSONObject().apply {
                put("key", "points")
                // Points, like the shipping total below, are sent as strings.
                put("value", usedPoints.toString())
            })
            put("meta_data", metaDataArray)

            // 6.shipping lines
            val shippingLinesArray = JSONArray()
            shippingLinesArray.put(JSONObject().apply {
                // Example: "Shipping Tier 2" becomes method id "shipping_tier_2".
                put("method_id", shippingTier.toLowerCase(Locale.getDefault()).replace(" ", "_"))
                put("method_title", shippingTier)
                put("total", shippingFee.toString())
            })
            put("shipping_lines", shippingLinesArray)
        }
        return jsonObj.toString()
    }

    /**
     * Takes the selected items once; cart changes made later are not reflected on this screen.
     */
    private fun readCartItems(){
        cartItems = Cart.getSelectedItems()
        adapter.setItemList(cartItems)

        updateUI()
    }

    /**
     * Example: items 2×800 and 1×500 give subTotal 2100, which falls in 1001..2999, so the fee is
     * 240 and the tier is "Shipping Tier 2". With 300 points the total is 2100 + 240 − 300 = 2040.
     * Boundaries: 1000 gives 120, 1001 gives 240, and an empty cart (0) gives 120.
     */
    private fun updateUI(){
        subTotal = 0
        for (item in cartItems) {
            subTotal += item.quantity * item.price
        }
        shippingFee = when (subTotal) {
            in 5000..Int.MAX_VALUE -> 600
            in 3000..4999 -> 360
            in 1001..2999 -> 240
            else -> 120
        }
        val shippingFeeMap = hashMapOf(
            120 to "Shipping Tier 1",
            240 to "Shipping Tier 2",
            360 to "Shipping Tier 3",
            600 to "Shipping Tier 4"
        )
        // Every branch of the fee selection yields one of the four keys, so this lookup always
        // finds a tier.
        shippingTier = shippingFeeMap.get(shippingFee)!!
        val total = subTotal + shippingFee - usedPoints

        pointValueTxw.text = NumberFormatter.addThousandsSeparator(usedPoints)

        // order summary
        subTotalTxw.text = NumberFormatter.formatToTaiwanDollar(subTotal)
        shippingFeeTxw.text = NumberFormatter.formatToTaiwanDollar(shippingFee)
        // Points are shown negated to read as a deduction.
        pointTxw.text = NumberFormatter.addThousandsSeparator(-usedPoints)
        totalTxw.text = NumberFormatter.formatToTaiwanDollar(total)
    }
}
