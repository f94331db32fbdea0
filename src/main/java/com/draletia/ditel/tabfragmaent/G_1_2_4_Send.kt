/*
 * Confirms and performs the transfer of a coupon or points through a BottleLetterDialog. The
 * dialog's confirm callback calls DigoAPI. A successful response switches the dialog to its done
 * view, and any other status switches it to the check-info view. onCreate must create the dialog
 * before checkSendData and setListener run, because both configure it. Pressing done sets
 * gotoMessageTab, then finishes every activity registered with ActivityManager and this one.
 */
package com.draletia.ditel.tabfragmaent

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import com.draletia.ditel.R
import com.draletia.ditel.databinding.G124SendBinding
import com.draletia.ditel.dialog.BottleLetterDialog
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.api.DigoAPI

class G_1_2_4_Send : AppCompatActivity() {
    private lateinit var binding: G124SendBinding
    /**
     * Assigned in onCreate before any callback or click can reach it.
     */
    lateinit var bottleLetterDialog : BottleLetterDialog
    val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.g_1_2_4_send, null, false )
        setContentView(binding.root)
        bottleLetterDialog = BottleLetterDialog(this)
        checkSendData()
        setListener()

    }

    private fun checkSendData() {
        val type = intent.getStringExtra("type")
        // A missing or unknown type leaves the dialog without a confirm callback or content.
        when(type) {
            "coupon" -> {
                bottleLetterDialog.setConfirmButtonCallback {
                    Log.v(TAG, "Coupon confirm")
                    // The coupon code is read when confirm is pressed, not when the screen opens.
                    val code = intent.getStringExtra("code")
                    DigoAPI.transferPromocodesToRandom(code)
                        .onResponse { json, statusCode ->
                            Log.i(TAG, "transferPromocodesToRandom onResponse: $json")
                            // The dialog is updated on the UI thread whichever thread delivers the
                            // response. A refused transfer goes back to the check-info panel.
                            runOnUiThread {
                                if (statusCode.isSuccessful) bottleLetterDialog.showDoneDialog() else bottleLetterDialog.showCheckInfoDialog()
                            }
                        }
                        .onFailure {
                            // A failure is only logged; the dialog keeps its current view.
                            Log.i(TAG, "transferPromocodesToRandom onFailure: $it")
                        }
                        .run()
                }
                // The title can be empty when the coupon description had no colon.
                val title = intent.getStringExtra("title")
                bottleLetterDialog.setCoupon(title)
            }
            "point" -> {
                val point = intent.getStringExtra("point")
                bottleLetterDialog.setConfirmButtonCallback {
                    Log.v(TAG, "Point confirm")
                    // The amount arrives with thousands separators ("1,000"); the API takes digits only.
                    DigoAPI.transferPointsToRandom(point.replace(",", ""))
                        .onResponse { json, statusCode ->
                            Log.i(TAG, "transferPointsToRandom onResponse: $json")
                            runOnUiThread {
                                if (statusCode.isSuccessful) bottleLetterDialog.showDoneDialog() else bottleLetterDialog.showCheckInfoDialog()
                            }
                        }
                        .onFailure {
                            // Same handling as the coupon failure: logged, and no view change.
                            Log.i(TAG, "transferPointsToRandom onFailure: $it")
                        }
                        .run()
                }
                bottleLetterDialog.setPoint(point)
            }
        }
    }

    private fun setListener() {
        bottleLetterDialog.setDoneButtonCallback {
            Log.v(TAG, "Done")
            // The flag is set before the activities close, so it is already stored when the next
            // screen appears.
            SharedPreferenceManager.gotoMessageTab = true
            ActivityManager.finishAll()
            finish()
        }
        // The dialog opens only from this image; its callbacks were already set in onCreate.
        binding.g124Img.setOnClickListener {
            bottleLetterDialog.show()
        }

        binding.g124SendBackImg.setOnClickListener {
            onBackPressed()
        }
    }
}
