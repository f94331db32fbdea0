/*
 * Shows a page handed over in the launching intent's extras, an HTML string loaded against a base
 * URL, and closes itself depending on which URLs finish loading. onCreate reads the "url" and
 * "html" extras, applies the shared settings, then initWebView installs both clients and queues
 * the load. Script-opened windows become child WebViews added inside the main one, and closing
 * such a window finishes the activity. Only a finished URL containing both "closeWindow" and
 * "success" sets RESULT_OK, so every other way out leaves the default result.
 */
package com.draletia.ditel.ui.shop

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

@SuppressLint("SetJavaScriptEnabled")
class ShopWebView : AppCompatActivity() {
    private val TAG = javaClass.simpleName
    private var view: View? = null
    private var newWebView: WebView? = null
    private val webView: WebView by lazy { findViewById<WebView>(R.id.f_3_webview) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_3_webview)

        window.let {
            view = it.decorView
        }

        val bundle = intent.extras
        // Without extras, the WebView is neither configured nor loaded and the screen stays blank.
        bundle?.let {
            val url = it.getString("url", "")
            val html = it.getString("html", "")

            webViewSetup(webView)

            initWebView(url, html)
        }
    }

    /**
     * Basic setting
     */
    private fun webViewSetup(wv: WebView) {
        // Used for both the main view and every popup, so popups run with the same script and
        // storage settings.
        wv.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            allowFileAccess = false
            allowContentAccess = false
            domStorageEnabled = true
            setAppCacheEnabled(true)
            loadsImagesAutomatically = true
            // Together with automatic window opening, this routes window.open calls to
            // onCreateWindow below.
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * 主要 WebView 的設定
     *  - WebChromeClient : 處理畫面等
     *  - WebViewClient : 處理事件
     */
    private fun initWebView(url: String?, html: String?) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                Log.d(TAG, "create windows")
                // Each request replaces the field, so only the most recent popup is tracked for
                // removal in onCloseWindow.
                newWebView = WebView(this@ShopWebView)
                webViewSetup(newWebView!!)
                webView.addView(newWebView)
                (resultMsg?.obj as WebView.WebViewTransport).webView = newWebView
                // Sending the message hands the new WebView back to the engine, which then loads
                // the popup into it; returning true reports that a window was created.
                resultMsg.sendToTarget()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                Log.d(TAG, "windows close")
                // A close request when no popup was ever created does nothing.
                newWebView?.let {
                    webView.removeView(it)
                    finish()
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            // Counts finished loads of the Verified3DReceive page over the whole life of this
            // client.
            var count = 0

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.d(TAG, "shouldOverrideUrlLoading: ${request?.url}")
                // Every navigation reloads in the requesting view instead of leaving the app;
                // returning true cancels the engine's own load.
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Log.d(TAG, "onReceivedError")
                // Any reported load error blanks the page, detaches and destroys the main WebView,
                // then ends the activity.
                webView.apply {
                    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    clearHistory()

                    (parent as ViewGroup).removeView(this)
                    destroy()

                    finish()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d(TAG, url)
                Log.d(TAG, "count: $count")
                url?.let {
                    // A "closeWindow" URL that also contains "success" finishes with RESULT_OK,
                    // one containing "failed" finishes without a result, and one with neither
                    // keeps the page open.
                    if (it.contains("closeWindow")) {
                        when {
                            it.contains("success") -> {
                                Log.d(TAG, "success, -1")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            (it.contains("failed")) -> {
                                Log.d(TAG, "failed")
                                finish()
                            }
                        }
                    }

                    if (it.contains("Verified3DReceive")) {
                        count++
                        if (count > 1) {
                            Log.d(TAG, "Verified3DReceive")
                            finish()
                        }
                    }
                }
            }
        }

        Log.d(TAG, "html: \n$html")
        // Posting defers the load until after onCreate has returned and the view is attached.
        webView.post {
            webView.clearCache(true)
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null)
        }

    }
}
