/*
 * Shows one article fetched by id as an HTML page in a WebView and can read it aloud with the
 * platform TextToSpeech engine. onCreate starts the engine, whose init callback enables speech
 * only when Simplified Chinese is available, then builds the views and sends the request. A
 * successful reply fills ttsText with plain text for speech and loads a styled page built from the
 * same data. Links to article or book detail pages are caught and opened as screens of the app,
 * and the right button opens search. onDestroy stops and shuts down the engine.
 */
package com.belvarix.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.CategoryYueDuBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.HtmlUtils;
import com.belvarix.android.utils.NavUtils;
import com.belvarix.android.utils.SpeakUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryYueduActivity extends BaseActivity {

    private String id;
    /**
     * Set only in onInit after the language check passes; until then taps on the speak button do
     * nothing.
     */
    private boolean ttsEnable=false;
    private TextToSpeech tts;
    /**
     * Text to speak, built on a successful reply; it stays null until then, which also keeps the
     * speak button inert.
     */
    private String ttsText=null;
    /**
     * True from a tap that starts speech until a tap that stops it; it is not cleared when speech
     * ends on its own.
     */
    private boolean playing = false;

    @Override
    protected void onDestroy() {
        // The engine holds a connection to the speech service, so it is stopped and released
        // before the screen goes away.
        if(tts!=null){
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // A missing or unsupported Chinese voice leaves ttsEnable false and shows an
                    // alert; pitch and rate of 1.0 are the engine's normal values.
                    int result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                            && result != TextToSpeech.LANG_AVAILABLE) {
                        // 暂不支持中文
                        GB_AlertUtils.alertMsgInContext(getString(R.string.alert_unsupport_language));
                        return;
                    }
                    tts.setPitch(1.0f);
                    tts.setSpeechRate(1.0f);
                    ttsEnable=true;
                } else {
                    // 暂不支持语音合成功能
                    findViewById(R.id.btn_tts).setVisibility(View.GONE);
                    return;
                }
            }
        });
        initFrame();
    }


    private void initFrame() {
        setContentView(R.layout.activity_web);
        NavUtils.setTitle(getString(R.string.title_category_detail), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this,this);
        NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a URL containing initDatabaseDetail and later contentId=42 opens the
                // category detail screen for "42". The book pattern is tried only when this one
                // fails, and it needs the literal &ID=, so an ID given as the first query
                // parameter right after ? does not match.
                String t = "initDatabaseDetail.*contentId=(\\d+)";
                Pattern p = Pattern.compile(t);
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String categoryId = m.group(1);
                    ControllerManager.getInstance().startCategoryDetail(CategoryYueduActivity.this, categoryId);
                    return true;
                }else{
                    String t1 = "bookdetail.*&ID=(\\d+)";
                    Pattern p1 = Pattern.compile(t1);
                    Matcher m1 = p1.matcher(url);
                    if (m1.find()) {
                        String bookId = m1.group(1);
                        ControllerManager.getInstance().startBookInfo(bookId, CategoryYueduActivity.this);
                        return true;
                    }
                }
                // Any other URL returns false, so the WebView loads it itself.
                return false;
            }
        });
        final ImageView iconView = (ImageView) findViewById(R.id.icon_tts);
        final TextView textView = (TextView) findViewById(R.id.text_tts);
        // The button is shown for every article; whether a tap speaks is decided by ttsText and
        // ttsEnable at tap time.
        findViewById(R.id.btn_tts).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_tts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ttsText==null)
                    return;

                if(ttsEnable==false){
                    return;
                }

                // The same button toggles. A second tap stops speech and restores the play icon
                // and label; once speech has ended on its own, a tap plays it again.
                if(playing && tts.isSpeaking()){
                    playing = false;
                    tts.stop();
                    iconView.setImageResource(R.drawable.icon_click_play);
                    textView.setText(getString(R.string.text_dianjibofang));
                    return;
                }
                playing = true;
                iconView.setImageResource(R.drawable.icon_click_stop);
                textView.setText(getString(R.string.text_dianjitingzhi));
                // The media stream is raised to its maximum before each play, with flag 0 so no
                // volume panel is shown.
                AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                SpeakUtils.speak(ttsText,tts);
            }
        });

        // Without a network no request is made and no progress dialog shows, leaving the page
        // blank and ttsText null.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().categoryYuedu(id), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    if(UrlManager.getInstance().isSuccess(response.getResultStr())){
                        CategoryYueDuBean data = UrlManager.getInstance().getData(response.getResultStr(), CategoryYueDuBean.class);
                        StringBuffer buf = new StringBuffer();
                        // The spoken text joins title, author and publish time with their labels,
                        // then the content as converted by HtmlUtils.toString, so the engine is
                        // not handed the raw HTML.
                        buf.append(data.getTitle())
                                .append(getString(R.string.text_author)).append(":").append(data.getAuthor())
                                .append("，").append(getString(R.string.text_publish_time)).append(":").append(data.getAddTime())
                                .append(HtmlUtils.toString(data.getContentText()));
                        ttsText = buf.toString();

                        // Title, author and time are escaped with encodeText because they are
                        // plain text, while the content is inserted as it arrives since it is
                        // already HTML.
                        String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><style>" +
                                "div,body{padding:0;margin:0;}</style></head><body><p style=\"font-size:18px;padding-left:10px;padding-top:10px;padding-right:10px;\">" + encodeText(data.getSearchTitle()) + "</p>";
                        page += "<p>";
                        // Author and time spans are left out when blank; the clear divs stop the
                        // floated spans from wrapping into the content below.
                        if(GB_StringUtils.isNotBlank(data.getAuthor())){
                            page += "<span style=\"float:left;font-size:14px; color:rgba(102, 102, 102, 1);padding-left:10px;padding-right:10px;\">"+getString(R.string.text_author) + "：" + encodeText(data.getAuthor()) + "</span><div style=\"clear:both\"></div>";
                        }
                        if(GB_StringUtils.isNotBlank(data.getAddTime())){
                            page += "<span style=\"float:left;font-size:14px; color:rgba(102, 102, 102, 1);padding-left:10px;padding-right:10px\">"+getString(R.string.text_publish_time) + "：" + encodeText(data.getAddTime()) +"</span>";
                        }
                        page += "</p><div style=\"clear:both\"></div><div style=\"font-size:14px;padding-left:10px;padding-right:10px;padding-bottom:10px;\">";
                        page += data.getContentText() ;
                        page += "</div></body></html>";
                        // Base64, as unencoded data is read as a URL: a '#' would end the page and a
                        // '%' start an escape.
                        webView.loadData(Base64.encodeToString(page.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
                    }
                }
                @Override
                public void GB_requestDidFailed(int requestCode) {
                    // On failure only the dialog is closed; the page stays empty and speech stays
                    // unavailable.
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                }
            });
        }

    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        ControllerManager.getInstance().startSearchList(0, null, this);
    }

    /**
     * String.valueOf turns null into the text "null" rather than throwing, and htmlEncode escapes
     * markup characters, so "A<B & C" becomes "A&lt;B &amp; C".
     */
    private static String encodeText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }
}
