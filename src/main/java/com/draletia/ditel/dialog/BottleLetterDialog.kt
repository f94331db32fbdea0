/*
 * Shows a dialog with three panels, only one visible at a time: a check-info panel with a coloured
 * point amount or coupon title, a drifting panel and a done panel. setPoint or setCoupon must be
 * called before the dialog is first shown, because onCreate reads the prepared text then. Confirm
 * switches to the drifting panel and then calls the confirm callback. The owner calls
 * showDoneDialog, and the done button closes the dialog and then calls the done callback.
 */
package com.draletia.ditel.dialog

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.draletia.ditel.R
import com.draletia.ditel.databinding.G0BottleletterDriftProcessDialogBinding

class BottleLetterDialog(val mContext: Context): Dialog(mContext) {
    /**
     * Set in onCreate, so calling any show method before the dialog is first shown throws.
     */
    private lateinit var binding: G0BottleletterDriftProcessDialogBinding
    private lateinit var builder: SpannableStringBuilder

    private val TAG = BottleLetterDialog::class.java.simpleName

    private var confirmButtonCallback: (() -> Unit)? = null
    private var doneButtonCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.g_0_bottleletter_drift_process_dialog, null, false)
        setContentView(binding.root)
        // A touch outside the dialog does not close it, so the panel flow can't be skipped that
        // way.
        setCanceledOnTouchOutside(false)
        initialView()
    }

    private fun initialView() {
        setListener()

        val textView = binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoContentTxw
        // The SPANNABLE buffer type keeps the colour span on the message.
        textView.setText(builder, TextView.BufferType.SPANNABLE)

        showCheckInfoDialog()
    }

    private fun setListener() {
        binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoCancelBtn.setOnClickListener {
            cancel()
        }

        binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoConfirmBtn.setOnClickListener {
            // The panel is switched before the callback runs, so a callback that calls
            // showDoneDialog right away ends on the done panel.
            showDriftingDialog()
            confirmButtonCallback?.invoke()
        }

        binding.g0BdpDoneClayout.g0BdpdDoneConfirmBtn.setOnClickListener {
            cancel()
            doneButtonCallback?.invoke()
        }
    }

    private fun setMessage(message: String?) {
        // prefix + message in the theme colour + postfix
        builder = SpannableStringBuilder()

        val prefix = SpannableString(mContext.getString(R.string.g_0_bdpd_checkInfo_content_txw_prefix))
        val coloredMessage = SpannableString(message ?: "")
        // The span covers the whole message; a null message gives an empty, zero-length span.
        coloredMessage.setSpan(ForegroundColorSpan(mContext.getColor(R.color.LightThemeColor)), 0, coloredMessage.length, 0)
        val postfix = SpannableString(mContext.getString(R.string.g_0_bdpd_checkInfo_content_txw_postfix))
        builder.append(prefix)
        builder.append(coloredMessage)
        builder.append(postfix)
    }

    fun setPoint(point: String?) {
        // For example "100" shows as 100點 between the prefix and postfix strings.
        setMessage("${point}點")
    }

    fun setCoupon(couponTitle: String?) {
        setMessage(couponTitle)
    }

    fun setConfirmButtonCallback(callback: (() -> Unit)?) {
        confirmButtonCallback = callback
    }

    fun setDoneButtonCallback(callback: (() -> Unit)?) {
        doneButtonCallback = callback
    }

    fun showCheckInfoDialog() {
        binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoMainClayout.visibility = View.VISIBLE
        binding.g0BdpDriftingClayout.g0BdpdDriftingMainClayout.visibility = View.GONE
        binding.g0BdpDoneClayout.g0BdpdDoneMainClayout.visibility = View.GONE
    }

    fun showDriftingDialog() {
        binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoMainClayout.visibility = View.GONE
        binding.g0BdpDriftingClayout.g0BdpdDriftingMainClayout.visibility = View.VISIBLE
        binding.g0BdpDoneClayout.g0BdpdDoneMainClayout.visibility = View.GONE
    }

    fun showDoneDialog() {
        binding.g0BdpCheckinfoClayout.g0BdpdCheckInfoMainClayout.visibility = View.GONE
        binding.g0BdpDriftingClayout.g0BdpdDriftingMainClayout.visibility = View.GONE
        binding.g0BdpDoneClayout.g0BdpdDoneMainClayout.visibility = View.VISIBLE
    }
}
