/*
 * Top-up screen. It reads a whole-number amount and opens F_3_WebView with it through
 * startActivityForResult. It closes itself only when that page returns RESULT_OK; any other result
 * shows a failure toast and keeps the screen open.
 */
package com.draletia.ditel.tabfragmaent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.draletia.ditel.R

/**
 * Points top-up: takes an amount and opens the card payment page (F_3_WebView) for it.
 */
class F_2_ConsumerStore : AppCompatActivity() {
    private val TAG = javaClass.simpleName
    private val PAYMENT_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_2_consumer_store)
        val amountEdit = findViewById<EditText>(R.id.f_2_consumer_store_amount_edit)
        findViewById<Button>(R.id.f_2_consumer_store_pay_btn).setOnClickListener {
            // Blank, non-numeric, decimal or overflowing input becomes 0 and is rejected below;
            // for example, "abc" and "1.5" both give 0.
            val amount = amountEdit.text.toString().trim().toIntOrNull() ?: 0
            if (amount <= 0) {
                Toast.makeText(this, "請輸入儲值金額", Toast.LENGTH_SHORT).show()
            } else {
                startActivityForResult(Intent(this, F_3_WebView::class.java).putExtra("amount", amount), PAYMENT_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only PAYMENT_REQUEST results are handled; backing out of the payment page gives
        // RESULT_CANCELED and lands in the failure branch.
        if (requestCode != PAYMENT_REQUEST) return
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "儲值成功", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            Toast.makeText(this, "儲值失敗", Toast.LENGTH_SHORT).show()
        }
    }
}
