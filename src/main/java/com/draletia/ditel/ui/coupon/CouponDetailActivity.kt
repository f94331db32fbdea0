/*
 * Shows one coupon from the launching intent's extras: its code as text and as a CODE_128 barcode,
 * its instructions and its expiry time. onCreate sets the layout and then calls initialView, which
 * binds every view, creates the barcode generator, wires the close icon and finally calls
 * processData. That order matters because processData writes to all the lateinit views and uses
 * the generator. Missing extras leave the layout as inflated. An instruction of "NULL" shows a
 * fallback text, and any other instruction is rendered as HTML in the WebView.
 */
package com.draletia.ditel.ui.coupon

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView

import com.draletia.ditel.R
import com.draletia.ditel.zxing.BarcodeGenerator
import com.google.zxing.BarcodeFormat

class CouponDetailActivity : AppCompatActivity() {
    private val TAG = javaClass.simpleName

    //SECTION 宣告全域變數
    private lateinit var closeImg: ImageView
    private lateinit var barcodeImg: ImageView
    private lateinit var barcodeTxw: TextView
    private lateinit var barcodeInstructionTxw: TextView
    private lateinit var barcordInstructionWebView: WebView
    private lateinit var barcodeExpiredTimeTxw: TextView

    private lateinit var barcodeGenerator: BarcodeGenerator

    //SECTION Override method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_detail)
        // initialView must run after setContentView, because findViewById only finds views once
        // the layout is set.
        initialView()
    }


    //SECTION 初始化畫面
    private fun initialView() {
        closeImg = findViewById(R.id.main_coupon_detail_close_img)
        barcodeTxw = findViewById(R.id.coupon_detail_barcode_txw)
        barcodeImg = findViewById(R.id.coupon_detail_barcode_img)
        barcordInstructionWebView = findViewById(R.id.coupon_detail_webview)
        barcodeInstructionTxw = findViewById(R.id.coupon_detail_instruction_txw)
        barcodeExpiredTimeTxw = findViewById(R.id.coupon_detail_expiredtime_txw)
        barcodeGenerator = BarcodeGenerator()

        // The close icon takes the same path as the system back button.
        closeImg.setOnClickListener { onBackPressed() }

        // Called last, since it fills the views bound just above.
        processData()
    }


    //SECTION 接收資料
    private fun processData() {
        // 接收Bundle
        if (intent.extras == null) return

        // Bundle.getString with a default returns that default when the key is missing or holds
        // null, so each of these values is non-null once extras exist.
        val barcodeStr = intent?.extras?.getString("barcode", "00000000")
        val instructionStr = intent?.extras?.getString("instruction", getString(R.string.coupon_detail_instruction_txw))
        val expiredTimeStr = intent?.extras?.getString("expiredTime", "2018-00-00")

        barcodeTxw.text = barcodeStr
        // The `!!` holds because the default makes barcodeStr non-null; the bitmap is requested at
        // 600 by 100.
        barcodeImg.setImageBitmap(barcodeGenerator.generateBarCodeBitmap(BarcodeFormat.CODE_128, barcodeStr!!, 600, 100))
        // The literal text "NULL" hides the WebView and shows the string resource in its place.
        if (instructionStr == "NULL") {
            barcordInstructionWebView.visibility = View.GONE
            barcodeInstructionTxw.text = getString(R.string.coupon_detail_instruction_txw)
            barcodeInstructionTxw.visibility = View.VISIBLE

        } else {
            // trimMargin strips everything up to each leading `|`; the instruction text is put
            // into the body exactly as received.
            val html = """
                |<html>
                |<meta name="viewport" content="initial-scale=1.0" />
                |<style type="text/css">
                |body {
                |width:(200)px;
                |margin:0;
                |}
                |img {
                |max-width:100%;
                |}
                |li {
                |margin-left: -10;
                |padding-left: 0;
                |}
                |</style>
                |<body>$instructionStr</body>
                |</html>
            """.trimMargin()

            // With a null base URL, the page can resolve only absolute URLs.
            barcordInstructionWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            // Sets a 12 default font size for this WebView's text.
            barcordInstructionWebView.settings.defaultFontSize = 12
        }
        barcodeExpiredTimeTxw.text = expiredTimeStr
    }


}
