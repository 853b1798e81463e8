/*
 * Checks that tapping the privacy agreement link on LoginActivity starts WebActivity, and that
 * WebActivity shows the right title and loads the URL UrlManager gives for it. openLink clicks the
 * link, checks the started intent and builds WebActivity from that same intent. web reaches the
 * Android WebView behind the SDK's WebView so its shadow can report the last URL loaded.
 */
package com.belvarix.android.activity;

import static org.junit.Assert.assertEquals;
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

/** An agreement link opens its page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WebActivityTest {

    private static WebActivity openLink(int linkId) {
        // Touching ApiServer.shared() makes sure the shared server exists before LoginActivity
        // starts.
        ApiServer.shared();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(linkId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so WebActivity gets exactly the extras the login screen
        // put in.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebActivity activity) {
        // The view from R.id.webview is the com.tencent.smtt WebView; its getView() is cast to
        // android.webkit.WebView so Robolectric can shadow it.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        WebActivity privacy = openLink(R.id.text_privacy_agreement_underline);
        assertEquals(privacy.getString(R.string.title_user_privacy), ((TextView) privacy.findViewById(R.id.nav_title)).getText().toString());
        // The page loaded must be the one UrlManager.yszc() returns.
        assertEquals(UrlManager.getInstance().yszc(), web(privacy).getLastLoadedUrl());
    }
}
