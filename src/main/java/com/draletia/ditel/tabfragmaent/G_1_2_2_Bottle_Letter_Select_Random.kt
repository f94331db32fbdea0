/*
 * Lets the user choose a gift of points or of an unused coupon, then passes that choice to
 * G_1_2_3_Message. On start the activity requests the coupon list and the point balance. The
 * coupon response is sorted into expired, used and unused lists, and only the unused ones go into
 * the G_1_CouponAdapter list. The adapter and the activity share the selection state in both
 * directions. A coupon row tap clears the point radio button and sets couponSelected, while a tap
 * on the point area clears the highlighted coupon row. The Next button reads the point radio
 * button to decide which of the two choices to send.
 */
package com.draletia.ditel.tabfragmaent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPI
import com.draletia.ditel.api.DigoAPIHelper
import com.draletia.ditel.coupon.CouponList
import com.draletia.ditel.coupon.DigoCouponPOJO
import com.draletia.ditel.databinding.G122BottleLetterSelectRandomBinding
import com.draletia.ditel.databinding.G122GiftItemBinding
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.util.DateUtil
import com.draletia.ditel.util.NumberFormatter
import com.vincent.filepicker.ToastUtil

import java.util.Calendar

import org.json.JSONArray

class G_1_2_2_Bottle_Letter_Select_Random : AppCompatActivity() {

    private lateinit var mAdapter: G_1_CouponAdapter
    private lateinit var mBinding: G122BottleLetterSelectRandomBinding
    private var phoneNumber: String? = null
    private val TAG = javaClass.simpleName

    /**
     * Empty list handed to the adapter in initialView; rows appear only after setArrayList runs
     * with the coupon response.
     */
    private val mCouponArrayList = ArrayList<DigoCouponPOJO>()
    /**
     * Written by a coupon row's radio listener inside the adapter and read only by the Next
     * button's coupon branch.
     */
    private var couponSelected = DigoCouponPOJO()
    /**
     * Stays 0 until a points request succeeds, so before that every point amount is refused as
     * larger than the balance.
     */
    var currentPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = G122BottleLetterSelectRandomBinding.inflate(layoutInflater)

        setContentView(mBinding.root)

        ActivityManager.addActivity(this)

