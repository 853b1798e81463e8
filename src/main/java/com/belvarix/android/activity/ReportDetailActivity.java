/*
 * Loads one report, selected by the "id" extra, and shows it in a vertical pager through
 * ReportDetailPagerAdapter, with navigation buttons for back, share and search. The adapter is
 * created on the first successful load using that response's search title, and later loads reuse
 * it. Sharing requests a link, title and abstract from the server, then opens a share panel built
 * from them. The back button removes the adapter's login listener from PublicDao before returning.
 */
package com.belvarix.android.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_VerticalViewPager;
import com.belvarix.android.R;
import com.belvarix.android.adapter.ReportDetailPagerAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.CategoryDetailBean;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailActivity extends BaseActivity {

	private String reportId;
	private ReportDetailPagerAdapter adapter;
	/**
	 * Holds the most recent parsed detail, replaced on each successful load.
	 */
	private CategoryDetailBean bean;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportId = getIntent().getStringExtra("id");
		initFrame();
		loadData();
	}
	

	/**
	 * 初始化视图
	 */
	private void initFrame() {
		setContentView(R.layout.activity_report_detail);
		NavUtils.setTitle(getString(R.string.title_report_detail), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_share, this, this);
		// The search button has its own NavListener, so its clicks never reach this activity's
		// onClickRight, which handles sharing.
		NavUtils.setRight2Btn(R.drawable.icon_search, this, new NavListener() {
			@Override
			public void onClickRight() {
				ControllerManager.getInstance().startSearchList(0, null, ReportDetailActivity.this);
			}
			
			@Override
			public void onClickLeft() {
				
			}
		});
	}
	

	/**
	 * 拉取报告详情
	 */
	private void loadData() {
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().reportDetail(reportId), 1, new GH_NetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						bean = UrlManager.getInstance().getData(response.getResultStr(), CategoryDetailBean.class);
						GB_VerticalViewPager pager = (GB_VerticalViewPager) findViewById(R.id.content);
						// The search title comes only from the first loaded bean. Later loads pass
						// new data through setDataSource.
						if(adapter == null){
							adapter = new ReportDetailPagerAdapter(ReportDetailActivity.this, reportId, bean.getSearchTitle(), pager);
						}
						pager.setAdapter(adapter);
						adapter.setDataSource(bean);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void GB_requestDidFailed(int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
				}
			});
		}
	}
	

	/**
	 * 点击返回
	 */
	public void onClickLeft() {
		// adapter is null until the first successful load, so the listener removal is skipped
		// before then.
		if(adapter != null){
			PublicDao.removeLoginStatusListener(adapter.getXiazaiLoginListener());
		}
		super.onClickLeft();
	}
	

	/**
	 * 点击分享
	 */
	public void onClickRight() {
		//此处获取分享链接
		GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().share(reportId, 4), 1, new GH_NetWorkListener() {
			@Override
			public void GB_requestDidSuccess(GB_Response response, int requestCode) {
				GB_ProgressUtils.getIntance().dismissProgressDialog();
				if(UrlManager.getInstance().isSuccess(response.getResultStr())){
					String result = UrlManager.getInstance().getDataStr(response.getResultStr());
					try {
						JSONObject json = new JSONObject(result);
						// JSONObject.getString throws JSONException when a key is missing, and the
						// catch below only logs it, so no panel opens.
						UMWeb web = new UMWeb(json.getString("link"));
						web.setTitle(json.getString("title"));//标题
						// The thumbnail is the app's launcher icon decoded from resources, not an
						// image from the report.
						web.setThumb(new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));  //缩略图
						web.setDescription(json.getString("abstract"));//描述
						// Three share targets are offered, and every callback method is empty, so
						// share outcomes are not handled.
						new ShareAction(ReportDetailActivity.this).withMedia(web)
								.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
								.setCallback(new UMShareListener() {
									@Override
									public void onStart(SHARE_MEDIA share_media) {
									}

									@Override
									public void onResult(SHARE_MEDIA share_media) {
									}

									@Override
									public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									}

									@Override
									public void onCancel(SHARE_MEDIA share_media) {

									}
								}).open();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void GB_requestDidFailed(int requestCode) {
				GB_ProgressUtils.getIntance().dismissProgressDialog();
			}
		});
		// super runs right after the request starts, before any response arrives.
		super.onClickRight();
	}


}
