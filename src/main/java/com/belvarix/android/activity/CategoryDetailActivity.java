/*
 * Shows one category's detail in a vertical pager and handles sharing, removal of login listeners,
 * and the result of a PayPal payment. loadData fetches the detail for the id from the intent and
 * feeds it to a pager adapter created on the first successful load. That adapter also holds the
 * pending payment state, an order bean and a result callback. onActivityResult reads this state
 * for request code 1 and clears it once the outcome is handled. onDestroy and onClickLeft check
 * the adapter for null, but onActivityResult uses it directly.
 */
package com.belvarix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_VerticalViewPager;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.belvarix.android.R;
import com.belvarix.android.adapter.CategoryDetailPagerAdapter;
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

public class CategoryDetailActivity extends BaseActivity
{

    /**
     * The last successfully parsed detail; it is overwritten on each successful load.
     */
    private CategoryDetailBean             bean;
    /**
     * Read from the intent extra "id". It is used in the detail request, passed to the adapter,
     * and sent as the share target with type 3.
     */
    private String                         categoryId;
    /**
     * Created on the first successful load and reused afterwards; it is null until then.
     */
    private CategoryDetailPagerAdapter     adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        categoryId = this.getIntent().getStringExtra("id");
        initFrame();
        loadData();
    }

    private void initFrame()
    {
        setContentView(R.layout.activity_category_detail);
        NavUtils.setTitle(this.getString(R.string.title_category_detail), Color.WHITE, this.getResources()
                .getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn(R.drawable.icon_share, this, this);
        // The second right button opens the search list with the arguments 0 and null.
        NavUtils.setRight2Btn(R.drawable.icon_search, this, new NavListener()
        {

            @Override
            public void onClickRight()
            {
                ControllerManager.getInstance().startSearchList(0, null,
                        CategoryDetailActivity.this);
            }

            @Override
            public void onClickLeft()
            {

            }
        });
    }

    private void loadData()
    {
        // With no network nothing is requested and the adapter stays null.
        if (GB_NetWorkUtils.checkNetWork())
        {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(
                    UrlManager.getInstance().categoryDetail(this.categoryId), 1,
                    new GH_NetWorkListener()
                    {

                        @Override
                        public void GB_requestDidSuccess(GB_Response response, int flag)
                        {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                            {
                                bean = UrlManager.getInstance().getData(response.getResultStr(),
                                        CategoryDetailBean.class);
                                GB_VerticalViewPager pager = (GB_VerticalViewPager) findViewById(R.id.content);
                                // Later loads keep the first adapter, so its category id, search
                                // title and pager stay those from the first load; only its data
                                // source changes.
                                if (adapter == null)
                                {
                                    adapter = new CategoryDetailPagerAdapter(
                                            CategoryDetailActivity.this, categoryId,
                                            bean.getSearchTitle(), pager);
                                }
                                // The pager gets the adapter before the data is set, and
                                // notifyDataSetChanged then redraws the pages with the new bean.
                                pager.setAdapter(adapter);
                                adapter.setDataSource(bean);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void GB_requestDidFailed(int flag)
                        {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                        }
                    });
        }
    }

    public void onDestroy()
    {
        // The adapter's own cleanup runs only if a load succeeded, and it runs before the
        // activity's teardown.
        if (adapter != null)
        {
            adapter.onDestroy();
        }
        super.onDestroy();
    };

    public void onClickLeft()
    {
        if (adapter != null)
        {
            // Removes the adapter's two login-status listeners from PublicDao before the back
            // action runs. If no adapter exists there is nothing to remove.
            PublicDao.removeLoginStatusListener(adapter.getFavoriteLoginListener());
            PublicDao.removeLoginStatusListener(adapter.getXiazaiLoginListener());
        }
        super.onClickLeft();
    };

    @Override
    public void onClickRight()
    {
        // Share request of type 3 for this category. super.onClickRight runs as soon as the
        // request starts, without waiting for the response.
        GB_NetWorkUtils.startGetAsyncRequest(
                UrlManager.getInstance().share(categoryId, 3), 1,
                new GH_NetWorkListener()
                {

                    @Override
                    public void GB_requestDidSuccess(GB_Response response, int flag)
                    {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                        {
                            try
                            {
                                String data = UrlManager.getInstance().getDataStr(
                                        response.getResultStr());
                                JSONObject json = new JSONObject(data);
                                // The response data must carry "link", "title" and "abstract". A
                                // missing key throws JSONException, which is caught below, and
                                // then no share panel opens.
                                UMWeb web = new UMWeb(json.getString("link"));
                                web.setTitle(json.getString("title"));
                                // The thumbnail is always the app launcher icon.
                                UMImage image = new UMImage(getApplicationContext(),
                                        BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ic_launcher));
                                web.setThumb(image);
                                web.setDescription(json.getString("abstract"));
                                // The panel offers WeChat, WeChat Moments and Sina Weibo. The
                                // callbacks are empty, so share outcomes are ignored.
                                new ShareAction(CategoryDetailActivity.this).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                        .setCallback(new UMShareListener()
                                        {

                                            @Override
                                            public void onStart(SHARE_MEDIA media)
                                            {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA media)
                                            {

                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA media, Throwable e)
                                            {

                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA media)
                                            {

                                            }
                                        }).open();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void GB_requestDidFailed(int flag)
                    {
                        // A failed share request only closes the dialog.
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                    }
                });
        super.onClickRight();
    }

    /**
     * Handles request code 1, the payment result. Each handled outcome except an OK result with no
     * confirmation clears the adapter's pending order and callback, so a later payment starts
     * without leftovers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // request code 1 is the PayPal payment
        if (requestCode == 1)
        {
            // On RESULT_OK the confirmation extra is read. If it is absent, nothing is sent and
            // the pending order and callback stay set.
            if (resultCode == Activity.RESULT_OK)
            {
                PaymentConfirmation result = data
                        .getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (result != null)
                {
                    try
                    {
                        GB_ProgressUtils.getIntance().showProgressDialog(null,
                                getString(R.string.progress_loading), this);
                        // Reports the payment to the server with the order ID stored in the
                        // adapter and the id found under "response" in the confirmation JSON.
                        GB_NetWorkUtils.startGetAsyncRequest(
                                UrlManager.getInstance().paypalNotify(
                                        adapter.getUserOrderPayPalPayBean().getOrderID(),
                                        result.toJSONObject().getJSONObject("response")
                                                .getString("id")), 1, new GH_NetWorkListener()
                                {

                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int flag)
                                    {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        // The stored callback is told the payment succeeded only
                                        // when the reply passes isSuccessNoAlert. onDidPay is
                                        // never called with false here.
                                        if (UrlManager.getInstance().isSuccessNoAlert(
                                                response.getResultStr()))
                                        {
                                            if (adapter.getPaypalCheckPayResult() != null)
                                            {
                                                adapter.getPaypalCheckPayResult().onDidPay(true);
                                            }
                                        }
                                        // The pending state is cleared after every reply, whether
                                        // or not it was successful.
                                        adapter.setPaypalCheckPayResult(null);
                                        adapter.setUserOrderPayPalPayBean(null);
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int flag)
                                    {
                                        // A failed notify request also clears the pending state,
                                        // and the callback is not called.
                                        adapter.setPaypalCheckPayResult(null);
                                        adapter.setUserOrderPayPalPayBean(null);
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    }
                                });
                    }
                    catch (JSONException e)
                    {
                        // A confirmation without the expected response id clears the pending state
                        // without contacting the server.
                        adapter.setPaypalCheckPayResult(null);
                        adapter.setUserOrderPayPalPayBean(null);
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // A cancelled payment clears the pending state and sends nothing.
                adapter.setPaypalCheckPayResult(null);
                adapter.setUserOrderPayPalPayBean(null);
            }
            else if (resultCode == 2)
            {
                // Result code 2 is handled like a cancel: the pending state is cleared and no
                // request is sent.
                adapter.setPaypalCheckPayResult(null);
                adapter.setUserOrderPayPalPayBean(null);
            }
        }
    }
}
