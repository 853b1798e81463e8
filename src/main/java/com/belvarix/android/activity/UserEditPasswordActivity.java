/*
 * Lets the signed-in user change their password using three masked password rows that are set up
 * once in initFrame. Tapping the done button checks the rows in a fixed order: current password
 * present, new password present, then confirmation equal to the new one. The check stops at the
 * first failure with an alert. Only after that, and only when GB_NetWorkUtils reports a network,
 * is an asynchronous GET built by UrlManager.editPassword from the stored user name and the two
 * passwords. A progress dialog covers the wait and is dismissed in both callbacks.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

public class UserEditPasswordActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Rows for the current, new and repeated password. They are looked up in initFrame and read on
	 * every tap, so they must be set before onClick runs.
	 */
	private GB_TitleEidtRowView pwdEidt, newpwdEidt, repwdEidt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	/**
	 * 初始化界面
	 */
	private void initFrame() {
		// The layout must be inflated first, because every findViewById below looks inside it and
		// the title and back button are placed in it.
		setContentView(R.layout.activity_edit_pwd);
		NavUtils.setTitle(getString(R.string.title_user_edit_password), Color.WHITE,
				this.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		pwdEidt = (GB_TitleEidtRowView) findViewById(R.id.password);
		newpwdEidt = (GB_TitleEidtRowView) findViewById(R.id.newpassword);
		repwdEidt = (GB_TitleEidtRowView) findViewById(R.id.repassword);
		// A text password input type sets a monospace font, so it comes before the typefaces.
		repwdEidt.getEdit().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEidt.getEdit().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newpwdEidt.getEdit().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Each edit gets the default typeface back after its input type is set, plus a mask
		// transformation so typed characters show as dots.
		pwdEidt.getEdit().setTypeface(Typeface.DEFAULT);
		pwdEidt.getEdit().setTransformationMethod(
				new PasswordTransformationMethod());
		newpwdEidt.getEdit().setTypeface(Typeface.DEFAULT);
		newpwdEidt.getEdit().setTransformationMethod(
				new PasswordTransformationMethod());
		repwdEidt.getEdit().setTypeface(Typeface.DEFAULT);
		repwdEidt.getEdit().setTransformationMethod(
				new PasswordTransformationMethod());
		repwdEidt
				.getEdit()
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		newpwdEidt
				.getEdit()
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdEidt
				.getEdit()
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Only the done button is routed to onClick from here.
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	/** 隐藏输入软键盘 */
	private void resignFirstResponder() {
		// All three edits are passed because any of them may hold focus when the button is tapped.
		GB_ToolUtils.resignFirstResponder(this, pwdEidt.getEdit());
		GB_ToolUtils.resignFirstResponder(this, newpwdEidt.getEdit());
		GB_ToolUtils.resignFirstResponder(this, repwdEidt.getEdit());
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through and nothing happens.
		if (v.getId() == R.id.btn_done) {
			resignFirstResponder();
			// A blank current password and a blank new password share the same alert text, so the
			// user sees one message for either case.
			if (GB_StringUtils.isBlank(pwdEidt.getEdit().getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_password_null));
				return;
			}
			if (GB_StringUtils
					.isBlank(newpwdEidt.getEdit().getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_password_null));
				return;
			}
			// The new password is already known to be non-blank here, so an empty confirmation
			// always fails this test. The strings must match exactly: "abc1" and "abc1 " differ by
			// a space and trigger the mismatch alert.
			if (!repwdEidt.getEdit().getText().toString()
					.equals(newpwdEidt.getEdit().getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_repassword_error));
				return;
			}

			// Without a network the tap ends here with no request, no dialog and no alert from
			// this method.
			if (GB_NetWorkUtils.checkNetWork()) {
				resignFirstResponder();
				GB_ProgressUtils
						.getIntance()
						.showProgressDialog(
								null,
								getString(R.string.progress_loading),
								UserEditPasswordActivity.this);
				// Flag 1 is passed with the request; the callbacks receive it but never look at
				// it.
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance()
						.editPassword(
								UserManager.getInstance().getUserName(),
								pwdEidt.getEdit().getText().toString(),
								newpwdEidt.getEdit().getText().toString()), 1,
						new GH_NetWorkListener() {

							@Override
							public void GB_requestDidSuccess(GB_Response result,
									int flag) {
								GB_ProgressUtils.getIntance()
										.dismissProgressDialog();
								// Only a reply that UrlManager judges successful updates the
								// session and leaves the screen. Otherwise the dialog just closes
								// and the fields keep what was typed.
								if (UrlManager.getInstance().isSuccess(
										result.getResultStr())) {
									// The data string of the reply is handed to UserManager.login
									// before the screen is popped.
									UserManager.getInstance().login(
											UrlManager
													.getInstance()
													.getDataStr(
															result.getResultStr()));
									ActivityManager.getInstance()
											.popActivity();
								}
							}

							@Override
							public void GB_requestDidFailed(int flag) {
								// A failed request only dismisses the dialog; no message is shown
								// from here and done can be tapped again.
								GB_ProgressUtils.getIntance()
										.dismissProgressDialog();
							}
						});
			}
		}
	}

	/**
	 * These getters and setters expose the three rows. A row replaced through a setter is the one
	 * that onClick and resignFirstResponder read next.
	 */
	public GB_TitleEidtRowView getPwdEidt() {
		return pwdEidt;
	}

	public void setPwdEidt(GB_TitleEidtRowView pwdEidt) {
		this.pwdEidt = pwdEidt;
	}

	public GB_TitleEidtRowView getNewpwdEidt() {
		return newpwdEidt;
	}

	public void setNewpwdEidt(GB_TitleEidtRowView newpwdEidt) {
		this.newpwdEidt = newpwdEidt;
	}

	public GB_TitleEidtRowView getRepwdEidt() {
		return repwdEidt;
	}

	public void setRepwdEidt(GB_TitleEidtRowView repwdEidt) {
		this.repwdEidt = repwdEidt;
	}

}
