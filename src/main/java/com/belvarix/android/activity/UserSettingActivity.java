/*
 * Builds the settings screen and applies each choice at once. Each toggle of the Wi-Fi box is
 * written to UserManager, clear calls BookManager.clear, and logout clears the user and returns to
 * MainActivity. A language choice saves the locale string, rewrites the configuration of the
 * application's resources and of every open screen, then calls onRefresh on each screen so it
 * reads its strings again. Because onRefresh re-runs initFrame, this screen rebuilds its whole
 * layout when it is refreshed.
 */
package com.belvarix.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings: language, download only on Wi-Fi, clearing the downloaded files and logging
 * out. The language is saved under "k_local", which MyApplication applies at start.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	/**
	 * Called after a language change, so every label is read again.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		initFrame();
	}

	private void initFrame() {
		setContentView(R.layout.activity_user_setting);
		NavUtils.setTitle(getString(R.string.title_user_setting), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

		// The checked radio comes from the live locale: English for language "en", traditional for
		// country "TW", and simplified for anything else, including any other language.
		Locale locale = getResources().getConfiguration().locale;
		((RadioGroup) findViewById(R.id.language)).check(locale.getLanguage().equals("en") ? R.id.language_en
				: locale.getCountry().equals("TW") ? R.id.language_zh_tw : R.id.language_zh_cn);
		findViewById(R.id.language_zh_cn).setOnClickListener(this);
		findViewById(R.id.language_zh_tw).setOnClickListener(this);
		findViewById(R.id.language_en).setOnClickListener(this);

		CheckBox wifi = (CheckBox) findViewById(R.id.wifi);
		// The stored value is set before the listener is attached, so loading it does not write it
		// back.
		wifi.setChecked(UserManager.getInstance().getWifi());
		wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UserManager.getInstance().setWifi(isChecked);
			}
		});

		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		// The logout button is shown only while a user is logged in.
		findViewById(R.id.btn_logout).setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.language_zh_cn) {
			setLocale(Locale.SIMPLIFIED_CHINESE);
		} else if (v.getId() == R.id.language_zh_tw) {
			setLocale(Locale.TAIWAN);
		} else if (v.getId() == R.id.language_en) {
			setLocale(Locale.ENGLISH);
		} else if (v.getId() == R.id.clear) {
			BookManager.getInstance().clear(this);
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_clear_success));
		} else if (v.getId() == R.id.btn_logout) {
			// Logout hands login a null user, then returns to MainActivity through popToActivity.
			UserManager.getInstance().login(null);
			ActivityManager.getInstance().popToActivity(MainActivity.class);
		}
	}

	/**
	 * Saves the language as MyApplication reads it, applies it to the application and to every open
	 * screen, then lets the screens read their texts again.
	 */
	private void setLocale(Locale locale) {
		// Locale.toString gives values such as "zh_CN", "zh_TW" or "en", and that string is what
		// gets saved.
		GB_SharedPreferenceUtils.setString("k_local", locale.toString(), getApplicationContext());
		// The loops below iterate over a copy, so a change to the stack during an onRefresh call
		// cannot break them.
		ArrayList<Activity> activities = new ArrayList<Activity>(ActivityManager.getActivityStack());
		MainActivity mainActivity = ActivityManager.getInstance().getMainActivity();
		// Every configuration is updated before any screen refreshes, so no refreshed screen meets
		// another that still has the old locale.
		updateLocale(getApplicationContext().getResources(), locale);
		if (mainActivity != null) {
			updateLocale(mainActivity.getResources(), locale);
		}
		for (Activity activity : activities) {
			updateLocale(activity.getResources(), locale);
		}
		// MainActivity is fetched separately from the stack, so it is refreshed on its own.
		if (mainActivity != null) {
			mainActivity.onRefresh();
		}
		for (Activity activity : activities) {
			// Only BaseActivity screens have onRefresh; any other screen keeps its old texts.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onRefresh();
			}
		}
	}

	private void updateLocale(Resources resources, Locale locale) {
		// The resources' own Configuration is changed in place and then pushed back, so later
		// string lookups use the new locale.
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
