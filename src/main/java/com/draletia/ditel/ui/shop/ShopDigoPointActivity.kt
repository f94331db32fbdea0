/*
 * Lets the user choose how many points to spend, showing the account balance and checking the
 * chosen amount against it. The balance is fetched through DigoAPIHelper when the screen resumes
 * and again every 5 seconds until it pauses, and each successful fetch updates both currentPoint
 * and the on-screen text. Confirming an amount larger than currentPoint opens RefillDialog.
 * Otherwise the amount goes back to the caller as the "points" extra with RESULT_OK. The lazy view
 * fields work only after setContentView in onCreate.
 */
package com.draletia.ditel.ui.shop

import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPIHelper
import com.draletia.ditel.dialog.RefillDialog
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.util.MyPhoneNumberUtil
import com.draletia.ditel.util.NumberFormatter
import com.draletia.ditel.util.UIUtil

import de.hdodenhof.circleimageview.CircleImageView

class ShopDigoPointActivity : AppCompatActivity() {
    private val TAG = javaClass.simpleName
    private val userImg by lazy { findViewById<CircleImageView>(R.id.shop_digo_point_user_img) }
    private val usernameTxw by lazy { findViewById<TextView>(R.id.shop_digo_point_username_txw) }
    /**
     * Shows "0" from initialUserInfo until the first successful fetch replaces it with the
     * formatted balance.
     */
    internal val pointTxw by lazy { findViewById<TextView>(R.id.shop_digo_point_current_txw) }
    private val inputEditText by lazy { findViewById<EditText>(R.id.shop_digo_point_input_edit) }
    private val confirmBtn by lazy { findViewById<Button>(R.id.shop_digo_point_confirm_btn) }
    private val backClayout by lazy { findViewById<ConstraintLayout>(R.id.shop_digo_point_back_clayout) }
    private val clearTxw by lazy { findViewById<TextView>(R.id.shop_digo_point_clear_txw) }

    private val refillDialog by lazy { RefillDialog(this) }

    /**
     * Last balance from a successful fetch, written only on the UI thread inside updatePoint and
     * read by the confirm check.
     */
    var currentPoint = 0


    /**
     * Created while the activity is constructed on the main thread, so the runnable it posts runs
     * on the main looper.
     */
    private val refreshPointsHandler = Handler()
    /**
     * Reschedules itself after each pass, so polling continues until onPause removes it.
     */
    private val refreshPointsRun = object : Runnable {
        override fun run() {
            updatePoint()
            refreshPointsHandler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_digo_point)
        initialView()
        initialUserInfo()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        updatePoint()
        // The first pass of the posted runnable calls updatePoint as well, then repeats every 5000
        // ms.
        refreshPointsHandler.post(refreshPointsRun)
    }

    override fun onPause() {
        super.onPause()
        // Ends the self-posting chain so no requests are made while the screen is not in the
        // foreground.
        refreshPointsHandler.removeCallbacks(refreshPointsRun)
    }

    private fun initialView() {
        // A caller-supplied amount prefills the field; for example, points=250 gives "250", while
        // 0, a negative value or no extra leaves it empty.
        val bundlePoints = intent.getIntExtra("points", 0)
        if (bundlePoints > 0) {
            inputEditText.text.insert(0, bundlePoints.toString())
        }
    }

    private fun initialUserInfo() {
        UIUtil.setPhotoFromSharedPreference(this, userImg)
        pointTxw.text = currentPoint.toString()

        var name = SharedPreferenceManager.name
        // Uses the short saved phone number when no name is stored.
        name = if (name.isEmpty()) MyPhoneNumberUtil.getSavedPhoneNumberShort() else name
        usernameTxw.text = name
    }

    private fun setListener() {
        clearTxw.setOnClickListener {
            inputEditText.text.clear()
        }
        backClayout.setOnClickListener {
            onBackPressed()
        }
        confirmBtn.setOnClickListener {
            val inputStr = inputEditText.text.toString()
            if (inputStr.isEmpty()) {
                Toast.makeText(this, "請輸入點數", Toast.LENGTH_SHORT).show()
                inputEditText.requestFocus()
                return@setOnClickListener
            }
            // Any text toIntOrNull cannot parse also becomes Int.MAX_VALUE, which then opens the
            // refill dialog.
            val inputPoints = inputStr.toIntOrNull() ?: Int.MAX_VALUE
            // Compared against the last fetched balance; a number too large for an Int counts as
            // more than any balance. Until the first successful fetch, currentPoint is 0, so any
            // positive amount opens the refill dialog instead of returning.
            if (inputPoints > currentPoint) {
                refillDialog.show()
                return@setOnClickListener
            }
            // Reuses the intent that started this activity, so any other extras it carried go back
            // unchanged and "points" is overwritten with the chosen amount.
            this.intent.putExtra("points", inputPoints)
            this.setResult(RESULT_OK, this.intent)
            this.finish()
        }
    }

    private fun updatePoint() {
        // The callback may arrive off the main thread, hence runOnUiThread; a failed fetch leaves
        // the previous balance and text as they were.
        DigoAPIHelper.getCurrentPoints { isSuccess, points ->
            if (isSuccess) {
                runOnUiThread {
                    currentPoint = points
                    pointTxw.text = NumberFormatter.addThousandsSeparator(points)
                }
            }
        }
    }


}
