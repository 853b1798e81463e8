/*
 * Shows a paged list fetched from the server, where pull-to-refresh reloads page 1 and pull-next
 * asks for the following page. onCreate builds the views and then requests page 1. The refresh
 * listener, the next listener and the first load all go through loadData, which writes the results
 * into the adapter's data source. The adapter must exist before any response arrives, because the
 * callback adds to its list.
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
import com.belvarix.android.adapter.NewsSublibListAdapter;
import com.belvarix.android.entity.NewsSublibListBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class NewsSublibListActivity extends BaseActivity {

	private NewsSublibListAdapter adapter;
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		// Page numbers start at 1, and in loadData page 1 also means the list is replaced rather
		// than extended.
		loadData(1);
	}
	
	/**
	 * 初始化视图
	 */
	private void initFrame() {
		setContentView(R.layout.activity_list);
		
		NavUtils.setTitle(getString(R.string.title_news_sublib_list), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_search, this, this);
		
		refreshLayout = (GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(1);
			}
		});
		
		refreshLayout.setOnNextListener(new GB_OnNextListener() {
			@Override
			public void onNext() {
				// 每页15条，不满一页说明没有更多数据
				if(adapter.getDataSource().size() % 15 != 0){
					GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
					// No request is made in this branch, so the pull-next indicator has to be
					// ended here.
					refreshLayout.setOnNextComplete();
				}else{
					// For example, with 30 items loaded, 30 / 15 + 1 = 3 is requested next. With
					// none loaded, 0 % 15 is 0, so page 1 is requested and the list is replaced.
					loadData(adapter.getDataSource().size() / 15 + 1);
				}
			}
		});
		
		((ListView)findViewById(R.id.list_view)).setAdapter(adapter = new NewsSublibListAdapter(this));
	}
	
	/**
	 * 点击搜索
	 */
	public void onClickRight() {
		super.onClickRight();
		ControllerManager.getInstance().startSearchList(0, null, this);
	}
	
	
	/**
	 * 获取库列表
	 * @param page
	 */
	private void loadData(final int page) {
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().newsSublibList(page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					// Both indicators are completed on every outcome because one callback serves
					// both refresh and next-page loads.
					refreshLayout.setOnRefreshComplete();
					refreshLayout.setOnNextComplete();
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						List<NewsSublibListBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsSublibListBean.class);
						// Only a first-page load clears the list, so a refresh replaces the
						// content while later pages are appended.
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
			// Without a network no request runs, so the indicators are completed here since no
			// callback will do it.
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
		}
	}
	
}
