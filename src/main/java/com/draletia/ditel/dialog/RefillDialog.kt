/*
 * Shows a title-less dialog with two buttons. The close button only dismisses it, and the action
 * button opens the F_2_ConsumerStore activity from the owning Activity and then dismisses.
 */
package com.draletia.ditel.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import com.draletia.ditel.R
import com.draletia.ditel.tabfragmaent.F_2_ConsumerStore

class RefillDialog(private val mActivity: Activity) : Dialog(mActivity) {
    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_refill)
        window?.setBackgroundDrawable(ColorDrawable())
        findViewById<ImageButton>(R.id.dialog_refill_cancel_btn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.dialog_refill_btn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent()
                // The host Activity is used as the launching context, so no new-task flag is
                // needed to start the activity.
                intent.setClass(mActivity, F_2_ConsumerStore::class.java)
                mActivity.startActivity(intent)
                dismiss()
            }
        })
    }
}
