/*
 * Shows the signed-in user's name, mobile number and email in three read-only rows. The rows are
 * filled once, when the screen is created, from the UserDataBean held by UserManager.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.dalvinor.android.widgets.GB_TitleEidtRowView;
import com.belvarix.android.R;
import com.belvarix.android.entity.UserDataBean;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	/**
	 * 初始化界面
	 */
	private void initFrame() {
		setContentView(R.layout.activity_user_info);
		NavUtils.setTitle(getString(R.string.title_user_info), Color.WHITE, this
				.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		// The bean is read once here, so later changes in UserManager do not show until the screen
		// is created again.
		UserDataBean bean = UserManager.getInstance().getUserDataBean();
		GB_TitleEidtRowView name = (GB_TitleEidtRowView) findViewById(R.id.name);
		GB_TitleEidtRowView mobile = (GB_TitleEidtRowView) findViewById(R.id.mobile);
		GB_TitleEidtRowView email = (GB_TitleEidtRowView) findViewById(R.id.email);
		name.getEdit().setText(bean.getUserName());
		mobile.getEdit().setText(bean.getMobile());
		email.getEdit().setText(bean.getEmail());
		// Disabling the edits keeps the rows for display only, so nothing can be typed into them.
		name.getEdit().setEnabled(false);
		mobile.getEdit().setEnabled(false);
		email.getEdit().setEnabled(false);
	}
}
