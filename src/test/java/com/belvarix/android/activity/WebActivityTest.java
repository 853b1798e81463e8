package com.belvarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.manager.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ApiServer;

/** The agreement links open the page in WebActivity; literature and book links open their own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WebActivityTest {

    private static WebActivity openLink(int linkId) {
        ApiServer.shared();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(linkId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebActivity activity) {
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        WebActivity privacy = openLink(R.id.text_privacy_agreement_underline);
        assertEquals(privacy.getString(R.string.title_user_privacy), ((TextView) privacy.findViewById(R.id.nav_title)).getText().toString());
        assertEquals(UrlManager.getInstance().yszc(), web(privacy).getLastLoadedUrl());

        WebActivity agreement = openLink(R.id.text_user_agreement_underline);
        assertEquals(agreement.getString(R.string.title_user_agreement), ((TextView) agreement.findViewById(R.id.nav_title)).getText().toString());
        assertEquals(UrlManager.getInstance().yhxy(), web(agreement).getLastLoadedUrl());
    }

    @Test
    public void literatureAndBookLinksOpenTheirScreens() {
        WebActivity activity = openLink(R.id.text_user_agreement_underline);
        WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/initDatabaseDetail?contentId=1002"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("id"));
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/bookdetail?x=1&ID=3002"));
        assertEquals("3002", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/other.html"));
    }
}
