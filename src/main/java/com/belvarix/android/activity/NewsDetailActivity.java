/*
 * Shows a news item's title, byline and HTML body in a list header, with the item's comments
 * listed below it, and lets a logged-in user post a comment. The item and the first page of
 * comments load together on create and on pull-to-refresh. Pull-next asks for the following page
 * of 15, and a posted comment reloads page 1. The next page number comes from how many comments
 * the adapter already holds, so it only lines up when every page except the last comes back full.
 * Without a network every load is skipped, but the refresh layout is still told to stop its
 * spinners.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.NewsCommonAdapter;
import com.belvarix.android.entity.NewsBean;
import com.belvarix.android.entity.NewsCommonBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

/**
 * One news item ("id" extra) above its comments, 15 per page. The "title" extra is the item's
 * type label and is absent when the caller had none.
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * Id from the "id" extra. Every request URL on this screen is built from it.
     */
    private String id;
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    private NewsCommonAdapter adapter;
    /**
     * Row holding the title, time and content views. loadData fills it, and it is added once as
     * the list's header.
     */
    private View header;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initFrame and the first loads, because they all build URLs from it.
        id = getIntent().getStringExtra("id");
        initFrame();
        loadData();
        loadCommon(1);
    }

    private void initFrame() {
        setContentView(R.layout.activity_news_detail);
        String title = getIntent().getStringExtra("title");
        // Uses the generic news label when the caller passed no title extra.
        NavUtils.setTitle(title != null ? title : getString(R.string.text_news), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                loadCommon(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener() {
            @Override
            public void onNext() {
                // A size that is not a multiple of 15 means the last page came back short, so
                // there is nothing more to load. For example, 37 comments gives 37 % 15 = 7 and
                // stops, while 30 comments asks for page 30 / 15 + 1 = 3.
                if (adapter.getDataSource().size() % 15 != 0) {
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    // No request follows on this path, so the next-load spinner has to be stopped
                    // here.
                    refreshLayout.setOnNextComplete();
                } else {
                    loadCommon(adapter.getDataSource().size() / 15 + 1);
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        header = View.inflate(this, R.layout.adapter_news_detail_info, null);
        // Passing false makes the header non-selectable. It is added before setAdapter, which
        // older Android versions require.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter = new NewsCommonAdapter(this));
        edit = (EditText) findViewById(R.id.edit_comment);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommon();
            }
        });
    }

    /**
     * 新闻详情
     */
    private void loadData() {
        if (GB_NetWorkUtils.checkNetWork()) {
            // Only the detail request shows the progress dialog; comment loads run without one.
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsDetial(id), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    // On a failed answer the header keeps whatever text it already had.
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        NewsBean bean = UrlManager.getInstance().getData(response.getResultStr(), NewsBean.class);
                        // The line reads as "<publish label>：<date>" with a full-width colon. When
                        // the author is present, the author part and two spaces are put in front
                        // of it.
                        String time = getString(R.string.text_publish_time) + "：" + bean.getPublishDate();
                        // The author line is left out when blank.
                        if (GB_StringUtils.isNotBlank(bean.getAuthor())) {
                            time = getString(R.string.text_author) + "：" + bean.getAuthor() + "  " + time;
                        }
                        ((TextView) header.findViewById(R.id.title)).setText(bean.getTitle());
                        ((TextView) header.findViewById(R.id.time)).setText(time);
                        ((TextView) header.findViewById(R.id.content)).setText(Html.fromHtml(String.valueOf(bean.getContentText())));
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 评论列表; an item without comments shows none, without a message.
     */
    private void loadCommon(final int page) {
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsCommonList(id, page), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    // The callback cannot tell whether a refresh or a next load started this
                    // request, so both spinners are stopped.
                    refreshLayout.setOnRefreshComplete();
                    refreshLayout.setOnNextComplete();
                    // Page 1 replaces the list. The clear runs even when the answer is not a
                    // success, so a failed first-page answer leaves the list empty.
                    if (page == 1) {
                        adapter.getDataSource().clear();
                    }
                    if (UrlManager.getInstance().isSuccessNoAlert(response.getResultStr())) {
                        List<NewsCommonBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsCommonBean.class);
                        adapter.getDataSource().addAll(list);
                    }
                    // The adapter is notified on every answer, so a cleared list is redrawn even
                    // when nothing was added.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    refreshLayout.setOnRefreshComplete();
                    refreshLayout.setOnNextComplete();
                }
            });
        } else {
            // Offline, nothing is requested, but both spinners are stopped so the layout does not
            // stay in its loading state.
            refreshLayout.setOnRefreshComplete();
            refreshLayout.setOnNextComplete();
        }
    }

    /**
     * 发表评论，需登录
     */
    private void sendCommon() {
        // When logged out, the tap only opens login, and the typed text stays in the box for after
        // login.
        if (!UserManager.getInstance().isLogin()) {
            ControllerManager.getInstance().startLogin(this);
            return;
        }
        final String content = edit.getText().toString();
        // Blank text is refused with an alert before any request is made.
        if (GB_StringUtils.isBlank(content)) {
            GB_AlertUtils.alertMsgInContext(getString(R.string.alert_comment_null));
            return;
        }
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ToolUtils.resignFirstResponder(this, edit);
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), this);
            // The comment text goes out in the GET request that newsCommonAdd builds.
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsCommonAdd(id, content), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        // The box is emptied and page 1 reloaded only after the server accepts the
                        // comment, so the new comment shows up. On failure the text stays in the
                        // box for another try.
                        edit.setText("");
                        loadCommon(1);
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                }
            });
        }
    }
}
