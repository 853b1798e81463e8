/*
 * Redeems a recharge card from a card code and its password entered in two rows. Tapping done
 * checks that both are filled, the code first, then sends them through UrlManager.userRechargeCard
 * as an asynchronous GET while a progress dialog is shown. On a reply that UrlManager accepts as
 * successful, the activity sets RESULT_OK and calls ActivityManager.popActivity, so a caller
 * waiting for a result receives RESULT_OK. Any other outcome only closes the dialog.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.belvarix.android.utils.NavUtils;

public class UserRechrageActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Card password row. The getter and setter below expose it, and onClick reads whichever view
	 * it holds.
	 */
	private GB_TitleEidtRowView pwdEidt;
	/**
	 * Card code row. It is checked before the password, so a missing code is reported first.
	 */
	private GB_TitleEidtRowView codeEidt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	/**
	 * 初始化界面
	 */
	private void initFrame() {
		setContentView(R.layout.activity_recharge);
		NavUtils.setTitle(getString(R.string.title_user_rechrage), Color.WHITE, this
				.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		pwdEidt = (GB_TitleEidtRowView) findViewById(R.id.pwd);
		codeEidt = (GB_TitleEidtRowView) findViewById(R.id.code);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	/** 隐藏输入软键盘 */
	private void resignFirstResponder() {
		// Both edits are passed because either may hold focus when done is tapped.
		GB_ToolUtils.resignFirstResponder(this, pwdEidt.getEdit());
		GB_ToolUtils.resignFirstResponder(this, codeEidt.getEdit());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			resignFirstResponder();
			if (GB_StringUtils.isBlank(codeEidt.getEdit().getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_code_num_null));
				return;
			}
			if (GB_StringUtils.isBlank(pwdEidt.getEdit().getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_password_null));
				return;
			}
			// Without a network nothing is sent and this method shows no message.
			if (GB_NetWorkUtils.checkNetWork()) {
				resignFirstResponder();
				GB_ProgressUtils
						.getIntance()
						.showProgressDialog(
								null,
								getString(R.string.progress_loading),
								UserRechrageActivity.this);
				// The code comes first and the password second in the call, and flag 1 is passed
				// but never checked by the callbacks.
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance()
						.userRechargeCard(codeEidt.getEdit().getText().toString(),
								pwdEidt.getEdit().getText().toString()), 1,
						new GH_NetWorkListener() {

							@Override
							public void GB_requestDidSuccess(GB_Response result,
									int flag) {
								GB_ProgressUtils.getIntance()
										.dismissProgressDialog();
								if (UrlManager.getInstance().isSuccess(
										result.getResultStr())) {
									// The result is set before popActivity, so it is already in
									// place when the activity finishes.
									setResult(RESULT_OK);
									ActivityManager.getInstance()
											.popActivity();
								}
							}

							@Override
							public void GB_requestDidFailed(int flag) {
								// On failure only the dialog is closed; the fields keep their text
								// so done can be tapped again.
								GB_ProgressUtils.getIntance()
										.dismissProgressDialog();
							}
						});
			}
		}
	}

	public GB_TitleEidtRowView getPwdEidt() {
		return pwdEidt;
	}

	public void setPwdEidt(GB_TitleEidtRowView pwdEidt) {
		this.pwdEidt = pwdEidt;
	}

}
