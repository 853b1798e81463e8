/*
 * Lists the user's browse history in pages of 15, with pull-to-refresh reloading page 1 and
 * pull-next fetching the following page. initFrame assigns refreshLayout and the adapter before
 * onCreate asks for page 1, so the callbacks in loadData can use both. Each reply either replaces
 * the rows (page 1) or appends them.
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
import com.belvarix.android.adapter.UserBrowseRecordAdapter;
import com.belvarix.android.entity.UserBrowseRecordBean;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class UserBrowseRecordActivity extends BaseActivity {

	private UserBrowseRecordAdapter adapter;

	private GB_PullRefreshPullNextLinearLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData(1);
	}

	private void initFrame() {
		setContentView(R.layout.activity_list);
		NavUtils.setTitle(getString(R.string.title_user_browse_record), Color.WHITE, getResources()
				.getColor(R.color.app_main_color), this);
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
				// A count that is not a multiple of 15 means the last page was short. For example,
				// 40 rows leaves 10 and only shows the alert, while 45 rows asks for page 45 / 15
				// + 1 = 4.
				if (adapter.getDataSource().size() % 15 != 0) {
					GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
					refreshLayout.setOnNextComplete();
				}
				else
					loadData(adapter.getDataSource().size() / 15 + 1);
			}

		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter = new UserBrowseRecordAdapter(this));
	}

	private void loadData(final int page) {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading),
					this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().userBrowseRecord(page), 1,
					new GH_NetWorkListener() {

						@Override
						public void GB_requestDidSuccess(GB_Response response, int type) {
							// The dialog and both indicators close before the body is checked, so
							// an unsuccessful reply leaves the list unchanged.
							GB_ProgressUtils.getIntance().dismissProgressDialog();
							refreshLayout.setOnRefreshComplete();
							refreshLayout.setOnNextComplete();
							if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
								List<UserBrowseRecordBean> objs = UrlManager.getInstance().getDataArr(
										response.getResultStr(), UserBrowseRecordBean.class);
								// Page 1 clears the old rows, keeping the page number derived from
								// the row count in step with the server's paging.
								if (page == 1)
									adapter.getDataSource().clear();
								adapter.getDataSource().addAll(objs);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void GB_requestDidFailed(int code) {
							GB_ProgressUtils.getIntance().dismissProgressDialog();
							refreshLayout.setOnRefreshComplete();
							refreshLayout.setOnNextComplete();
						}
					});
		} else {
			// With no network both indicators still close, so a pull gesture does not stay
			// pending.
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
		}
	}
}
