/*
 * Scans a QR code with a QrCode helper over a camera preview, then asks the user to confirm or
 * cancel a login. Each decoded string is sent with loginScan. On success it is kept in code and
 * the layout switches from scanning to the confirm panel; on any failure scanning restarts after
 * 1.5 seconds. Cancel sends loginScanCancel and goes back to scanning, Login sends
 * loginScanConfirm and closes the screen. The camera follows the activity's onResume and onPause.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.managers.GH_ActivityManager;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.belvarix.android.R;
import com.belvarix.android.lib.zxing.ViewfinderView;
import com.belvarix.android.listener.CallbackListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;
import com.belvarix.android.widget.QrCode;

public class LoginQRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created with the object and never reassigned here, so the null checks in onResume and
     * onPause always pass.
     */
    private QrCode qrCode = new QrCode();
    /**
     * The two values setLayout accepts; any other value leaves the layout unchanged.
     */
    private final int MODE_SCAN = 0, MODE_CONFIRM = 1;
    /**
     * Scanned string the server accepted; it stays null until the first successful scan and is
     * then sent by both buttons.
     */
    private String code ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate here, so BaseActivity's onCreate already runs
        // with these views in place.
        setContentView(R.layout.activity_qrcode);
        super.onCreate(savedInstanceState);
        setupFrame();
    }

    private void setupFrame() {
        NavUtils.setTitle(getString(R.string.text_scan) , Color.WHITE ,getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white ,this, this);
        ViewfinderView    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        SurfaceView       previewView = (SurfaceView) findViewById(R.id.preview_view);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        qrCode.setup(viewfinderView, previewView, this, new CallbackListener<String>() {
            @Override
            public void onSuccess(String url) {
                // A rejected or failed scan restarts the scanner, while an accepted one stores the
                // string and shows the confirm panel.
                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().loginScan(url), 1, new GH_NetWorkListener() {
                    @Override
                    public void GB_requestDidSuccess(GB_Response response, int requestId) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        if(!UrlManager.getInstance().isSuccess(response.getResultStr())){
                            resetQrCode();
                            return ;
                        }
                        code = url ;
                        setLayout(MODE_CONFIRM);
                    }

                    @Override
                    public void GB_requestDidFailed(int requestId) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        resetQrCode();
                    }
                });
            }
        });
    }

    /**
     * Sleeps 1500 ms on a background thread so the UI thread is not blocked. It then resets the
     * scanner on the UI thread, and only if qrCode still reports it is running.
     */
    private void resetQrCode() {
        new Thread(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                if(qrCode.isRun()){
                    qrCode.reset();
                }
            });
        }).start();
    }

    /**
     * MODE_SCAN shows the preview and gives both camera views fresh match-parent, centered params.
     * MODE_CONFIRM hides the preview and shows the result panel.
     */
    private void setLayout(int index) {
        if(index == MODE_SCAN){
            findViewById(R.id.preview_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.result_layout).setVisibility(View.GONE);
            // Both views fill the parent and are centered again.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            findViewById(R.id.preview_view).setLayoutParams(params);
            findViewById(R.id.viewfinder_view).setLayoutParams(params);
        }else if(index == MODE_CONFIRM) {
            findViewById(R.id.preview_layout).setVisibility(View.GONE);
            findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(qrCode != null)
            qrCode.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(qrCode != null)
            qrCode.onPause();
    }

    /**
     * Closes through GH_ActivityManager, while the other exits in this file use ActivityManager.
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        GH_ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClick(View view) {
        // A network failure also returns to scanning, but a server-reported failure leaves the
        // confirm panel on screen.
        if(view.getId() == R.id.btn_cancel) {
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().loginScanCancel(code), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int requestId) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    if(!UrlManager.getInstance().isSuccess(response.getResultStr())){
                        return ;
                    }
                    setLayout(MODE_SCAN);
                    resetQrCode();
                }

                @Override
                public void GB_requestDidFailed(int requestId) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    setLayout(MODE_SCAN);
                    resetQrCode();
                }
            });
        }

        // The screen closes on success and on a network failure; only a server-reported failure
        // keeps it open.
        if(view.getId() == R.id.btn_login) {
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().loginScanConfirm(code), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int requestId) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    if(!UrlManager.getInstance().isSuccess(response.getResultStr())){
                        return ;
                    }
                    ActivityManager.getInstance().popActivity();
                }

                @Override
                public void GB_requestDidFailed(int requestId) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    ActivityManager.getInstance().popActivity();
                }
            });
        }
    }
}
