/*
 * Shows a web page in a WebView under a title bar, both taken from the launching intent's "url"
 * and "title" extras. onCreate wires the close button first, then turns on JavaScript, installs a
 * client whose error callback tears the WebView down and finishes the screen, and finally starts
 * the load. Without extras, no page is loaded and the title keeps its layout text.
 */
package com.draletia.ditel.tabfragmaent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletia.ditel.R;

public class E_0_WebViewActivity extends AppCompatActivity {

    private static final String TAG  = "E_0_WebViewActivity";

    private WebView webView;
    private ImageView closeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_web_view_activity);

        initView();

        // A missing "url" key yields an empty string, which is still passed to loadUrl.
        if (getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            String urlString = bundle.getString("url", "");
            String title = bundle.getString("title", "");
            TextView titleTxv = findViewById(R.id.e_0_webview_title_txv);
            titleTxv.setText(title);
            initWebView(urlString);
        }

    }


    /**
     * Must run before initWebView, which uses the webView field assigned here.
     */
    private void initView() {
        webView = findViewById(R.id.e_0_webview);
        closeImg = findViewById(R.id.e_0_webview_close);

        // The close icon goes through the normal back handling, not a direct finish.
        closeImg.setOnClickListener(v -> onBackPressed());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String urlString) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();

        webView.setWebChromeClient(new WebChromeClient());

        // With this overload, any failed resource on the page reaches this callback, not only the
        // main document; only a failed main document closes the screen.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }

                // The field is nulled below, so a later main-frame error skips the teardown and
                // only calls finish.
                if (webView != null) {
                    // The view is blanked, has its history cleared and is detached from its parent
                    // before destroy.
                    webView.loadDataWithBaseURL(null, "","text/html","utf-8",null);
                    webView.clearHistory();

                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });

        webView.loadUrl(urlString);
    }

}
