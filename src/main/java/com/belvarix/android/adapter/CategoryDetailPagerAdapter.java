/*
 * Builds the two pages of a literature detail vertical pager from one CategoryDetailBean. The
 * first is an info page with the summary text and the favourite, read and download buttons; the
 * second is a tool page whose tabs switch an inner pager that cannot be swiped. Download runs
 * through a chain of gates: login, then a server check of whether the item is paid (free items
 * skip it), then a choice of payment, then a Wi-Fi check, and finally BookManager's download,
 * which opens the offline reader. Login waits through listeners registered with PublicDao, which
 * onDestroy must remove. PayPal's result comes back through the owning activity, which reads the
 * order and callback this adapter keeps.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.AuthResult;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.util.OrderInfoUtil2_0;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_NoScrollViewPager;
import com.dalvinor.android.widgets.GB_VerticalViewPager;
import com.belvarix.android.R;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.BalanceBean;
import com.belvarix.android.entity.CategoryDetailAuthorBean;
import com.belvarix.android.entity.CategoryDetailBean;
import com.belvarix.android.entity.UserOrderAlipayBean;
import com.belvarix.android.entity.UserOrderPayPalPayBean;
import com.belvarix.android.entity.UserOrderWeixinPayBean;
import com.belvarix.android.listener.ReceiptListener;
import com.belvarix.android.listener.UserLoginListener;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Literature detail in a vertical pager: an info page (favourite, read online, download behind the
 * login and purchase gates) and the tool page (abstract, directory, authors).
 */
public class CategoryDetailPagerAdapter extends PagerAdapter {

    /**
     * Context used for dialogs, strings and starting screens. It is also handed to the tool pager.
     */
    private Activity activity;
    /**
     * Pages in pager order: the info page at 0 and the tool page at 1. The list is empty until
     * setDataSource runs.
     */
    private List<View> mListLayouts = new ArrayList<View>();
    /**
     * The tool tab currently highlighted. It starts as the xinxi tab and is swapped by the tab
     * click listener.
     */
    private TextView currentTextView;
    private int index;
    /**
     * Kept so onDestroy can unregister them from PublicDao. Each stays null until the first tap
     * made while logged out.
     */
    private UserLoginListener xiazaiLoginListener, favoriteLoginListener;
    private String categoryId, searchTitle;
    private GB_VerticalViewPager pager;
    /**
     * Last known favourite state of this item, written only through setFavorite. It decides
     * whether the next tap adds or cancels.
     */
    private boolean favorite;

    /**
     * Pending PayPal payment: the order and the callback that CategoryDetailActivity completes
     * when PayPal's result (request code 1) comes back.
     */
    private UserOrderPayPalPayBean userOrderPayPalPayBean;
    private CheckPayResult paypalCheckPayResult;

