/*
 * Shows the customer-service page in a WebView and passes the page's file uploads to a system
 * picker. onActivityCreated sets the title, enables JavaScript and DOM storage and loads the page.
 * A file request stores the page's callback and launches the picker from the activity;
 * onActivityResult answers that callback once and clears it.
 */
package com.belvarix.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvarix.android.R;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Customer-service web page. A file picked for the page comes back through
 * MainActivity.onActivityResult, which forwards it here.
 */
public class KefuFragment extends BaseFragment {
    /**
     * Pending answer for the page's current file request; null when none is waiting.
     */
    private ValueCallback<Uri[]> fileCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pView = inflater.inflate(R.layout.activity_web, null);
        return pView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFrame();
        WebView webView = (WebView) pView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                // Started on the activity rather than the fragment, so the result reaches the
                // activity first; request code 1 is not checked when the result comes back.
                getActivity().startActivityForResult(params.createIntent(), 1);
                // Returning true tells the view that this code will answer the callback.
                return true;
            }
        });
        webView.loadUrl(UrlManager.getInstance().userServer());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        initFrame();
    }

    private void initFrame() {
        NavUtils.setTitle(getString(R.string.title_kefu), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page waits for an answer, so a cancelled pick still reports (with null).
        if (fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
