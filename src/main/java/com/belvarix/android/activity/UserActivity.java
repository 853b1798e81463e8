/*
 * Shows the signed-in user's account menu: grouped rows that each open another screen through
 * ControllerManager, plus four account values fetched from the server into the same adapter.
 * onCreate and onRefresh both rebuild the layout with a new UserAdapter, fill the menu rows, then
 * request the balance, so adapter is already assigned when the balance arrives. A child screen
 * that returns RESULT_OK triggers only a balance reload. One row opens a password dialog that asks
 * the server to delete the account and, on success, clears the login and returns to MainActivity.
 */
package com.belvarix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.adapter.UserAdapter;
import com.belvarix.android.entity.BalanceBean;
import com.belvarix.android.entity.UserBean;
import com.belvarix.android.listener.UserActionListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity {

	/**
	 * Replaced on every initFrame call. Both loadData and the balance callback write into
	 * whichever instance the field holds at that moment.
	 */
	private UserAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads only the balance values; the menu rows are left
		// as they are.
		if (resultCode == RESULT_OK) {
			loadBalanceData();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Rebuilding the layout discards the old adapter, so both the menu and the balance are
		// loaded again into the new one.
		initFrame();
		loadData();
		loadBalanceData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData();
		loadBalanceData();
	}

	private void loadBalanceData() {
		// Without a network connection this returns quietly: no dialog, no request, and the
		// adapter keeps its previous values.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading),
					this);
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().balance(), 1,
					new GH_NetWorkListener() {

						@Override
						public void GB_requestDidSuccess(GB_Response response, int type) {
							GB_ProgressUtils.getIntance().dismissProgressDialog();
							// An unsuccessful result only closes the dialog. Otherwise the four
							// values are copied from BalanceBean and the list is redrawn once.
							if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
								BalanceBean bean = UrlManager.getInstance()
										.getDataObj(response.getResultStr(), BalanceBean.class);
								adapter.setTongyong(bean.getCommonAccountbalance());
								adapter.setChongzhika(bean.getVirtualAccountbalance());
								adapter.setDengji(bean.getLevelName());
								adapter.setJifen(bean.getScore());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void GB_requestDidFailed(int code) {
							GB_ProgressUtils.getIntance().dismissProgressDialog();
						}
					});
		}
	}

	private void initFrame() {
		setContentView(R.layout.activity_list_noline);
		NavUtils.setTitle(getString(R.string.title_user), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		NavUtils.setRightBtn(R.drawable.icon_setting, this, this);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter = new UserAdapter(this));
	}

	private void loadData() {
		// Rows are added in display order. Entries built from a single text_manager_ string open
		// each group, and no-argument UserBean entries sit between the groups.
		List<UserBean> list = new ArrayList<UserBean>();
		// When isBranch is true no rows are added, so the adapter receives an empty list.
		if (!UserManager.getInstance().isBranch()) {
			list.add(new UserBean(getString(R.string.text_manager_account)));
			list.add(new UserBean(getString(R.string.title_user_info), R.drawable.icon_user_dangan,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserInfo(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_yue), R.drawable.icon_user_yue,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserYueList(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_source), R.drawable.icon_user_dengji,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserSourceList(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_edit_password),
					R.drawable.icon_user_mima, new UserActionListener() {

				@Override
				public void onClick() {
					ControllerManager.getInstance().startUserEditPwd(UserActivity.this);
				}
			}));
			list.add(new UserBean(getString(R.string.title_user_msg), R.drawable.icon_user_xiaoxi,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserMsg(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_deletion), R.drawable.icon_user_dangan,
					new UserActionListener() {

						@Override
						public void onClick() {
							// The password field sits in a FrameLayout padded 20dp on the left and
							// right. Whatever is typed, empty or not, is passed to userDestroy as
							// it stands, with no local check.
							final EditText edit = new EditText(UserActivity.this);
							edit.setGravity(Gravity.CENTER_VERTICAL);
							FrameLayout layout = new FrameLayout(UserActivity.this);
							layout.setPadding(GB_DeviceUtils.dp2px(UserActivity.this, 20),
									GB_DeviceUtils.dp2px(UserActivity.this, 0),
									GB_DeviceUtils.dp2px(UserActivity.this, 20),
									GB_DeviceUtils.dp2px(UserActivity.this, 0));
							layout.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.WRAP_CONTENT));
							edit.setHint(getString(R.string.hint_password));
							// This input type masks the characters as they are typed.
							edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							new AlertDialog.Builder(UserActivity.this)
									.setTitle(getString(R.string.title_user_deletion))
									.setMessage(getString(R.string.dialog_zhuxiaozhanghu_message))
									.setView(layout)
									.setNegativeButton(getString(R.string.text_cancel),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											})
									.setPositiveButton(
											getString(R.string.text_user_setting_logout),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Shown when the confirm button is pressed and
													// dismissed in both network callbacks.
													GB_ProgressUtils.getIntance().showProgressDialog(null,
															getString(R.string.progress_exeing),
															UserActivity.this);
													GB_NetWorkUtils.startGetAsyncRequest(UrlManager
															.getInstance().userDestroy(
																	edit.getText().toString()), 1,
															new GH_NetWorkListener() {

																@Override
																public void GB_requestDidSuccess(
																		GB_Response response, int type) {
																	GB_ProgressUtils.getIntance()
																			.dismissProgressDialog();
																	if (UrlManager.getInstance()
																			.isSuccess(
																					response.getResultStr())) {
																		// Only a successful response clears the stored login
																		// with null and pops back to MainActivity. A failed
																		// or unsuccessful request just closes the progress
																		// dialog and changes nothing else.
																		UserManager.getInstance().login(
																				null);
																		ActivityManager.getInstance()
																				.popToActivity(
																						MainActivity.class);
																	}
																}

																@Override
																public void GB_requestDidFailed(
																		int code) {
																	GB_ProgressUtils.getIntance()
																			.dismissProgressDialog();
																}
															});
												}
											})
									.setNegativeButton(getString(R.string.dialog_cancel), null).create()
									.show();
						}
					}));
			list.add(new UserBean());
			list.add(new UserBean(getString(R.string.text_manager_jiaoyi)));
			list.add(new UserBean(getString(R.string.title_user_order), R.drawable.icon_user_dingdan,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserOrder(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_favorite), R.drawable.icon_user_shoucang,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startFavorite(null, UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_rechrage),
					R.drawable.icon_user_chongzhi, new UserActionListener() {

				@Override
				public void onClick() {
					ControllerManager.getInstance().startUserRechrage(UserActivity.this);
				}
			}));

			list.add(new UserBean());
			list.add(new UserBean(getString(R.string.text_manager_zuji)));
			list.add(new UserBean(getString(R.string.title_user_search_record),
					R.drawable.icon_user_jiansuo, new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserSearchRecord(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_browse_record),
					R.drawable.icon_user_lishi, new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startUserBrowseRecord(UserActivity.this);
						}
					}));
			list.add(new UserBean());

			list.add(new UserBean(getString(R.string.text_manager_other)));
			list.add(new UserBean(getString(R.string.title_user_book), R.drawable.icon_user_shujia,
					new UserActionListener() {

						@Override
						public void onClick() {
							ControllerManager.getInstance().startBookActivity(UserActivity.this);
						}
					}));
			list.add(new UserBean(getString(R.string.title_user_privacy), R.drawable.icon_user_dangan,
					new UserActionListener() {

						@Override
						public void onClick() {
							// The privacy row opens a web screen with the privacy title and the
							// yszc URL.
							ControllerManager.getInstance().startWeb(UserActivity.this,
									getString(R.string.title_user_privacy),
									UrlManager.getInstance().yszc());
						}
					}));
		}
		// Each call hands a freshly built list to the adapter created by the latest initFrame.
		adapter.setDataSource(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The right navigation button set in initFrame opens the settings screen.
	 */
	@Override
	public void onClickRight() {
		ControllerManager.getInstance().startUserSetting(this);
	}
}
