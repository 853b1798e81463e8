/*
 * Shows a paged list of news download rows from the server, with pull-down refresh and pull-up
 * loading of more rows. onCreate builds the views and then asks for page 1. Both pull listeners
 * call back into loadData, whose network callbacks clear or extend the adapter's data source and
 * then reset the pull indicators. The adapter's row count is the only paging state: the next page
 * number is worked out from it, on the rule that a full page holds 15 rows.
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
import com.belvarix.android.adapter.NewsDownloadListAdapter;
import com.belvarix.android.entity.NewsDownloadListBean;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class NewsDownloadListActivity extends BaseActivity {
	
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private NewsDownloadListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initFrame has to run before loadData, because loadData and its callbacks use
		// refreshLayout and adapter.
		initFrame();
		loadData(1);
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_list);
		NavUtils.setTitle(getString(R.string.title_news_download_list), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// A refresh always asks for page 1, and a successful answer to page 1 replaces
            	// every row.
            	loadData(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener() {
            @Override
            public void onNext() {
                // A row count that is not a multiple of 15 means the last page came back short, so
                // no request is made; the alert is shown and the pull-up indicator is reset.
                if(adapter.getDataSource().size() % 15 != 0){
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
                } else {
                    // Example: 30 rows gives 30 / 15 + 1 = 3, so page 3 is requested; an empty
                    // list gives page 1.
                    loadData(adapter.getDataSource().size() / 15 + 1);
                }
            }
        });
        ListView listView = (ListView)findViewById(R.id.list_view);
        adapter = new NewsDownloadListAdapter(this);
        listView.setAdapter(adapter);
	}
	
	/**
	 * Without a network nothing is requested and the pull indicators are completed at once. Page 1 replaces the rows and any later page appends
	 * to them.
	 */
	private void loadData(final int page){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// page is final so that the anonymous callback can read it; neither callback checks
			// the request code 1.
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsDownloadList(page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					// Both indicators are reset because loadData serves refresh and next alike and
					// does not know which one started the request.
					refreshLayout.setOnNextComplete();
					// If the server reports failure, the rows and the adapter stay as they were.
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						List<NewsDownloadListBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsDownloadListBean.class);
						if(page == 1){
							adapter.getDataSource().clear();
						}
						adapter.getDataSource().addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void GB_requestDidFailed(int requestCode) {
					// On a failed request only the dialog and the indicators are reset; rows
					// already shown are kept.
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
