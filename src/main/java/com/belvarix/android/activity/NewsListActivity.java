/*
 * Shows a paged news list for an id and title passed in by the launching intent, with pull-down
 * refresh, pull-up paging and a search button. onCreate keeps the id, sets up the views and loads
 * page 1. The refresh and next gestures both end in loadData, whose callbacks clear or append
 * adapter rows and reset the pull indicators. The adapter's row count is the only paging state,
 * read as pages of 15 rows.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.NewsListAdapter;
import com.belvarix.android.entity.NewsListBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class NewsListActivity extends BaseActivity {
	
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private NewsListAdapter adapter;
	
	/**
	 * Taken from the "id" extra and sent with each page request; null if the extra is missing.
	 */
	private String newsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before initFrame and loadData because the first request uses it.
		newsId = getIntent().getStringExtra("id");
		initFrame();
		loadData(1);
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_list);
		// The title comes straight from the "title" extra.
		NavUtils.setTitle(getIntent().getStringExtra("title"), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Pulling down asks for page 1 again.
            	loadData(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener() {
            @Override
            public void onNext() {
                // A row count that is not a multiple of 15 means the last page was partial, so
                // there is nothing left to fetch and no request is sent.
                if(adapter.getDataSource().size() % 15 != 0){
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
                } else {
                    // Example: 60 rows gives 60 / 15 + 1 = 5; an empty list gives page 1.
                    loadData(adapter.getDataSource().size() / 15 + 1);
                }
            }
        });
        ListView listView = (ListView)findViewById(R.id.list_view);
        adapter = new NewsListAdapter(this);
        listView.setAdapter(adapter);
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		// Passes 0 and null to the search starter and leaves the list untouched.
		ControllerManager.getInstance().startSearchList(0, null, NewsListActivity.this);
	}
	
	/**
	 * Without network only the pull indicators are completed. For page 1 the existing rows are cleared so that a
	 * pull-down replaces the list.
	 */
	private void loadData(final int page){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// page is final so the anonymous listener can read it; the request code 1 is not
			// checked by either callback.
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsList(newsId, page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					// Both indicators are completed because this one method handles both refresh
					// and next.
					refreshLayout.setOnNextComplete();
					// A response the server marks as failed changes no rows.
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						List<NewsListBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsListBean.class);
						if(page == 1){
							adapter.getDataSource().clear();
						}
						adapter.getDataSource().addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void GB_requestDidFailed(int requestCode) {
					// After a network failure the rows already loaded stay in place.
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					refreshLayout.setOnNextComplete();
				}
			});
		} else {
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
		}
	}
	

}
