/*
 * Shows one of two paged lists, picked by an int "type" extra: a news report list, or for any
 * other value a list from the manuscript endpoint with its own title. onCreate reads the type,
 * builds the views with the matching title and loads page 1. Both pull gestures call loadData,
 * whose callbacks replace or extend the adapter rows and reset the indicators. Paging depends only
 * on the adapter's row count, read as pages of 15 rows.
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
import com.belvarix.android.adapter.NewsReportListAdapter;
import com.belvarix.android.entity.NewsReportListBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class NewsReportListActivity extends BaseActivity {
	
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private NewsReportListAdapter adapter;
	
	/**
	 * Chooses both the title and the request URL; it is set once in onCreate and never changed.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no "type" extra the value is 1, so the report-list title and endpoint are used.
		type = getIntent().getIntExtra("type", 1);
		initFrame();
		loadData(1);
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_list);
		// 1 selects the report-list title; every other value, 0 or 2 for example, selects the
		// second title.
		NavUtils.setTitle(getString(type == 1 ? R.string.title_news_report_list : R.string.title_news_ziyuanhezuo), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// A refresh asks for page 1 again, which replaces the rows on success.
            	loadData(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener() {
            @Override
            public void onNext() {
                // A count that is not a multiple of 15 means the last page was short, so only the
                // alert and the indicator reset happen.
                if(adapter.getDataSource().size() % 15 != 0){
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
                } else {
                    // Example: 30 rows gives 30 / 15 + 1 = 3; an empty list gives page 1.
                    loadData(adapter.getDataSource().size() / 15 + 1);
                }
            }
        });
        ListView listView = (ListView)findViewById(R.id.list_view);
        adapter = new NewsReportListAdapter(this);
        listView.setAdapter(adapter);
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		// Passes 1 and null to the search starter whatever the type is.
		ControllerManager.getInstance().startSearchList(1, null, NewsReportListActivity.this);
	}
	
	/**
	 * No request is made without network; the pull indicators are completed. Page 1 clears the rows first and other pages append.
	 */
	private void loadData(final int page){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// The endpoint follows the same type test as the title, so the two always match; page
			// is final so the callback can read it.
			GB_NetWorkUtils.startGetAsyncRequest(type == 1 ? UrlManager.getInstance().newsReportList(page)
					: UrlManager.getInstance().manuscript(page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					// Both indicators are completed because refresh and next share this method.
					refreshLayout.setOnNextComplete();
					// If the server reports failure, the list is left as it was.
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						List<NewsReportListBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsReportListBean.class);
						if(page == 1){
							adapter.getDataSource().clear();
						}
						adapter.getDataSource().addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void GB_requestDidFailed(int requestCode) {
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
