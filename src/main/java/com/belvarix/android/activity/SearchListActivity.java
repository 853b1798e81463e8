/*
 * Runs a keyword search over a chosen category and shows the results in a list that supports
 * pull-to-refresh and pull-for-next-page. initFrame wires the spinner, the keyboard's search
 * action, the search button and both pull gestures to loadData, and each passes the current text
 * from the field. New searches and refreshes ask for page 1, while pull-next works out the page
 * from how many rows are already held. loadData sends an asynchronous GET, then either replaces
 * the rows (page 1) or appends them.
 */
package com.belvarix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.UserSearchResultListAdapter;
import com.belvarix.android.entity.UserSearchResultBean;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

/**
 * Search screen. The search text comes from the EditText, and the category comes from the spinner
 * and is held in the category field. Results arrive in pages of 15 rows.
 */
public class SearchListActivity extends BaseActivity {

	/**
	 * Backs the result list and is assigned only at the end of initFrame. The local spinner
	 * adapter in initFrame shadows this name, so the listeners reach it as
	 * SearchListActivity.this.adapter.
	 */
	private UserSearchResultListAdapter adapter;

	private GB_PullRefreshPullNextLinearLayout refreshLayout;

	/**
	 * Server category code, one of all, literature, book, news or sub. It is sent with every
	 * request and also picks the request type in loadData.
	 */
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	private void initFrame() {
		setContentView(R.layout.activity_search_list);
		NavUtils.setBackgroundColor(getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		Spinner spinner = (Spinner) findViewById(R.id.type);
		// Local adapter for the spinner labels, separate from the result-list field of the same
		// name.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.simple_spinner_item);
		String[] labels = new String[] { getString(R.string.text_all), getString(R.string.text_report), getString(R.string.text_book), getString(R.string.text_news) };
		for (int i = 0; i < 4; i++) {
			adapter.add(labels[i]);
		}

		// Default before the selection listener runs, matching spinner position 0.
		category = "all";

		adapter.setDropDownViewResource(R.layout.simple_spinner_textview);
		spinner.setAdapter(adapter);
		// The intent extra type picks the first spinner position; when it is missing it defaults
		// to 0, the first label.
		spinner.setSelection(getIntent().getIntExtra("type", 0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the spinner position to the category code; a position with no case leaves
				// category unchanged.
				switch (position) {
				case 0:
					category = "all";
					break;
				case 1:
					category = "literature";
					break;
				case 2:
					category = "book";
					break;
				case 3:
					category = "news";
					break;
				case 4:
					category = "sub";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The spinner reports the selection above only after layout, so the category is set now.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, spinner.getSelectedItemPosition(), 0);
		final EditText edit = (EditText) findViewById(R.id.text);
		// The intent extra id fills in the search text. When that text is not blank, the first
		// search starts at once, before refreshLayout and the list adapter are assigned below.
		edit.setText(getIntent().getStringExtra("id"));
		if (GB_StringUtils.isNotBlank(edit.getText().toString()))
			loadData(edit.getText().toString(), 1);

		// The keyboard's search action starts a fresh page-1 search; other actions return false so
		// their default handling still runs.
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadData(edit.getText().toString(), 1);
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(edit.getText().toString(), 1);
			}
		});
		refreshLayout = (GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData(edit.getText().toString(), 1);
			}
		});
		refreshLayout.setOnNextListener(new GB_OnNextListener() {

			@Override
			public void onNext() {
				// Pages hold 15 rows, so a count that is not a multiple of 15 means the last page
				// was short and there is nothing more. For example, 22 rows leaves a remainder of
				// 7 and only shows the alert. With 30 rows the next request is page 30 / 15 + 1 =
				// 3, and an empty list asks for page 1.
				if (SearchListActivity.this.adapter.getDataSource().size() % 15 != 0) {
					GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
					refreshLayout.setOnNextComplete();
				}
				else
					loadData(edit.getText().toString(), SearchListActivity.this.adapter.getDataSource().size() / 15 + 1);
			}

		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(this.adapter = new UserSearchResultListAdapter(this));
	}

	/**
	 * The keyword parameter is the typed text, and this.category the chosen type. Blank text closes
	 * both pull indicators and sends no request. Without a network connection nothing is sent and
	 * the indicators close too (the first search from onCreate runs before they are looked up).
	 */
	private void loadData(String keyword, final int page) {
		if (GB_StringUtils.isBlank(keyword)) {
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
			return;
		}
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing),
					this);
			// The request type is 2 for the sub and news categories and 1 for all others.
			final int type = this.category.equals("sub") || this.category.equals("news") ? 2 : 1;

			GB_NetWorkUtils.startGetAsyncRequest(
					UrlManager.getInstance().searchList(page, keyword, this.category), type,
					new GH_NetWorkListener() {

						@Override
						public void GB_requestDidSuccess(GB_Response response, int type) {
							// The indicators and the progress dialog close before the body is
							// checked, so an unsuccessful result leaves the list as it was and
							// shows no message.
							refreshLayout.setOnRefreshComplete();
							refreshLayout.setOnNextComplete();
							GB_ProgressUtils.getIntance().dismissProgressDialog();
							if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
								List<UserSearchResultBean> list = UrlManager.getInstance()
										.getDataArr(response.getResultStr(), UserSearchResultBean.class);
								// Page 1 replaces the rows and later pages append to them, which
								// keeps the size-based page count in onNext consistent.
								if (page == 1)
									adapter.getDataSource().clear();
								// This type is the callback parameter, which shadows the outer
								// type variable.
								adapter.setType(type);
								adapter.getDataSource().addAll(list);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void GB_requestDidFailed(int code) {
							refreshLayout.setOnRefreshComplete();
							refreshLayout.setOnNextComplete();
							GB_ProgressUtils.getIntance().dismissProgressDialog();
						}
					});
		} else if (refreshLayout != null) {
			refreshLayout.setOnRefreshComplete();
			refreshLayout.setOnNextComplete();
		}
	}
}