        initialView()

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance when the user comes back from another screen, such as the store.
        // On first start this and initialView both request points, so two requests go out.
        getPointsData()
    }

    //region   Initialize process
    private fun initialView() {
        phoneNumber = intent.getStringExtra("number")

        mAdapter = G_1_CouponAdapter(this, mCouponArrayList)
        mBinding.g122CouponRcview.adapter = mAdapter
        // The request is asynchronous, so the coupon list is empty until the response arrives.
        getCouponList()
        getPointsData()

        setListener()
    }

    /**
     * Called by the adapter when a coupon row is tapped, so that the point option and a coupon are
     * never both checked.
     */
    private fun cleanPointBtn() {
        mBinding.include.g122PointRadioBtn.isChecked = false
    }

    private fun setListener() {
        mBinding.include.g122StoreHyperlinkTxw.setOnClickListener {
            val intent = Intent().setClass(this, F_2_ConsumerStore::class.java)
            startActivity(intent)
        }

        mBinding.g122PreviousBtn.setOnClickListener {
            onBackPressed()
        }

        mBinding.g122NextBtn.setOnClickListener {
            val intent = Intent().setClass(this, G_1_2_3_Message::class.java)
            val bundle = Bundle()
            // The point radio button decides the branch; if it is unchecked, the coupon choice is
            // used. For example, with a balance of 500, an entry of 600 is refused and 300 is
            // accepted.
            if (mBinding.include.g122PointRadioBtn.isChecked) {
                if (mBinding.include.g122PointEdit.text.toString().isEmpty()) {
                    ToastUtil.getInstance(this).showToast("請輸入贈送數量")
                    return@setOnClickListener
                }

                // An amount beyond the Int range reads as 0 and is refused like zero.
                val selectedPoint = mBinding.include.g122PointEdit.text.toString().toIntOrNull() ?: 0
                if (selectedPoint <= 0 || currentPoints < selectedPoint) {
                    ToastUtil.getInstance(this).showToast("請再次檢查數量")
                    return@setOnClickListener
                }
                bundle.putString("type", "point")
                // The amount is passed on as a formatted string, not as a number.
                bundle.putString("point", NumberFormatter.addThousandsSeparator(selectedPoint))
            } else {
                // couponSelected keeps its empty default until a coupon row is chosen
                if (couponSelected.code == null) {
                    ToastUtil.getInstance(this).showToast("請選擇贈送的禮物")
                    return@setOnClickListener
                }
                bundle.putString("type", "coupon")
                bundle.putString("code", couponSelected.code)
                bundle.putString("description", couponSelected.description)
                bundle.putString("expiredAt", couponSelected.expiredAt)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Tapping the point area selects the point option and clears the coupon rows.
        // couponSelected keeps its last value, but the Next button then ignores it because the
        // point branch is taken.
        mBinding.include.g122MainClayout.setOnClickListener {
            mBinding.include.g122PointRadioBtn.isChecked = true
            mAdapter.cleanCouponBtn()
        }
    }
    //endregion

    private fun getCouponList() {
        // A failure is only printed, which leaves the coupon list empty.
        DigoAPI.getCouponList()
            .onResponseJSONArray { tempJSONArray, _ ->
                getPromocodesResponseData(tempJSONArray)

            }
            .onFailure {
                it.printStackTrace()
            }
            .run()
    }

    /**
     * Turns each JSON object into a DigoCouponPOJO and sorts it by expiry and by the used flag. It
     * then publishes all three lists and shows only the unused ones.
     */
    private fun getPromocodesResponseData(tempJSONArray: JSONArray) {
        Log.d(TAG, tempJSONArray.toString())

        // Read once before the loop, so every coupon is compared against the same moment.
        val currentTime = Calendar.getInstance().time
        val usedCoupons = ArrayList<DigoCouponPOJO>()
        val unusedCoupons = ArrayList<DigoCouponPOJO>()
        val expiredCoupons = ArrayList<DigoCouponPOJO>()

        for (i in 0 until tempJSONArray.length()) {
            val tempJSONObject = tempJSONArray.optJSONObject(i)
            // Missing fields become empty strings, or 0 for discount, so code is never null once
            // parsed.
            val couponPOJO = DigoCouponPOJO().apply {
                id = tempJSONObject.optString("id", "")
                code = tempJSONObject.optString("code", "")
                description = tempJSONObject.optString("description", "")
                discount = tempJSONObject.optInt("discount", 0)
                discountType = tempJSONObject.optString("discount_type", "")
                isUsed = tempJSONObject.optString("is_used", "")
                expiredAt = tempJSONObject.optString("expires_at", "")
                notes = tempJSONObject.optString("notes", "")
            }

            // 轉換 expiredAt 字串為日期對象
            // null when the coupon has no expiry or an unreadable one
            val expiredDate = DateUtil.formatStringToDate(couponPOJO.expiredAt)

            // Debug print
            val debugMessage =
                "#${couponPOJO.id}\n" +
                        "${couponPOJO.description}\n" +
                        "${couponPOJO.expiredAt}\n" +
                        "expiredAt: $expiredDate, " +
                        "currentTime: $currentTime " +
                        "(${expiredDate?.compareTo(currentTime)}, ${expiredDate?.before(currentTime)})"
            Log.d(TAG, debugMessage)

            // 根據時間與使用狀態將優惠券分類
            when {
                // Expiry is tested before the used flag, so a coupon that is both expired and used
                // goes to the expired list. Only coupons that are neither expired nor marked "1"
                // count as unused. A coupon without a readable expiry date never counts as
                // expired.
                expiredDate != null && expiredDate < currentTime -> expiredCoupons.add(couponPOJO)
                "1" == couponPOJO.isUsed -> usedCoupons.add(couponPOJO)
                else -> unusedCoupons.add(couponPOJO)
            }
        }

        // All three lists are stored on the shared CouponList instance, but only the unused list
        // is displayed on this screen.
        CouponList.getInstance().apply {
            setUsedDigoCouponList(usedCoupons)
            setUnUsedDigoCouponList(unusedCoupons)
            setExpiredDigoCouponList(expiredCoupons)
        }

        // The response callback is not assumed to run on the main thread, so the adapter is
        // updated through runOnUiThread.
        runOnUiThread {
            mAdapter.setArrayList(unusedCoupons)
        }
    }


    /**
     * Shows one row per coupon with a radio button, and tracks the selected row by position. It
     * reaches back into the activity by casting mContext, so mContext must be a
     * G_1_2_2_Bottle_Letter_Select_Random.
     */
    class G_1_CouponAdapter(val mContext: Context, couponArrayList: List<DigoCouponPOJO>) :
        ArrayAdapter<DigoCouponPOJO>(mContext, 0, couponArrayList) {
        /**
         * -1 means no row is selected. cleanCouponBtn resets it to -1, and a row tap sets it to
         * that row's position.
         */
        private var selectIndex = -1
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return initView(position, convertView, parent)
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return initView(position, convertView, parent)
        }

        @SuppressLint("SetTextI18n")
        private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding =
                G122GiftItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            val currentItem = getItem(position)
            currentItem?.let {
                // The description holds the coupon name and amount separated by a full-width colon
                val couponDescription = currentItem.description
                Log.v("test", couponDescription)
                var couponTitle = ""
                var couponAmount = ""

                // For "折價券：100", the title becomes "折價券" and the amount "100". Without the colon,
                // indexing [1] throws. The catch keeps the whole description as the title and
                // leaves the amount empty.
                try {
                    val couponDescriptions = couponDescription.split("：")
                    couponTitle = couponDescriptions[0]
                    couponAmount = couponDescriptions[1]
                } catch (e: Exception) {
                }

                binding.g122GiftItemCouponTxw.text = couponTitle
                binding.g122GiftItemDollarTxw.text = couponAmount
                binding.g122GiftItemExpiryDateTxw.text =
                    context.getString(R.string.g_1_2_2_gift_item_expiry_date_txw) +
                            DateUtil.formatUnixTimeToSDFVoucherTypeYMD(
                                currentItem.expiredAt
                            )
            }
            // Records the tapped position and redraws all rows, so that only this row's radio
            // button ends up checked.
            binding.root.setOnClickListener {
                (mContext as G_1_2_2_Bottle_Letter_Select_Random).cleanPointBtn()
                selectIndex = position
                notifyDataSetChanged()
            }
            // The listener is attached before isChecked is assigned below. When the selected row
            // is redrawn, setting isChecked to true fires the listener and copies that row's
            // coupon into couponSelected.
            binding.g122GiftItemRadioBtn.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val activity = mContext as G_1_2_2_Bottle_Letter_Select_Random
                    activity.couponSelected = currentItem!!
                }
            }
            binding.g122GiftItemRadioBtn.isChecked = (selectIndex == position)

            return binding.root
        }

        /**
         * Called when the point option is chosen. After the redraw, no row has a checked radio
         * button.
         */
        fun cleanCouponBtn() {
            selectIndex = -1
            notifyDataSetChanged()
        }

        /**
         * Replaces the whole contents, so that only the coupons passed in are shown.
         */
        fun setArrayList(couponArrayList: List<DigoCouponPOJO>) {
            clear()
            addAll(couponArrayList)
            notifyDataSetChanged()
        }
    }


    //region   API
    private fun getPointsData() {
        // Only a successful result changes currentPoints and the balance text. A failure keeps the
        // previous value, which is 0 before any success.
        DigoAPIHelper.getCurrentPoints { isSuccess, points ->
            if (isSuccess) {
                currentPoints = points
                runOnUiThread {
                    mBinding.include.g122CurrentPointTxw.text = currentPoints.toString()
                }
            }
        }
    }
    //endregion




}
