/*
 * Runs a payment page in a WebView and finishes the activity once the page reports the outcome.
 * onCreate reads the amount extra and sets up the view only when extras exist. initWebView
 * installs the clients, then fetches payment HTML for that amount and loads it with the payment
 * URL as base. Pop-up windows from the page go into a second WebView added inside the first, and
 * closing that pop-up ends the activity. Load errors tear the view down and finish. Finished pages
 * are checked for closeWindow and Verified3DReceive markers.
 */
package com.draletia.ditel.tabfragmaent

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.draletia.ditel.R
import com.draletia.ditel.api.DigoAPI

@Suppress("JoinDeclarationAndAssignment", "NonAsciiCharacters")
class F_3_WebView : AppCompatActivity() {
    val TAG = javaClass.simpleName
    private lateinit var webView : WebView
    private var newWebView : WebView? = null
    /**
     * This stays 0 when the extras lack "amount". With no extras at all, setup is skipped and
     * nothing loads.
     */
    private var amount = 0
    private var view: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_3_webview)
        view = window.decorView
        webView = findViewById(R.id.f_3_webview)
        intent.extras?.let {
            amount = it.getInt("amount", 0)
            webViewSetup(webView)
            initWebView()
        }
    }

    /**
     * The same settings are applied to the main view and to every pop-up view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun webViewSetup(wv: WebView) {
        wv.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            allowFileAccess = false
            allowContentAccess = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            loadsImagesAutomatically = true
            // With javaScriptCanOpenWindowsAutomatically, this lets the page's window.open calls
            // reach onCreateWindow below.
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val url = DigoAPI.getPaymentURL()

        webView.webChromeClient = object : WebChromeClient(){
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                Log.d(TAG, "create windows")
                newWebView = WebView(this@F_3_WebView)
                webViewSetup(newWebView!!)
                // The pop-up is added as a child of the main view. It is then handed back through
                // WebViewTransport, and the message is sent so the page's new window is bound to
                // it.
                webView.addView(newWebView)
                (resultMsg?.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg!!.sendToTarget()

                return true
            }

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                Log.d(TAG, "windows close")

                // Only a pop-up made earlier leads to finish. Without one, a close request is just
                // logged.
                newWebView?.let {
                    webView.removeView(it)
                    finish()
                }
            }
        }
        webView.webViewClient = object : WebViewClient(){
            // count is kept on the client object, so it survives between page loads.
            var count = 0
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.d(TAG, "shouldOverrideUrlLoading: $url")
                // Every navigation request is replaced by a load of the payment URL and reported
                // as handled.
                view?.loadUrl(url)
                return true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Log.d(TAG, "onReceivedError")
                // The view is blanked, cleared, detached from its parent and only then destroyed,
                // since destroy expects a view removed from the layout.
                webView.run {
                    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    clearHistory()
                    (parent as ViewGroup).removeView(this)
                    destroy()
                }
                finish()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d(TAG, url)
                Log.d(TAG, "count: $count")
                // A closeWindow URL that contains success finishes with RESULT_OK. One that
                // contains failed finishes with the default result. Any other closeWindow URL
                // keeps the activity open.
                if (url?.contains("closeWindow")!!) {
                    if (url.contains("success")) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else if (url.contains("failed")) {
                        finish()
                    }
                }
                // The first Verified3DReceive page only raises count to 1. The second raises it to
                // 2 and finishes the activity without setting a result.
                if (url.contains("Verified3DReceive")){
                    count += 1
                    if(count > 1){
                        Log.d(TAG, "Verified3DReceive")
                        finish()
                    }
                }
            }

        }

        // run() starts the request. The load is posted to the view so it runs on the view's
        // thread, whatever thread the callback uses.
        DigoAPI.getPaymentHtml(amount).onResponse { html, _ ->
            Log.d(TAG, "html: \n$html")

            webView.run {
                post {
                    clearCache(true)
                    // The cache is cleared first. The HTML then loads with the payment URL as its
                    // base, so relative links resolve against that URL.
                    loadDataWithBaseURL(url, html, "text/html", "utf-8", null)
                }
            }
        }.run()
    }
}
