/*
 * Shows the coupon or point gift picked earlier, lets the user type a message, and hands both on
 * to G_1_2_4_Send. onCreate registers the activity with ActivityManager, whose finishAll the send
 * screen calls when sending is done. checkData then fills the coupon or point panel from the
 * intent extras. setListener wires the buttons. The next button reads the same extras again and
 * forwards type, coupon code and title or the point amount, plus the typed message.
 */
package com.draletia.ditel.tabfragmaent

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import com.draletia.ditel.R
import com.draletia.ditel.databinding.G123MessageBinding
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.util.DateUtil

class G_1_2_3_Message : AppCompatActivity() {

    private lateinit var binding: G123MessageBinding
    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pans the window to keep the focused message field visible instead of resizing the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding = G123MessageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ActivityManager.addActivity(this)
        checkData()
        setListener()

    }

    private fun checkData() {
        // A missing or unknown type matches neither branch, so both gift panels stay as the layout
        // declares them.
        val type = intent.getStringExtra("type")
        when (type){
            "coupon" -> {
                val description = intent.getStringExtra("description")
                val expireTime = intent.getStringExtra("expiredAt")
                var couponTitle = ""
                var dollar = ""
                try {
                    // The description is split on the full-width colon, so "Title：$10" gives title
                    // "Title" and amount "$10". A null description throws at the !! and leaves
                    // both empty. With no colon, list[1] throws after list[0] was assigned, so the
                    // title is the whole text and the amount stays empty.
                    val list = description!!.split("：")
                    couponTitle = list[0]
                    dollar = list[1]
                }
                catch (e: Exception) {
                    // do nothing
                }
                val giftItem = binding.g123CouponGiftItem
                giftItem.g122GiftItemCouponTxw.text = couponTitle
                giftItem.g122GiftItemDollarTxw.text = dollar
                // The expiry label is the localized prefix string followed by the formatted
                // expiredAt value.
                giftItem.g122GiftItemExpiryDateTxw.text = getString(R.string.g_1_2_2_gift_item_expiry_date_txw) +
                        DateUtil.formatUnixTimeToSDFVoucherTypeYMD(expireTime)
                binding.g123CouponGiftItem.g122GiftItemRadioBtn.visibility = View.GONE
                binding.g123CouponGiftClayout.visibility = View.VISIBLE
            }
            "point" -> {
                val point = intent.getStringExtra("point")
                binding.g123PointTxw.text = point
                binding.g123PointGiftClayout.visibility = View.VISIBLE
            }
        }

    }

    private fun setListener() {
        binding.g123MessageEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Forces a new layout pass on every change, so the field's size is recomputed as
                // text is typed.
                binding.g123MessageEdit.requestLayout()
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })


        // btn
        binding.g123PreviousBtn.setOnClickListener {
            onBackPressed()
        }

        binding.g123NextBtn.setOnClickListener {
            val i = Intent().setClass(this, G_1_2_4_Send::class.java)
            val extra = intent.extras
            // With no extras at all, only the message is forwarded.
            if (extra != null) {
                val type = extra.getString("type")
                i.putExtra("type", type)
                when (type) {
                    "coupon" -> {
                        val description = extra.getString("description") ?: ""
                        var couponTitle = ""
                        try {
                            val list = description.split("：")
                            // This differs from checkData: a description without a colon gives an
                            // empty title here, while the screen shows the whole text.
                            couponTitle = if (list.size > 1) list[0] else ""
                        } catch (e: Exception) {
                            // do nothing
                        }
                        // The code is read by the send screen only when the user confirms the
                        // transfer.
                        i.putExtra("code", extra.getString("code"))
                        i.putExtra("title", couponTitle)
                    }
                    "point" -> {
                        val point = extra.getString("point")
                        i.putExtra("point", point)
                    }
                }
            }
            // The message is always forwarded, even when empty.
            i.putExtra("message", binding.g123MessageEdit.text.toString())
            startActivity(i)
        }
    }
}
