/*
 * Shows a paged list of books with pull-to-refresh and pull-for-more. loadData(1) runs on create
 * and on every refresh and replaces the list. Pulling for more requests the next page, whose
 * number is worked out from how many items the adapter already holds. Every request outcome
 * completes both pull indicators, so the layout can be pulled again.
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
import com.belvarix.android.adapter.BookListAdapter;
import com.belvarix.android.entity.BookListBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

public class BookListActivity extends BaseActivity
{

    /**
     * Pull layout whose refresh and next indicators loadData completes on every path.
     */
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    /**
     * Its data list holds every loaded item and is also the only source for the next page number.
     */
    private BookListAdapter                    adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFrame();
        loadData(1);
    }

    private void initFrame()
    {
        setContentView(R.layout.activity_list);
        NavUtils.setTitle(this.getString(R.string.title_book_list), Color.WHITE, this.getResources()
                .getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) this.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                loadData(1);
            }
        });
        refreshLayout.setOnNextListener(new GB_OnNextListener()
        {

            @Override
            public void onNext()
            {
                // pages hold 15 items; a partial last page means there is nothing more
                if (adapter.getDataSource().size() % 15 != 0)
                {
                    // No request is sent in this branch, so the next indicator has to be completed
                    // here.
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_next_null));
                    refreshLayout.setOnNextComplete();
                }
                else
                {
                    // The next page number comes from the item count. 30 items give 30 / 15 + 1 =
                    // page 3. With 0 items, 0 % 15 is 0, so page 1 is loaded, which clears and
                    // refills the list.
                    loadData((adapter.getDataSource().size() / 15) + 1);
                }
            }
        });
        ListView listView = (ListView) this.findViewById(R.id.list_view);
        // Created during initFrame, before any loadData callback can use it.
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClickRight()
    {
        super.onClickRight();
        // Opens the search list with the arguments 2 and null.
        ControllerManager.getInstance().startSearchList(2, null, this);
    }

    private void loadData(final int pageId)
    {
        // Without a network no request is sent and the pull indicators are completed at once.
        if (GB_NetWorkUtils.checkNetWork())
        {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookList(pageId), 1,
                    new GH_NetWorkListener()
                    {

                        @Override
                        public void GB_requestDidSuccess(GB_Response response, int flag)
                        {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            // Both indicators are completed before the result check, so they stop
                            // even when the server reports failure.
                            refreshLayout.setOnRefreshComplete();
                            refreshLayout.setOnNextComplete();
                            if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                            {
                                List<BookListBean> books = UrlManager.getInstance().getDataArr(
                                        response.getResultStr(), BookListBean.class);
                                // Page 1 replaces the existing items so a refresh does not
                                // duplicate them; later pages are appended.
                                if (pageId == 1)
                                {
                                    adapter.getDataSource().clear();
                                }
                                // The adapter's list is changed in place, so notifyDataSetChanged
                                // is needed for the ListView to redraw.
                                adapter.getDataSource().addAll(books);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void GB_requestDidFailed(int flag)
                        {
                            // On failure the list keeps its current items, and only the dialog and
                            // indicators are closed.
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            refreshLayout.setOnRefreshComplete();
                            refreshLayout.setOnNextComplete();
                        }
                    });
        }
        else
        {
            refreshLayout.setOnRefreshComplete();
            refreshLayout.setOnNextComplete();
        }
    }
}
