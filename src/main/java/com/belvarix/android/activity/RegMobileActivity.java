/*
 * First registration step: the user chooses the phone or email tab, enters a value, accepts the
 * agreement checkbox and requests a verification code. On success, ControllerManager.startRegCode
 * moves on. Both tabs share one edit field. type is 1 for phone and 2 for email, and mobile and
 * email hold the text of the hidden tab so that switching back restores it. PublicDao.codeTimeData
 * maps each value sent to its send time, so a repeat within 60 seconds skips the request.
 * RegCodeActivity removes the entry after a successful registration. The two agreement labels open
 * web pages.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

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
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

public class RegMobileActivity extends BaseActivity implements OnClickListener {

	private GB_TitleEidtRowView mobileEdit;
	/**
	 * Starts at 1, so phone is the initial tab and the first email tap performs the text swap.
	 */
	private int type = 1;
	/**
	 * Holds the phone text only while the email tab is shown, and email does the reverse. Both are
	 * null before the first switch, so the first swap shows an empty field.
	 */
	private String mobile;
	private String email;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_mobile);
		initFrame();
	}
	
	/**
	 * 初始化视图
	 */
	private void initFrame() {
		NavUtils.setTitle(getString(R.string.title_reg_mobile), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		mobileEdit = (GB_TitleEidtRowView) findViewById(R.id.edit_mobile);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.phone_reg).setOnClickListener(this);
		findViewById(R.id.email_reg).setOnClickListener(this);
		findViewById(R.id.text_privacy_agreement).setOnClickListener(this);
		findViewById(R.id.text_user_agreement).setOnClickListener(this);
		
		String privacy_agreement = getString(R.string.text_user_login_privacy_agreement);
		SpannableString privacySpan = new SpannableString(privacy_agreement);
		UnderlineSpan privacyUnderline = new UnderlineSpan();
		// Underlines the whole label so the agreement text reads as a link, and the user agreement
		// label below gets the same.
		privacySpan.setSpan(privacyUnderline, 0, privacy_agreement.length(), 0);
		((TextView)findViewById(R.id.text_privacy_agreement)).setText(privacySpan);

		String user_agreement = getString(R.string.text_user_login_user_agreement);
		SpannableString userSpan = new SpannableString(user_agreement);
		UnderlineSpan userUnderline = new UnderlineSpan();
		userSpan.setSpan(userUnderline, 0, user_agreement.length(), 0);
		((TextView)findViewById(R.id.text_user_agreement)).setText(userSpan);
	}


	/**
	 * 处理输入框焦点
	 */
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, mobileEdit.getEdit());
	}


	/**
	 * 点击
	 */
	public void onClick(View v) {
		// Agreement labels are handled first. Every other registered view falls through to the tab
		// and next-button branches.
		if(v.getId()==R.id.text_privacy_agreement){
			ControllerManager.getInstance().startWeb(this, getResources().getString(R.string.title_user_privacy), UrlManager.getInstance().yszc());
		}else if(v.getId()==R.id.text_user_agreement){
			ControllerManager.getInstance().startWeb(this, getResources().getString(R.string.title_user_agreement), UrlManager.getInstance().yhxy());
		}else{
			final TextView email_reg=(TextView) findViewById(R.id.email_reg);
			final TextView phone_reg=(TextView) findViewById(R.id.phone_reg);
			if(v.getId() == R.id.email_reg){
				email_reg.setBackgroundResource(R.drawable.tool_bottom_border_highlighted);
				phone_reg.setBackgroundResource(R.drawable.tool_bottom_border_normal);
				email_reg.setTextColor(Color.parseColor("#ff8a00"));
				phone_reg.setTextColor(Color.parseColor("#333333"));
				mobileEdit.getTitle().setText(getString(R.string.text_user_reg_mobile_email));
				mobileEdit.getEdit().setHint(getString(R.string.hint_email));
				// Changing the input type switches the keyboard to an email layout, and the phone
				// branch switches back to a phone pad.
				mobileEdit.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				if(type != 2){
					type = 2;
					// Stores the phone text before showing the saved email text. The phone branch does
					// the same in reverse. Tapping the tab already shown keeps the text.
					mobile = mobileEdit.getEdit().getText().toString();
					mobileEdit.getEdit().setText(email);
				}
			}else if(v.getId() == R.id.phone_reg){
				email_reg.setBackgroundResource(R.drawable.tool_bottom_border_normal);
				phone_reg.setBackgroundResource(R.drawable.tool_bottom_border_highlighted);
				phone_reg.setTextColor(Color.parseColor("#ff8a00"));
				email_reg.setTextColor(Color.parseColor("#333333"));
				mobileEdit.getTitle().setText(getString(R.string.text_user_reg_mobile_phone));
				mobileEdit.getEdit().setHint(getString(R.string.hint_mobile));
				mobileEdit.getEdit().setInputType(InputType.TYPE_CLASS_PHONE);
				if(type != 1){
					type = 1;
					email = mobileEdit.getEdit().getText().toString();
					mobileEdit.getEdit().setText(mobile);
				}
			}else{
				// This last branch handles btn_next, the only other view given this listener.
				CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_privacy_agreement);
				if(!checkBox.isChecked()){
					GB_AlertUtils.alertMsgInContext(getString(R.string.alert_agreement_not_checked));
				}else if(GB_StringUtils.isBlank(mobileEdit.getEdit().getText().toString())){
					// The alert follows the current tab, so an empty field on the email tab gets
					// the email message.
					GB_AlertUtils.alertMsgInContext(getString(type == 1 ? R.string.alert_mobile_null : R.string.alert_email_null));
				}else{
					final String value = mobileEdit.getEdit().getText().toString();
					// 60秒内已发送过验证码则直接进入下一步
					if(PublicDao.codeTimeData.containsKey(value) && (System.currentTimeMillis() - PublicDao.codeTimeData.get(value)) / 1000 < 60){
						// Skipping ahead sends no request and needs no network check, and the
						// stored time stays unchanged.
						ControllerManager.getInstance().startRegCode(this, value, type);
					}else if(GB_NetWorkUtils.checkNetWork()){
						// Focus is released only on the path that sends a request.
						resignFirstResponder();
						GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
						// The server receives the channel as "phone" or "email", taken from type
						// at the time of the tap.
						GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().userSendMsg(type == 1 ? "phone" : "email", value), 1, new GH_NetWorkListener() {
							@Override
							public void GB_requestDidSuccess(GB_Response response, int requestId) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									synchronized (PublicDao.codeTimeData) {
										// The time is recorded only after a successful send, so a
										// failed send can be retried at once.
										PublicDao.codeTimeData.put(value, System.currentTimeMillis());
									}
									// The outer instance is needed inside the listener. value was
									// captured at the tap, but type is read when the response
									// arrives.
									ControllerManager.getInstance().startRegCode(RegMobileActivity.this, value, type);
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
		}
	}

	
	
}
