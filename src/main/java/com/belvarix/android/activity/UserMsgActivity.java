/*
 * Lists the user's messages in pages of 15 fetched through UrlManager.userMsg. onCreate builds the
 * list and adapter, then asks for page 1. Pulling down reloads page 1, and pulling up at the end
 * asks for the next page. Every reply, success or failure, closes the progress dialog and both
 * pull indicators. A successful page 1 replaces the list, while later pages are appended to the
 * adapter's data source, which is also what the page arithmetic counts.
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
import com.belvarix.android.adapter.UserMsgAdapter;
import com.belvarix.android.entity.UserMsgBean;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class UserMsgActivity extends BaseActivity {
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private UserMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		// initFrame must run first, because loadData uses refreshLayout and its callback fills the
		// adapter that initFrame creates.
		loadData(1);
	}

	/**
	 * 初始化界面
	 */
	private void initFrame() {
		setContentView(R.layout.activity_list);
		NavUtils.setTitle(getString(R.string.title_user_msg), Color.WHITE, this
				.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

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
				// A size that is not a multiple of 15 means the last page came back short, so
				// there is nothing more to fetch. For example, 37 items give 37 % 15 = 7, so the
				// alert shows and the pull-up spinner is stopped.
				if ((adapter.getDataSource().size() % 15) != 0) {
					GB_AlertUtils
							.alertMsgInContext(getString(R.string.alert_next_null));
					refreshLayout.setOnNextComplete();
					return;
				}
				// With 30 items, two full pages are loaded, so 30 / 15 + 1 = 3 is requested. With
				// an empty list, 0 % 15 is 0 and page 1 is requested.
				loadData(adapter.getDataSource().size() / 15 + 1);
			}
		});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter = new UserMsgAdapter(this));
	}

	/**
	 * 加载数据
	 * 
	 * @param page
	 */
	private void loadData(final int page) {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils
					.getIntance()
					.showProgressDialog(null,
							getString(R.string.progress_loading),
							UserMsgActivity.this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance()
					.userMsg(page), 1, new GH_NetWorkListener() {

				@Override
				public void GB_requestDidSuccess(GB_Response result, int flag) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					refreshLayout.setOnNextComplete();
					if (UrlManager.getInstance()
							.isSuccess(result.getResultStr())) {
						List<UserMsgBean> arr = UrlManager.getInstance()
								.getDataArr(result.getResultStr(),
										UserMsgBean.class);
						
						// Page 1 clears first, so a pull-to-refresh replaces the list instead of
						// duplicating it.
						if (page == 1) {
							adapter.getDataSource().clear();
						}
						adapter.getDataSource().addAll(arr);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void GB_requestDidFailed(int flag) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
					refreshLayout.setOnNextComplete();
				}
			});
		} else {
			// Without a network both indicators are still stopped, so a pull gesture does not keep
			// spinning.
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
		}
	}
}
