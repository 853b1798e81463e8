/*
 * Lists news info rows for one category id taken from the launching intent, with pull-down
 * refresh, pull-up paging and a search button. onCreate reads the id, builds the views and loads
 * page 1. The refresh and next listeners both call loadData, and its callbacks fill the adapter
 * and reset the pull indicators. Paging state is only the adapter's row count, read as whole pages
 * of 15 rows. The right button leaves the list and opens the search screen.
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
import com.belvarix.android.adapter.NewsInfoListAdapter;
import com.belvarix.android.entity.NewsListBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class NewsInfoListActivity extends BaseActivity {
	
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private NewsInfoListAdapter adapter;
	
	/**
	 * Sent with every request. It is read once in onCreate and never changed afterwards.
	 */
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is read before initFrame and loadData because the first request already sends it;
		// getStringExtra returns null when the intent has no "id" extra.
		code = getIntent().getStringExtra("id");
		initFrame();
		loadData(1);
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_list);
		NavUtils.setTitle(getString(R.string.title_news_info_list), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Pulling down always restarts at page 1.
            	loadData(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener() {
            @Override
            public void onNext() {
                // A count that is not a multiple of 15 shows that the last page was short, so no
                // request is sent and only the pull-up indicator is reset.
                if(adapter.getDataSource().size() % 15 != 0){
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
                } else {
                    // Example: 45 rows gives 45 / 15 + 1 = 4; an empty list asks for page 1, which
                    // also clears the list.
                    loadData(adapter.getDataSource().size() / 15 + 1);
                }
            }
        });
        ListView listView = (ListView)findViewById(R.id.list_view);
        adapter = new NewsInfoListAdapter(this);
        listView.setAdapter(adapter);
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		// Passes 3 and null to the search starter; the list and its paging state are left
		// untouched.
		ControllerManager.getInstance().startSearchList(3, null, NewsInfoListActivity.this);
	}
	
	/**
	 * With no network, nothing is requested and the pull indicators are completed. Page 1 clears the list first so that a refresh does
	 * not duplicate rows.
	 */
	private void loadData(final int page){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// page is final so the callback can test it; the request code 1 is not read by either
			// callback.
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsInfoList(code, page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					// Both indicators are completed because the same method handles refresh and
					// next.
					refreshLayout.setOnNextComplete();
					// A response the server marks as failed leaves the rows unchanged.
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
