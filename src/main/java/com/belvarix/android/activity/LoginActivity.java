/*
 * Login screen that checks the privacy-agreement box and the user name and password fields. It
 * then sends a GET login request with a platform value chosen by a radio group. On success the
 * response's data string goes to UserManager.login and the screen closes. Two underlined links
 * open the privacy policy and the user agreement in a web screen. On a device whose Wi-Fi MAC
 * address equals one fixed value, the user name is set to "tester" and the password is taken from
 * a system property.
 */
package com.belvarix.android.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are bound in initFrame and read by onClick when validating and sending the login
     * request.
     */
    private EditText        usernameEdit , passwordEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFrame();
    }

    /**
     * Must run after setContentView in onCreate, since every view here is looked up by id.
     */
    private void initFrame() {
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);

        /**隐私协议*/
        findViewById(R.id.text_privacy_agreement_underline).setOnClickListener(
                view -> ControllerManager.getInstance().startWeb(this, getString(R.string.title_user_privacy), UrlManager.getInstance().yszc())
        );

        /**用户协议*/
        findViewById(R.id.text_user_agreement_underline).setOnClickListener(
                view -> ControllerManager.getInstance().startWeb(this, getString(R.string.title_user_agreement), UrlManager.getInstance().yhxy())
        );

        // The password field keeps the default typeface while its text is masked by the
        // transformation method.
        passwordEdit.setTypeface(Typeface. DEFAULT ) ;
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        // The MAC is compared as an exact string; a null result skips the prefill.
        String mac = getLocalMacAddressFromWifiInfo(this);
        if (mac != null && mac.equals("0a:00:00:00:00:01")) {
            usernameEdit.setText("tester");
            // The test account's password is not in the app; it comes from the system property login.test.password.
            passwordEdit.setText(System.getProperty("login.test.password", ""));
        }

        /**设置下划线*/
        String privacyStr = getString(R.string.text_user_login_privacy_agreement);
        SpannableString privacySpanableStr = new SpannableString(privacyStr);
        // The underline covers the whole string, from index 0 to its length.
        privacySpanableStr.setSpan(new UnderlineSpan(), 0, privacyStr.length(), 0);
        TextView privacyView=((TextView) findViewById(R.id.text_privacy_agreement_underline));
        privacyView.setText(privacySpanableStr);

        String userStr = getString(R.string.text_user_login_user_agreement);
        SpannableString userSpanableStr = new SpannableString(userStr);
        userSpanableStr.setSpan(new UnderlineSpan(), 0, userStr.length(), 0);
        TextView userView=((TextView) findViewById(R.id.text_user_agreement_underline));
        userView.setText(userSpanableStr);
    }

    private void resignFirstResponder() {
        GB_ToolUtils.resignFirstResponder(this , usernameEdit);
        GB_ToolUtils.resignFirstResponder(this , passwordEdit);
    }
    
    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-ifs; the view ids differ, so only one branch
        // acts per click.
        if(view.getId() == R.id.btn_close)
            ActivityManager.getInstance().popActivity();
        if(view.getId() == R.id.btn_reg) {
            ControllerManager.getInstance().startRegMobile(this);
        }

        if(view.getId() == R.id.btn_login) {
            // Checks run in order (agreement, then blank user name, then blank password), and the
            // first failure shows its alert and stops.
            CheckBox checkbox=(CheckBox)findViewById(R.id.checkbox_privacy_agreement);
            if(!checkbox.isChecked()){
                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_agreement_not_checked));
                return ;
            }

            if(GB_StringUtils.isBlank(usernameEdit.getText().toString())) {
                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_null));
                return ;
            }

            if(GB_StringUtils.isBlank(passwordEdit.getText().toString())) {
                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_password_null));
                return ;
            }

            // When checkNetWork returns false no request is sent and the fields keep their text.
            if(GB_NetWorkUtils.checkNetWork()) {
                resignFirstResponder();
                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_login),this);
                RadioGroup group = (RadioGroup) findViewById(R.id.radio_plat);
                // The platform is "interface" only when radio_plat_interface is checked; any other
                // choice, including none (id -1), sends "interfaceBranch".
                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().login(usernameEdit.getText().toString() ,
                                                                        passwordEdit.getText().toString() ,
                                                                        group.getCheckedRadioButtonId() == R.id.radio_plat_interface ? "interface" : "interfaceBranch"),
												       1, new GH_NetWorkListener() {
												           @Override
												           public void GB_requestDidSuccess(GB_Response response, int requestId) {
																   GB_ProgressUtils.getIntance().dismissProgressDialog();
																   // On a server-reported failure the screen stays open
																   // so the user can retry.
																   if(!UrlManager.getInstance().isSuccess(response.getResultStr()))
																	   return ;

                                                                   // The session is handed to UserManager before the
                                                                   // screen is popped.
                                                                   UserManager.getInstance().login(UrlManager.getInstance().getDataStr(response.getResultStr()));

														   ActivityManager.getInstance().popActivity();
												           }

												           @Override
												           public void GB_requestDidFailed(int requestId) {
												               GB_ProgressUtils.getIntance().dismissProgressDialog();
												           }
												       });

            }
        }
    }

    /**
     * 通过wifi获取本地物理地址
     */
    public static String getLocalMacAddressFromWifiInfo(Context context){
        // Uses the system Wi-Fi service; the value returned is whatever WifiInfo reports and may
        // be null, which initFrame checks for.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }
}
