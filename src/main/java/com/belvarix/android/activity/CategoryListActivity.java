/*
 * Shows a paged list of items for one category, loading pages from the server into a
 * pull-to-refresh list. onCreate reads the category id and mode from the intent, builds the views
 * and requests page 1. Pulling down reloads page 1, and pulling up asks for the next page. In mode
 * 2 a list of subcategories is fetched first, and the right button opens a picker that swaps
 * categoryId, retitles the screen and reloads from page 1. In mode 1 the right button opens
 * search.
 */
package com.belvarix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.belvarix.android.adapter.CategoryListAdapter;
import com.belvarix.android.entity.CategoryListBean;
import com.belvarix.android.entity.CategorySubBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends BaseActivity {

	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private CategoryListAdapter adapter;
   /**
    * Mode from the intent extra "type", 1 when absent: 1 gives a search button and 2 gives a
    * subcategory picker, while other values get no right button in initFrame.
    */
   private int type;
    /**
     * Category whose items are listed; it is replaced when a subcategory is picked, so every later
     * page request follows the new one.
     */
    private String categoryId;
    /**
     * Subcategories fetched in mode 2; filled by the request in initFrame and read by position in
     * the picker dialog.
     */
    private List<CategorySubBean> subData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before initFrame, which branches on type, and initFrame must run
		// before loadData because the request callbacks use refreshLayout and adapter.
		categoryId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type",1);
		initFrame();
		loadData(1);
	}

	private void initFrame() {
		setContentView(R.layout.activity_list);
		NavUtils.setTitle(getIntent().getStringExtra("title"), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this,this);
		if(type==1) {
            NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        }else if(type==2){
		    // The right button for the picker is set only after this request returns a success
		    // status, so after a failed request no picker is offered.
		    GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().categorySub(categoryId), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                    if(UrlManager.getInstance().isSuccess(response.getResultStr())){
                        List<CategorySubBean> data = UrlManager.getInstance().getDataArr(response.getResultStr(), CategorySubBean.class);
                        subData.addAll(data);
                        String title = getString(R.string.title_category);
                        NavUtils.setRightBtn(title, Color.WHITE, CategoryListActivity.this,CategoryListActivity.this);
                    }

                }
                @Override
                public void GB_requestDidFailed(int requestCode) {
                }
            });
        }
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
				// Treats the list as full pages of 15, where a size that is a multiple of 15 means
				// more may follow. With 30 items page 30/15+1 = 3 is requested, and with 0 items
				// page 1. With 17 items the last page was short, so the user is told there is no
				// more and the pull is ended.
				if (adapter.getDataSource().size() % 15 == 0)
					loadData(adapter.getDataSource().size() / 15 + 1);
				else {
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new CategoryListAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Requests one page of items for the current categoryId; page 1 replaces the list and any
	 * later page appends to it.
	 */
	private void loadData(final int page) {
		// Without a network nothing is requested and no progress dialog is shown; the pull
		// indicators are completed at once.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().categoryList(categoryId, page), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					// Both indicators are ended on every reply, since either a refresh or a next
					// gesture may have started this request.
					refreshLayout.setOnRefreshComplete();
					refreshLayout.setOnNextComplete();
					if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
						List<CategoryListBean> data = UrlManager.getInstance().getDataArr(response.getResultStr(), CategoryListBean.class);
						// A page-1 result replaces the old items so a refresh or a category switch
						// keeps no stale rows; a reply with a failure status leaves the list
						// unchanged.
						if (page == 1) {
							adapter.getDataSource().clear();
						}
						adapter.getDataSource().addAll(data);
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

	@Override
	public void onClickRight() {

		if(type==1) {
            ControllerManager.getInstance().startSearchList(0, null, this);
        }else{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Item labels match subData by position, so which in the click callback indexes
            // straight into subData; with no subcategories loaded the dialog has no items.
            String cats[] = new String[subData.size()];
            for(int i=0;i<cats.length;i++){
                cats[i] = subData.get(i).getName();
            }
            builder.setItems(cats, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    adapter.getDataSource().clear();
                    adapter.notifyDataSetChanged();
                    // The numeric ID becomes the string categoryId that loadData uses for this and
                    // every following page.
                    categoryId = subData.get(which).getID()+"";
                    NavUtils.setTitle(subData.get(which).getName(), Color.WHITE, getResources().getColor(R.color.app_main_color), CategoryListActivity.this);
                    loadData(1);
                }
            });

            builder.show();

		    super.onClickRight();
        }
	}
}
