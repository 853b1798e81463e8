package com.belvarix.android.activity;

import android.os.Bundle;

import com.belvarix.android.R;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.utils.NavUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the page in the "url" extra. The "title" extra is absent when the caller gave a blank
 * title; the page's own title is shown then.
 */
public class WebActivity extends BaseActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        initFrame();
    }

    private void initFrame() {
        setContentView(R.layout.activity_web);
        NavUtils.setTitle(title, -1, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (title == null) {
                    NavUtils.setTitle(pageTitle, -1, getResources().getColor(R.color.app_main_color), WebActivity.this);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Literature and book links open their own screens, as in CategoryYueduActivity.
                Matcher m = Pattern.compile("initDatabaseDetail.*contentId=(\\d+)").matcher(url);
                if (m.find()) {
                    ControllerManager.getInstance().startCategoryDetail(WebActivity.this, m.group(1));
                    return true;
                }
                Matcher m1 = Pattern.compile("bookdetail.*&ID=(\\d+)").matcher(url);
                if (m1.find()) {
                    ControllerManager.getInstance().startBookInfo(m1.group(1), WebActivity.this);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
