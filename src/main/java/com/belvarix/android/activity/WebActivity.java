/*
 * Loads the "url" extra in a WebView with JavaScript on. The bar shows the "title" extra, or, when
 * that extra is absent, each title the page reports.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.belvarix.android.R;
import com.belvarix.android.utils.NavUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page in the "url" extra. The "title" extra is absent when the caller gave a blank
 * title; the page's own title is shown then.
 */
public class WebActivity extends BaseActivity {

    /**
     * Null when the caller passed no title, and that null is what lets page titles replace the bar
     * text.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        initFrame();
    }

    private void initFrame() {
        setContentView(R.layout.activity_web);
        NavUtils.setTitle(title, Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller is never replaced. Without one, each title the page
                // reports, including after following links, updates the bar.
                if (title == null) {
                    NavUtils.setTitle(pageTitle, Color.WHITE, getResources().getColor(R.color.app_main_color), WebActivity.this);
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
