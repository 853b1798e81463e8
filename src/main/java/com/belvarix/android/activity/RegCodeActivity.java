/*
 * Collects a username, a verification code and a password twice, checks them locally and sends a
 * registration request. The mobile value comes from the "title" extra and type from the "type"
 * extra, defaulting to 1, and both go unchanged into the register URL. On success it removes that
 * value's send-time entry from PublicDao.codeTimeData and logs in with the response's data string.
 * It then calls ActivityManager.popPassActivity with LoginActivity.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_TitleEidtRowView;
import com.belvarix.android.R;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

import java.util.regex.Pattern;

public class RegCodeActivity extends BaseActivity implements OnClickListener {

	private GB_TitleEidtRowView codeEdit,pwdEdit,repwdEdit,usernameEdit;
	private String mobile;
	private int type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_code);
		mobile = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 1);
		initFrame();
	}
	/**
	 * 初始化视图
	 */
	private void initFrame() {
		NavUtils.setTitle(getString(R.string.title_reg_mobile), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		codeEdit = (GB_TitleEidtRowView) findViewById(R.id.edit_code);
		pwdEdit = (GB_TitleEidtRowView) findViewById(R.id.edit_password);
		usernameEdit =(GB_TitleEidtRowView) findViewById(R.id.edit_username);
		repwdEdit = (GB_TitleEidtRowView) findViewById(R.id.edit_re_password);
		
		// The visible-password input type keeps a plain text keyboard, while the transformation
		// method set next masks the characters on screen.
		pwdEdit.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pwdEdit.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		repwdEdit.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		repwdEdit.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		findViewById(R.id.btn_code).setOnClickListener(this);
	}

	/**
	 * 处理输入框失去焦点
	 */
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, codeEdit.getEdit());
		GB_ToolUtils.resignFirstResponder(this, pwdEdit.getEdit());
		GB_ToolUtils.resignFirstResponder(this, repwdEdit.getEdit());
		GB_ToolUtils.resignFirstResponder(this, usernameEdit.getEdit());
	}
	
	/**
	 * 点击
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.btn_code){
			// Releases input focus from all four fields before any alert or progress dialog is
			// shown.
			resignFirstResponder();
			
			// Checks run in a fixed order and stop at the first failure, so each tap shows at most
			// one alert: blank fields first, then formats, then the password match.
			if(GB_StringUtils.isBlank(usernameEdit.getEdit().getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_username_null));
			}else if(GB_StringUtils.isBlank(codeEdit.getEdit().getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_code_null));
			}else if(GB_StringUtils.isBlank(pwdEdit.getEdit().getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_password_null));
			}else if(!Pattern.matches("[a-zA-Z0-9_]{4,16}", usernameEdit.getEdit().getText().toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_username_error));
			}else if(!Pattern.matches("[0-9]{6}", codeEdit.getEdit().getText().toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_code_error));
			}else if(!Pattern.matches(".{6,16}", pwdEdit.getEdit().getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_pwd_error));
			}else if(!pwdEdit.getEdit().getText().toString().equals(repwdEdit.getEdit().getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_repassword_error));
			}else if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().userRegister(type, usernameEdit.getEdit().getText().toString(), pwdEdit.getEdit().getText().toString(), codeEdit.getEdit().getText().toString(), mobile), 1, new GH_NetWorkListener() {
					@Override
					public void GB_requestDidSuccess(GB_Response response, int requestId) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
						if(UrlManager.getInstance().isSuccess(response.getResultStr())){
							// The map is shared with RegMobileActivity, which writes to it under
							// the same lock. Removing the entry means a later code request for
							// this value is sent again instead of being skipped.
							synchronized (PublicDao.codeTimeData) {
								PublicDao.codeTimeData.remove(mobile);
							}
							// The response's data string is handed to UserManager as is.
							UserManager.getInstance().login(UrlManager.getInstance().getDataStr(response.getResultStr()));
							ActivityManager.getInstance().popPassActivity(LoginActivity.class);
						}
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
	 * Empty override, because this screen sets no right navigation button.
	 */
	public void onClickRight() {
		
	}
	
}