    /**
     * pager is the outer vertical pager, which is handed on to the tool page's adapter.
     */
    public CategoryDetailPagerAdapter(Activity activity, String categoryId, String searchTitle, GB_VerticalViewPager pager) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.searchTitle = searchTitle;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return mListLayouts.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListLayouts.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListLayouts.get(position), 0);

        return mListLayouts.get(position);
    }

    /**
     * Inflates both pages and adds them to mListLayouts, so it has to run before the pager can
     * show anything. Each call adds two more pages.
     */
    public void setDataSource(final CategoryDetailBean categoryDetailBean) {

        LayoutInflater mInflater = LayoutInflater.from(activity.getApplicationContext());
        final View rl = mInflater.inflate(R.layout.adapter_category_detail_info, null);
        final View toolLayout = mInflater.inflate(R.layout.adapter_category_detail_tool, null);

        final GB_NoScrollViewPager scroll = (GB_NoScrollViewPager) toolLayout.findViewById(R.id.scroll);
        // The inner pager does not swipe, so only the tab buttons change its page.
        scroll.setNoScroll(true);
        CategoryDetailToolPagerAdapter toolPagerAdapter = new CategoryDetailToolPagerAdapter(activity, pager);
        // The tool pager gets the abstract, the report list and the author list. This page's
        // author line below is built from the same author list.
        toolPagerAdapter.setDataSource(categoryDetailBean.getAbstractCH(), categoryDetailBean.getReportList(), categoryDetailBean.getAnthorInfo());
        scroll.setAdapter(toolPagerAdapter);

        // The xinxi tab is treated as the selected one at start.
        currentTextView = (TextView) toolLayout.findViewById(R.id.xinxi);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab is highlighted first, the previous one is reset, and the tapped
                // one then becomes current.
                TextView tv = (TextView) v;
                tv.setTextColor(Color.parseColor("#ff8a00"));
                tv.setBackgroundResource(R.drawable.tool_bottom_border_highlighted);

                currentTextView.setTextColor(Color.parseColor("#333333"));
                currentTextView.setBackgroundResource(R.drawable.tool_bottom_border_normal);

                currentTextView = tv;

                // Each tab's view tag holds its inner page number as text, which is parsed and
                // scrolled to with animation.
                scroll.setCurrentItem(Integer.valueOf(tv.getTag().toString()), true);
            }
        };

        toolLayout.findViewById(R.id.xinxi).setOnClickListener(onClickListener);
        toolLayout.findViewById(R.id.xianguan).setOnClickListener(onClickListener);
        toolLayout.findViewById(R.id.zuozhe).setOnClickListener(onClickListener);

        // Author names are joined with two spaces each, giving e.g. "A  B  " with trailing spaces.
        // An empty author list gives an empty string.
        String zuozhe = "";
        for (CategoryDetailAuthorBean author : categoryDetailBean.getAnthorInfo()) {
            zuozhe += author.getNAME();
            zuozhe += "  ";
        }

        ((TextView) rl.findViewById(R.id.title)).setText(categoryDetailBean.getSearchTitle());
        ((TextView) rl.findViewById(R.id.desc)).setText(
                getActivity().getString(R.string.text_author) + "：" + zuozhe + "\r\n" +
                        getActivity().getString(R.string.text_baogaoyeshu) + "：" + String.valueOf(categoryDetailBean.getPdfNum()) + "\r\n" +
                        getActivity().getString(R.string.text_baogaozishu) + "：" + String.valueOf(categoryDetailBean.getWords()) + getActivity().getString(R.string.unit_keyword) + "\r\n" +
                        getActivity().getString(R.string.text_liulancishu) + "：" + String.valueOf(categoryDetailBean.getHitCount()) + "\r\n" +
                        getActivity().getString(R.string.text_xiazaicisu) + "：" + categoryDetailBean.getDownCount() + "\r\n" +
                        getActivity().getString(R.string.text_price) + "：" + String.valueOf(categoryDetailBean.getLitPrice()) + getActivity().getString(R.string.unit_yuan)
        );

        //收藏
        final Button shoucangBtn = (Button) rl.findViewById(R.id.btn_shoucang);
        // Shows "add" at once, then asks the server for the real state.
        loadFavorite(shoucangBtn);
        shoucangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, a listener is registered so the button reads the favourite
                // state again after login. The tap itself is not carried out.
                if (!UserManager.getInstance().isLogin()) {
                    PublicDao.addLoginStatusListener(favoriteLoginListener = new UserLoginListener() {
                        @Override
                        public void onLoginStatusChanged() {
                            loadFavorite(shoucangBtn);
                        }
                    });
                    ControllerManager.getInstance().startLogin(activity);
                } else {
                    changeFavorite(shoucangBtn);
                }
            }
        });

        //在线阅读
        rl.findViewById(R.id.btn_yuedu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading online needs no login or payment at this point.
                ControllerManager.getInstance().startCategoryYuedu(activity, getCategoryId());
            }
        });

        final Button xiazaiBtn = (Button) rl.findViewById(R.id.btn_xiazai);
        // Without external storage the download button is greyed and disabled. Its click listener
        // is still attached below, but a disabled button receives no clicks.
        if (GB_FileUtils.getSDPath() == null) {
            xiazaiBtn.setText(getActivity().getString(R.string.text_no_sdcard));
            xiazaiBtn.setEnabled(false);
            xiazaiBtn.setBackgroundResource(R.drawable.bg_btn_666666);
        } else {
            // didDownload is asked with type 1, the same 1 that download is given below. The
            // answer decides between opening the file and downloading it.
            if (BookManager.getInstance().didDownload(getCategoryId(), 1)) {
                xiazaiBtn.setText(getActivity().getString(R.string.text_open_pdf));
                xiazaiBtn.setBackgroundResource(R.drawable.bg_btn);
            } else {
                xiazaiBtn.setText(getActivity().getString(R.string.text_download));
                xiazaiBtn.setBackgroundResource(R.drawable.bg_btn);
            }
        }
        xiazaiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //用户是否登录
                if (!UserManager.getInstance().isLogin()) {
                    // After login only the button label is refreshed, so the user has to tap again
                    // to download.
                    PublicDao.addLoginStatusListener(xiazaiLoginListener = new UserLoginListener() {
                        @Override
                        public void onLoginStatusChanged() {
                            if (BookManager.getInstance().didDownload(getCategoryId(), 1)) {
                                xiazaiBtn.setText(getActivity().getString(R.string.text_open_pdf));
                                xiazaiBtn.setBackgroundResource(R.drawable.bg_btn);
                            } else {
                                xiazaiBtn.setText(getActivity().getString(R.string.text_download));
                                xiazaiBtn.setBackgroundResource(R.drawable.bg_btn);
                            }
                        }
                    });
                    ControllerManager.getInstance().startLogin(activity);
                } else {
                    // A file that is already downloaded opens directly, with no payment check.
                    if (BookManager.getInstance().didDownload(getCategoryId(), 1)) {
                        ControllerManager.getInstance().startCategoryXiazai(activity, getCategoryId());
                    } else {
                        // onDidPay(true) means a payment was just made, so a first-download notice
                        // is shown before the Wi-Fi step. false means no payment was needed, and
                        // the flow goes straight on.
                        checkPay(new CheckPayResult() {
                                     @Override
                                     public void onDidPay(boolean didPay) {

                                         if (didPay) {

                                             new AlertDialog.Builder(activity).setTitle(getActivity().getString(R.string.dialog_category_detail_first_download_title))
                                                     .setPositiveButton(getActivity().getString(R.string.dialog_zhidaole), new DialogInterface.OnClickListener() {
                                                         @Override
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             // The download starts only from this button.
                                                             // Dismissing the notice any other way starts
                                                             // nothing.
                                                             wifiDownload(xiazaiBtn);
                                                         }
                                                     }).create().show();
                                         } else {
                                             wifiDownload(xiazaiBtn);
                                         }

                                     }
                                 }

                                , categoryDetailBean.getLitPrice(), "download");
                    }
                }

            }
        });

        // Info page first, tool page second; this order is the pager's page order.
        mListLayouts.add(rl);
        mListLayouts.add(toolLayout);
    }

    /**
     * With the "download only on Wi-Fi" setting on and no Wi-Fi, asks first; accepting turns the
     * setting off.
     */
    private void wifiDownload(final Button xiazaiBtn) {
        // Asks only when Wi-Fi-only downloads are set and the active network is not Wi-Fi.
        // Cancelling drops this download.
        if (UserManager.getInstance().getWifi() && !isWifi(activity)) {
            new AlertDialog.Builder(activity).setTitle(R.string.dialog_3g_downliad_title).setMessage(R.string.dialog_3g_downliad_message)
                    .setPositiveButton(R.string.dialog_hao, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserManager.getInstance().setWifi(false);
                            download(getCategoryId(), getSearchTitle(), xiazaiBtn);
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .create().show();
        } else {
            download(getCategoryId(), getSearchTitle(), xiazaiBtn);
        }
    }

    private void download(final String id, final String title, final Button xiazaiBtn) {
        // The dialog stays up until BookManager reports success or error.
        GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_download), activity);

        // runOnUiThread runs the Runnable right away when it is called on the UI thread, as it is
        // from these click handlers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookManager.getInstance().download(id, 1, title, xiazaiBtn, new ReceiptListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        xiazaiBtn.setText(getActivity().getString(R.string.text_open_pdf));
                        xiazaiBtn.setBackgroundResource(R.drawable.bg_btn);
                        // On success the label switches to open, and the reader starts at once for
                        // the same id.
                        ControllerManager.getInstance().startCategoryXiazai(activity, id);
                    }

                    @Override
                    public void onError(Object o) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        // On error the label keeps its download text, so the user can tap again.
                        GB_AlertUtils.alertMsgInContext(getActivity().getString(R.string.alert_download_error));
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether this item is in the user's favourites; logged out it shows "add".
     */
    private void loadFavorite(final Button shoucangBtn) {
        // The label is reset to add first, so it reads add when logged out or offline.
        setFavorite(shoucangBtn, false);
        if (!UserManager.getInstance().isLogin() || !GB_NetWorkUtils.checkNetWork()) return;
        GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().categoryIsFavorite(getCategoryId()), 1, new GH_NetWorkListener() {
            @Override
            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                // A failed answer leaves the add label, with no alert.
                if (UrlManager.getInstance().isSuccessNoAlert(response.getResultStr())) {
                    setFavorite(shoucangBtn, UrlManager.getInstance().getDataBoolean(response.getResultStr()));
                }
            }

            @Override
            public void GB_requestDidFailed(int requestCode) {
            }
        });
    }

    private void changeFavorite(final Button shoucangBtn) {
        if (!GB_NetWorkUtils.checkNetWork()) return;
        // The action is fixed from the state at tap time and captured for the callback. For
        // example, with favorite false the add request is sent, and on success the state is set to
        // true.
        final boolean add = !favorite;
        GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_exeing), activity);
        GB_NetWorkUtils.startGetAsyncRequest(add ? UrlManager.getInstance().categoryAddFavorites(getCategoryId(), getSearchTitle())
                : UrlManager.getInstance().categoryCancelFavorites(getCategoryId()), 1, new GH_NetWorkListener() {
            @Override
            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
                // On a failed answer the state and the label stay as they were.
                if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                    setFavorite(shoucangBtn, add);
                    GB_AlertUtils.alertMsgInContext(getActivity().getString(add ? R.string.alert_favorite_add_success : R.string.alert_favorite_cancel_success));
                }
            }

            @Override
            public void GB_requestDidFailed(int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
            }
        });
    }

    private void setFavorite(Button shoucangBtn, boolean favorite) {
        // The field and the label always change together, so the next tap picks the opposite
        // request.
        this.favorite = favorite;
        shoucangBtn.setText(getActivity().getString(favorite ? R.string.text_favorite_cancel : R.string.text_favorite_add));
    }

    /**
     * PayPal: fetches the order, keeps it with the pay callback, and starts PayPal's payment screen
     * with request code 1. CategoryDetailActivity.onActivityResult reads the confirmation, reports
     * it to the server and then calls the callback.
     */
    private void paypal(final CheckPayResult result) {
        GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_loading), activity);
        // The order request names the "literature" type, as every payment request in this adapter
        // does.
        GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().paypal(getCategoryId(), "literature", activity), 1, new GH_NetWorkListener() {
            @Override
            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
                if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                    // Stored before startActivityForResult, so they are already in place when the
                    // result comes back.
                    setUserOrderPayPalPayBean(UrlManager.getInstance().getDataObj(response.getResultStr(), UserOrderPayPalPayBean.class));
                    setPaypalCheckPayResult(result);
                    activity.startActivityForResult(new Intent(activity, PaymentActivity.class), 1);
                }
            }

            @Override
            public void GB_requestDidFailed(int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
            }
        });
    }

    /**
     * Decides whether a download needs payment and, if it does, runs the chosen payment. result
     * gets false when no payment is due (a price of 0, or a true answer from the server) and true
     * after a successful payment. Offline, or when the check fails, it is never called. price is
     * text parsed as a float, so "0" and "0.00" both count as free, while "12.5" goes to the
     * server check.
     */
    private void checkPay(final CheckPayResult result, final String price, final String downloadType) {

        // Offline, the tap does nothing at all.
        if (!GB_NetWorkUtils.checkNetWork()) return;

        if(Float.parseFloat(price) == 0.0f){
            result.onDidPay(false);
            return;
        }
        // This progress dialog covers only the server check; each payment branch shows its own.
        GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_loading), activity);
        GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().isPay(getCategoryId(), "literature", downloadType), 1, new GH_NetWorkListener() {
            @Override
            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
                // A failed check ends the flow without an alert.
                if (!UrlManager.getInstance().isSuccessNoAlert(response.getResultStr())) return;
                // A true data value skips payment and reports false, the same as a free item.
                // False opens the payment choice.
                if (UrlManager.getInstance().getDataBoolean(response.getResultStr())) {
                    result.onDidPay(false);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.dialog_pay_title));
                    // The list position picks the method: 0 text_pay_alipay, 1 text_pay_wechat, 2
                    // text_pay_tongyong, 3 text_pay_chongzhika and 4 text_pay_paypal. The which
                    // checks below depend on this order.
                    String[] items = {getActivity().getString(R.string.text_pay_alipay), getActivity().getString(R.string.text_pay_wechat), getActivity().getString(R.string.text_pay_tongyong), getActivity().getString(R.string.text_pay_chongzhika), getActivity().getString(R.string.text_pay_paypal)};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Each SDK branch first asks the server for an order for this item,
                            // then hands that order to the SDK.
                            if (which == 0) {
                                GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_loading), activity);
                                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().alipay(getCategoryId(), "literature", activity), 1, new GH_NetWorkListener() {
                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();

                                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                            final UserOrderAlipayBean userOrderAlipayBean = UrlManager.getInstance().getDataObj(response.getResultStr(), UserOrderAlipayBean.class);

                                            // A Handler made without a looper argument binds to
                                            // the thread that creates it, which here is the one
                                            // running this callback. The pay thread reports back
                                            // to it.
                                            Handler mHandler = new Handler() {
                                                @SuppressWarnings("unused")
                                                public void handleMessage(Message msg) {
                                                    // what 1 carries the result map from payV2, sent by
                                                    // the pay thread below.
                                                    switch (msg.what) {
                                                        case 1:
                                                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                                                            Log.e("CategoryPay", "payresu:" + payResult.getMemo() + ":::" + payResult.getResultStatus() + "::::" + payResult.getResult());
                                                            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                                                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                                                            // Any status other than the one checked below leaves
                                                            // the callback uncalled, so nothing is downloaded.
                                                            String resultStatus = payResult.getResultStatus();
                                                            // 判断resultStatus 为9000则代表支付成功
                                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                                                result.onDidPay(true);
                                                            }
                                                            break;
                                                        case 2:
                                                            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                                                            String resultStatus2 = authResult.getResultStatus();

                                                            // 判断resultStatus 为“9000”且result_code
                                                            // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                                                            if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                                                // 获取alipay_open_id，调支付时作为参数extern_token 的value
                                                                // 传入，则支付账户为该授权账户
                                                            } else {
                                                                // 其他状态值则为授权失败
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }

                                                ;
                                            };

                                            // The order parameters and their signature are built
                                            // on the device from the server's order bean, using
                                            // the key field it carries. The final string is
                                            // orderParam, then "&", then sign.
                                            Map<String, String> paramsAuth = OrderInfoUtil2_0.buildOrderParamMap(userOrderAlipayBean.getAppid(), false, userOrderAlipayBean);
                                            final String orderParam = OrderInfoUtil2_0.buildOrderParam(paramsAuth);

                                            String sign = OrderInfoUtil2_0.getSign(paramsAuth, userOrderAlipayBean.getPrivatekey(), false);
                                            final String orderInfo = orderParam + "&" + sign;

                                            // payV2 blocks until the payment ends, so it runs on a
                                            // new thread and returns its map through mHandler with
                                            // what set to 1.
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    // 构造PayTask 对象
                                                    PayTask alipay = new PayTask(CategoryDetailPagerAdapter.this.activity);
                                                    // 调用支付接口，获取支付结果
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                    Log.i("msp", result.toString());

                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        }
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int requestCode) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    }
                                });
                            } else if (which == 1) {
                                GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_loading), activity);
                                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().weixin(getCategoryId(), "literature", activity), 1, new GH_NetWorkListener() {
                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();

                                        Log.e("CategoryPay", "res:" + response.getResultStr());
                                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                            UserOrderWeixinPayBean userOrderWeixinPayBean = UrlManager.getInstance().getDataObj(response.getResultStr(), UserOrderWeixinPayBean.class);

                                            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);

                                            api.registerApp("YOUR_WECHAT_APP_ID");
                                            // Every PayReq field except packageValue comes from
                                            // the server's order bean.
                                            PayReq req = new PayReq();
                                            req.appId = userOrderWeixinPayBean.getAppid();
                                            req.partnerId = userOrderWeixinPayBean.getPartnerid();
                                            req.prepayId = userOrderWeixinPayBean.getPrepayid();
                                            req.packageValue = "Sign=WXPay";
                                            req.nonceStr = userOrderWeixinPayBean.getNoncestr();
                                            req.timeStamp = userOrderWeixinPayBean.getTimestamp();
                                            req.sign = userOrderWeixinPayBean.getSign();
                                            api.sendReq(req);
                                        }
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int requestCode) {
                                    }
                                });
                            } else if (which == 4) {
                                // PayPal finishes through the owning activity, which calls result
                                // later.
                                paypal(result);
                            } else {
                                //余额
                                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().balance(), 1, new GH_NetWorkListener() {
                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        if (!UrlManager.getInstance().isSuccessNoAlert(response.getResultStr())) return;
                                        BalanceBean data = UrlManager.getInstance().getDataObj(response.getResultStr(), BalanceBean.class);

                                        // Choices 2 and 3 both arrive here. The confirm message
                                        // shows the chosen balance (common for 2, virtual for 3)
                                        // and the price, which is turned into a Float for the
                                        // format.
                                        new AlertDialog.Builder(activity).setTitle(getActivity().getString(R.string.dialog_buy_title)).setMessage(getActivity().getString(R.string.dialog_buy_message, which == 2 ? data.getCommonAccountbalance() : data.getVirtualAccountbalance(), Float.valueOf(price)))
                                                .setPositiveButton(getActivity().getString(R.string.dialog_queren), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which_) {

                                                        GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_loading), activity);
                                                        // which still refers to the payment choice, because
                                                        // the confirm button's own index is named which_ and
                                                        // does not hide it. Choice 2 pays with "Common" and
                                                        // choice 3 with "VIRTUAL".
                                                        GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().categoryYueEPay(getCategoryId(), (which == 2 ? "Common" : "VIRTUAL"), "literature"), 1, new GH_NetWorkListener() {
                                                            @Override
                                                            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                                                GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                                if (UrlManager.getInstance().isSuccess(response.getResultStr())) {

                                                                    // Only a successful balance payment reports true,
                                                                    // which leads to the first-download notice.
                                                                    result.onDidPay(true);

                                                                }
                                                            }

                                                            @Override
                                                            public void GB_requestDidFailed(int requestCode) {
                                                                GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                            }
                                                        });
                                                    }
                                                }).setNegativeButton(getActivity().getString(R.string.dialog_cancel), null).create().show();
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int requestCode) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    }
                                });
                            }

                        }
                    });
                    builder.show();

                }
            }

            @Override
            public void GB_requestDidFailed(int requestCode) {
                GB_ProgressUtils.getIntance().dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as instantiateItem returns it.
        return view == object;
    }

    /**
     * Unregisters the login listeners this adapter added.
     */
    public void onDestroy() {
        PublicDao.removeLoginStatusListener(favoriteLoginListener);
        PublicDao.removeLoginStatusListener(xiazaiLoginListener);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<View> getmListLayouts() {
        return mListLayouts;
    }

    public void setmListLayouts(List<View> mListLayouts) {
        this.mListLayouts = mListLayouts;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public UserLoginListener getXiazaiLoginListener() {
        return xiazaiLoginListener;
    }

    public UserLoginListener getFavoriteLoginListener() {
        return favoriteLoginListener;
    }

    public UserOrderPayPalPayBean getUserOrderPayPalPayBean() {
        return userOrderPayPalPayBean;
    }

    public void setUserOrderPayPalPayBean(UserOrderPayPalPayBean userOrderPayPalPayBean) {
        this.userOrderPayPalPayBean = userOrderPayPalPayBean;
    }

    public CheckPayResult getPaypalCheckPayResult() {
        return paypalCheckPayResult;
    }

    public void setPaypalCheckPayResult(CheckPayResult paypalCheckPayResult) {
        this.paypalCheckPayResult = paypalCheckPayResult;
    }

    /**
     * True only when an active network exists and its type is Wi-Fi. Having no active network
     * counts as not Wi-Fi.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    /**
     * No pager state is saved, and restoreState ignores what it receives, so the pages always come
     * from setDataSource.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Result of checkPay: true after a payment made in this flow, false when none was needed.
     */
    public interface CheckPayResult {

        void onDidPay(boolean didPay);
    }
}
