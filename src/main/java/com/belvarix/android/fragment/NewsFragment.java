/*
 * Runs the home tab: initFrame binds the title bar, the pull-to-refresh layout and the list, and
 * loadData fires two independent GET requests, one for the banner and one for the feed, whose
 * results go into the shared NewsAdapter. initFrame must run before loadData, because the
 * callbacks use refreshLayout and adapter. Only the feed request drives the progress dialog and
 * ends the pull gesture; the banner updates silently. The left button opens the account screen or
 * login, the right one the scanner, and the second right slot the download list.
 */
package com.belvarix.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.NewsAdapter;
import com.belvarix.android.entity.BannerBean;
import com.belvarix.android.entity.NewsBean;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

import java.util.List;

/**
 * Home tab: the banner and shortcut header of NewsAdapter above the home feed. Pulling down
 * reloads both; the feed has no further pages.
 */
public class NewsFragment extends BaseFragment implements NavListener {
    /**
     * Reassigned by each initFrame, so it always points at the current view's layout.
     */
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    /**
     * Created once and reused; it holds both the banner data and the feed list.
     */
    private NewsAdapter adapter;

    /**
     * Rebinds the title bar and the list only; data is fetched again only on first creation or
     * after a pull-down.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        //初始化界面
        initFrame();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFrame();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pView = inflater.inflate(R.layout.activity_list, null);
        return pView;
    }

    private void initFrame() {
        NavUtils.setTitle(getString(R.string.text_main_news), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
        NavUtils.setLeftBtn(getString(R.string.title_user), Color.WHITE, this, pView);
        NavUtils.setRightBtn(getString(R.string.text_scan), Color.WHITE, this, pView);
        // Both right slots report onClickRight, so the second one gets its own listener.
        NavUtils.setRight2Btn(R.drawable.icon_download, getActivity(), new NavListener() {
            @Override
            public void onClickRight() {
                ControllerManager.getInstance().startNewsDownloadList(getActivity());
            }

            @Override
            public void onClickLeft() {
            }
        }, pView);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) pView.findViewById(R.id.refresh_layout);
        // Each pull-down reruns the full load, banner included.
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        ListView listView = (ListView) pView.findViewById(R.id.list_view);
        // Kept across onRefresh, so the loaded feed stays when the view is rebound.
        if (adapter == null) {
            adapter = new NewsAdapter(getActivity());
        }
        listView.setAdapter(adapter);
    }

    /**
     * 加载轮播图和首页列表
     */
    private void loadData() {
        if (GB_NetWorkUtils.checkNetWork()) {
            // Banner request: on success it replaces the adapter's banner data; a failed or
            // unsuccessful response keeps the old banner and shows no message.
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().banner(), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        // setBannerDataSource does not refresh the list by itself.
                        adapter.setBannerDataSource(UrlManager.getInstance().getDataArr(response.getResultStr(), BannerBean.class));
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                }
            });
            // Shown after the banner request starts and closed only by the feed callbacks, so the
            // dialog tracks the feed request alone.
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), getActivity());
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().index(), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    // Ended before the success check, so the spinner stops even when the server
                    // reports failure.
                    refreshLayout.setOnRefreshComplete();
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        List<NewsBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), NewsBean.class);
                        // Clearing before adding replaces the whole list on each load; an
                        // unsuccessful response skips both steps and leaves the old list in place.
                        adapter.getDataSource().clear();
                        adapter.getDataSource().addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    // On failure the previous feed stays; only the dialog and the spinner are
                    // ended.
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    refreshLayout.setOnRefreshComplete();
                }
            });
        } else {
            // With no network nothing is requested; the pull gesture is ended and the old contents
            // stay, with no message.
            refreshLayout.setOnRefreshComplete();
        }
    }

    /**
     * 个人中心，未登录时先登录
     */
    @Override
    public void onClickLeft() {
        // The login state is checked at tap time, so a login made elsewhere applies without
        // rebinding.
        if (UserManager.getInstance().isLogin()) {
            ControllerManager.getInstance().startUser(getActivity());
        } else {
            ControllerManager.getInstance().startLogin(getActivity());
        }
    }

    /**
     * 扫码登录
     */
    @Override
    public void onClickRight() {
        ControllerManager.getInstance().startLoginScan(getActivity());
    }
}
