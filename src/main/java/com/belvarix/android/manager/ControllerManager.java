/*
 * Starts each screen of the app from one shared object, so callers never build intents themselves.
 * Every method creates an explicit Intent for one activity class and puts its arguments under the
 * shared keys declared below. It may also add intent flags. It then starts the activity from the
 * given activity or context. A few screens are started for a result with a fixed request code, so
 * the caller's onActivityResult receives the answer. The object keeps no state between calls; the
 * single instance exists only so that callers share one access point.
 */
package com.belvarix.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.belvarix.android.R;
import com.belvarix.android.activity.BookActivity;
import com.belvarix.android.activity.BookFileActivity;
import com.belvarix.android.activity.BookInfoActivity;
import com.belvarix.android.activity.BookListActivity;
import com.belvarix.android.activity.CategoryActivity;
import com.belvarix.android.activity.CategoryDetailActivity;
import com.belvarix.android.activity.CategoryListActivity;
import com.belvarix.android.activity.CategoryXiazaiActivity;
import com.belvarix.android.activity.CategoryYueduActivity;
import com.belvarix.android.activity.FavoriteActivity;
import com.belvarix.android.activity.FolderActivity;
import com.belvarix.android.activity.LoginActivity;
import com.belvarix.android.activity.LoginQRCodeActivity;
import com.belvarix.android.activity.NewsDetailActivity;
import com.belvarix.android.activity.NewsDownloadListActivity;
import com.belvarix.android.activity.NewsInfoListActivity;
import com.belvarix.android.activity.NewsKeshihuaListActivity;
import com.belvarix.android.activity.NewsListActivity;
import com.belvarix.android.activity.NewsReportListActivity;
import com.belvarix.android.activity.NewsSublibListActivity;
import com.belvarix.android.activity.RegCodeActivity;
import com.belvarix.android.activity.RegMobileActivity;
import com.belvarix.android.activity.ReportDetailActivity;
import com.belvarix.android.activity.SearchListActivity;
import com.belvarix.android.activity.UserActivity;
import com.belvarix.android.activity.UserBrowseRecordActivity;
import com.belvarix.android.activity.UserEditPasswordActivity;
import com.belvarix.android.activity.UserInfoActivity;
import com.belvarix.android.activity.UserMsgActivity;
import com.belvarix.android.activity.UserOrderActivity;
import com.belvarix.android.activity.UserRechrageActivity;
import com.belvarix.android.activity.UserSearchRecordActivity;
import com.belvarix.android.activity.UserSettingActivity;
import com.belvarix.android.activity.UserSourceListActivity;
import com.belvarix.android.activity.UserYueListActivity;
import com.belvarix.android.activity.WebActivity;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.entity.FolderBean;

public class ControllerManager {
	/**
	 * The extra keys below are the contract with the started activities, which must read the same
	 * keys. The ID key is reused for different things depending on the screen: a book id, category
	 * id, report id, phone-free id list or zip id.
	 */
	public static final String TITLE = "title";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String TAG = "tag";
	/**
	 * Only startFolderActivity writes this key, and it stores that method's id parameter, not a
	 * resource type computed here.
	 */
	public static final String RESTYPE = "restype";
	private static ControllerManager instance;

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call; since the class holds no fields besides it, any instance would behave the same.
	 */
	public static ControllerManager getInstance() {
		if (instance == null) {
			synchronized (ControllerManager.class) {
				if (instance == null) {
					instance = new ControllerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 启动图书列表
	 * 
	 * @param activity
	 */
	public void startBookList(Activity activity) {
		Intent intent = new Intent(activity, BookListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 启动图书详情
	 * 
	 * @param id
	 * @param activity
	 */
	public void startBookInfo(String id, Context activity) {
		// Passing null flags means the intent goes out with no extra flags at all.
		startBookInfo(id, activity, null);
	}

	/**
	 * 启动图书详情
	 * 
	 * @param id
	 * @param activity
	 */
	public void startBookInfo(String id, Context activity, Integer flags) {
		Intent intent = new Intent(activity, BookInfoActivity.class);
		// Flags are optional; addFlags ORs them into the intent, so a caller can combine several
		// Intent.FLAG_ values in one Integer.
		if (flags != null) {
			intent.addFlags(flags);
		}
		intent.putExtra(ID, id);
		activity.startActivity(intent);
	}

	/**
	 * 启动分类列表
	 * 
	 * @param id
	 * @param title
	 * @param activity
	 */
	public void startCategoryList(String id, String title, Activity activity) {
		// Defaults the list type to 1, so the two-argument form is the same as calling the full
		// form with type 1.
		startCategoryList(id, title, 1, activity);
	}

	/**
	 * 启动分类列表
	 * 
	 * @param id
	 * @param title
	 * @param activity
	 */
	public void startCategoryList(String id, String title, int type, Activity activity) {
		Intent intent = new Intent(activity, CategoryListActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(ID, id);
		// Stored as an int extra, so the receiver must read it with an int getter, not as a
		// string.
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * 启动分类
	 * 
	 * @param activity
	 */
	public void startCategory(Activity activity) {
		Intent intent = new Intent(activity, CategoryActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 启动动态和数字报列表
	 * 
	 * @param type
	 * @param activity
	 */
	public void startNewsReportList(int type, Activity activity) {
		Intent intent = new Intent(activity, NewsReportListActivity.class);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * 启动动态信息列表
	 * 
	 * @param activity
	 * @param id
	 */
	public void startNewsInfoList(Activity activity, String id) {
		Intent intent = new Intent(activity, NewsInfoListActivity.class);
		intent.putExtra(ID, id);
		activity.startActivity(intent);
	}

	/**
	 * 启动动态下载列表
	 * 
	 * @param activity
	 */
	public void startNewsDownloadList(Activity activity) {
		activity.startActivity(new Intent(activity, NewsDownloadListActivity.class));
	}

	/**
	 * 启动新闻列表
	 * 
	 * @param id
	 * @param title
	 * @param activity
	 */
	public void startNewsList(String id, String title, Activity activity) {
		Intent intent = new Intent(activity, NewsListActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(ID, id);
		activity.startActivity(intent);
	}

	/**
	 * 启动新闻可视化列表
	 * 
	 * @param id
	 * @param title
	 * @param activity
	 */
	public void startNewsKeshihuaList(String id, String title, Activity activity) {
		Intent intent = new Intent(activity, NewsKeshihuaListActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(ID, id);
		activity.startActivity(intent);
	}

	/**
	 * 启动新闻子库
	 * 
	 * @param activity
	 */
	public void startNewsSublibList(Activity activity) {
		activity.startActivity(new Intent(activity, NewsSublibListActivity.class));
	}

	/**
	 * 启动登录
	 * 
	 * @param activity
	 */
	public void startLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * 启动扫描登录
	 * 
	 * @param activity
	 */
	public void startLoginScan(Activity activity) {
		activity.startActivity(new Intent(activity, LoginQRCodeActivity.class));
	}

	/**
	 * 启动手机注册
	 * 
	 * @param activity
	 */
	public void startRegMobile(Activity activity) {
		activity.startActivity(new Intent(activity, RegMobileActivity.class));
	}

	/**
	 * 注册验证码
	 * 
	 * @param activity
	 * @param phone
	 * @param type
	 */
	public void startRegCode(Activity activity, String phone, int type) {
		Intent intent = new Intent(activity, RegCodeActivity.class);
		// The phone number travels under the TITLE key, not a dedicated key, so RegCodeActivity
		// has to read the phone from "title".
		intent.putExtra(TITLE, phone);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * 启动用户
	 * 
	 * @param activity
	 */
	public void startUser(Activity activity) {
		activity.startActivity(new Intent(activity, UserActivity.class));
	}

	/**
	 * 阅读卡
	 * 
	 * @param activity
	 */
	public void startUserYueList(Activity activity) {
		activity.startActivity(new Intent(activity, UserYueListActivity.class));
	}

	/**
	 * 源阅读卡
	 * 
	 * @param activity
	 */
	public void startUserSourceList(Activity activity) {
		activity.startActivity(new Intent(activity, UserSourceListActivity.class));
	}

	/**
	 * 修改密码
	 * 
	 * @param activity
	 */
	public void startUserEditPwd(Activity activity) {
		activity.startActivity(new Intent(activity, UserEditPasswordActivity.class));
	}

	/**
	 * 启动 WEB
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 */
	public void startWeb(Context activity, String title, String url) {
		// Delegates with null flags and null type, so neither a flag nor a TYPE extra is added and
		// only URL and perhaps TITLE reach WebActivity.
		startWeb(activity, title, url, null, null);
	}

	/**
	 * 启动 WEB
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 */
	public void startWeb(Context activity, String title, String url, Integer flags,
			Integer type) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(URL, url);
		if (flags != null) {
			intent.addFlags(flags);
		}
		// TYPE is written only when given, so WebActivity must cope with the extra being absent.
		if (type != null) {
			intent.putExtra(TYPE, type);
		}
		// A null or blank title is left out entirely; the receiver then sees no TITLE extra rather
		// than an empty one.
		if (GB_StringUtils.isNotBlank(title)) {
			intent.putExtra(TITLE, title);
		}
		// Because this takes a plain Context, a caller using a non-Activity context must pass
		// Intent.FLAG_ACTIVITY_NEW_TASK through flags, as Android requires a new task when
		// starting an activity outside an activity context.
		activity.startActivity(intent);
	}

	/**
	 * 启动动态/新闻详情
	 * 
	 * @param activity
	 * @param id
	 * @param title
	 */
	public void startNewsDetail(Context activity, String id, String title, Integer flags) {
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra(ID, id);
		if (flags != null) {
			intent.addFlags(flags);
		}
		// Same rule as startWeb: a blank title is not sent, so the detail screen gets only the ID
		// extra.
		if (GB_StringUtils.isNotBlank(title)) {
			intent.putExtra(TITLE, title);
		}
		activity.startActivity(intent);
	}

	/**
	 * 启动动态/新闻详情
	 * 
	 * @param activity
	 * @param id
	 * @param title
	 */
	public void startNewsDetail(Context activity, String id, String title) {
		startNewsDetail(activity, id, title, null);
	}

	/**
	 * 启动搜索列表
	 * 
	 * @param type
	 * @param categoryId
	 * @param activity
	 */
	public void startSearchList(int type, String categoryId, Activity activity) {
		Intent intent = new Intent(activity, SearchListActivity.class);
		// Unlike the other list starters, a null category id is not written at all, so the search
		// screen can tell "no category" from a given one by the extra's absence.
		if (categoryId != null) {
			intent.putExtra(ID, categoryId);
		}
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * 启动系统消息列表
	 * 
	 * @param activity
	 */
	public void startUserMsg(Activity activity) {
		activity.startActivity(new Intent(activity, UserMsgActivity.class));
	}

	/**
	 * 启动搜索记录个人页面
	 * 
	 * @param activity
	 */
	public void startUserSearchRecord(Activity activity) {
		activity.startActivity(new Intent(activity, UserSearchRecordActivity.class));
	}

	/**
	 * 启动浏览记录个人页面
	 * 
	 * @param activity
	 */
	public void startUserBrowseRecord(Activity activity) {
		activity.startActivity(new Intent(activity, UserBrowseRecordActivity.class));
	}

	/**
	 * 启动个人信息页面
	 * 
	 * @param activity
	 */
	public void startUserInfo(Activity activity) {
		activity.startActivity(new Intent(activity, UserInfoActivity.class));
	}

	/**
	 * 启动订单页面
	 * 
	 * @param activity
	 */
	public void startUserOrder(Activity activity) {
		activity.startActivity(new Intent(activity, UserOrderActivity.class));
	}

	/**
	 * 启动充值页面
	 * 
	 * @param activity
	 */
	public void startUserRechrage(Activity activity) {
		// Started for a result with request code 1, so the calling activity's onActivityResult
		// sees requestCode 1 when the recharge screen finishes.
		activity.startActivityForResult(
				new Intent(activity, UserRechrageActivity.class), 1);
	}

	/**
	 * 启动分类详情
	 * 
	 * @param activity
	 * @param categoryId
	 */
	public void startCategoryDetail(Context activity, String categoryId) {
		startCategoryDetail(activity, categoryId, null);
	}

	/**
	 * 启动分类详情
	 * 
	 * @param activity
	 * @param categoryId
	 */
	public void startCategoryDetail(Context activity, String categoryId, Integer flags) {
		// Flags are optional, as in startBookInfo; the ID extra is set whether or not flags were
		// given.
		Intent intent = new Intent(activity, CategoryDetailActivity.class);
		if (flags != null) {
			intent.addFlags(flags);
		}
		intent.putExtra(ID, categoryId);
		activity.startActivity(intent);
	}

	/**
	 * 启动数字报详情
	 * 
	 * @param activity
	 * @param reportId
	 */
	public void startReportDetail(Context activity, String reportId) {
		startReportDetail(activity, reportId, null);
	}

	/**
	 * 启动数字报详情
	 * 
	 * @param activity
	 * @param reportId
	 */
	public void startReportDetail(Context activity, String reportId, Integer flags) {
		Intent intent = new Intent(activity, ReportDetailActivity.class);
		if (flags != null) {
			intent.addFlags(flags);
		}
		intent.putExtra(ID, reportId);
		activity.startActivity(intent);
	}

	/**
	 * 启动分类专辑阅读
	 * 
	 * @param activity
	 * @param ids
	 */
	public void startCategoryYuedu(Activity activity, String ids) {
		Intent intent = new Intent(activity, CategoryYueduActivity.class);
		// The ids string is passed through unchanged, unlike startCategoryXiazai below, which
		// first transforms it.
		intent.putExtra(ID, ids);
		activity.startActivity(intent);
	}

	/**
	 * 启动分类专辑下载
	 * 
	 * @param activity
	 * @param ids
	 */
	public void startCategoryXiazai(Activity activity, String ids) {
		Intent intent = new Intent(activity, CategoryXiazaiActivity.class);
		// The ID extra is not ids itself but what BookManager.getSelfId returns for ids with
		// argument 1; startReportXiazai opens the same activity and differs only by passing 2.
		intent.putExtra(ID, BookManager.getInstance().getSelfId(ids, 1));
		activity.startActivity(intent);
	}

	/**
	 * 启动数字报下载
	 * 
	 * @param activity
	 * @param ids
	 */
	public void startReportXiazai(Activity activity, String ids) {
		Intent intent = new Intent(activity, CategoryXiazaiActivity.class);
		// Same target activity as startCategoryXiazai; only the second argument to getSelfId (2
		// instead of 1) tells the two flows apart.
		intent.putExtra(ID, BookManager.getInstance().getSelfId(ids, 2));
		activity.startActivity(intent);
	}

	/**
	 * 启动设置
	 * 
	 * @param activity
	 */
	public void startUserSetting(Activity activity) {
		activity.startActivity(new Intent(activity, UserSettingActivity.class));
	}

	/**
	 * 启动图书
	 * 
	 * @param activity
	 */
	public void startBookActivity(Activity activity) {
		activity.startActivity(new Intent(activity, BookActivity.class));
	}

	/**
	 * 启动图书文件列表
	 * 
	 * @param cId
	 * @param cName
	 */
	public void startBookFileActivity(String cId, String cName, Activity activity) {
		Intent intent = new Intent(activity, BookFileActivity.class);
		// cName must not be null, since equals is called on it directly. Each of the three fixed
		// labels is replaced by the matching string resource, so the title shown follows the app's
		// resources. For example, a cName equal to the first literal becomes the value of
		// R.string.text_quanbu. Any other name passes through unchanged.
		if (cName.equals("全部")) {
			cName = activity.getString(R.string.text_quanbu);
		}
		if (cName.equals("近一个月购买")) {
			cName = activity.getString(R.string.text_jinyigeyue);
		}
		if (cName.equals("已下载")) {
			cName = activity.getString(R.string.text_yixiazai);
		}
		intent.putExtra(ID, cId);
		intent.putExtra(TITLE, cName);
		// Request code 0 is also used by startFolderActivity, so a caller that starts both cannot
		// tell the results apart by request code alone.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 启动目录页面
	 * 
	 * @param folderBean
	 * @param type
	 */
	public void startFolderActivity(FolderBean folderBean, int type, String zipId,
			String id, Activity activity) {
		Intent intent = new Intent(activity, FolderActivity.class);
		// The bean is serialized to a JSON string under TAG, so FolderActivity must parse it back
		// with a matching JSON mapping to the same class.
		intent.putExtra(TAG, GB_JsonUtils.toJson(folderBean));
		intent.putExtra(TYPE, type);
		// The parameter names do not match the keys: zipId is stored under ID and id under
		// RESTYPE, which is what FolderActivity must read.
		intent.putExtra(ID, zipId);
		intent.putExtra(RESTYPE, id);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 启动收藏
	 * 
	 * @param favoriteFolderBean
	 * @param activity
	 */
	public void startFavorite(FavoriteFolderBean favoriteFolderBean, Activity activity) {
		Intent intent = new Intent(activity, FavoriteActivity.class);
		// With a null bean no TAG extra is written, so FavoriteActivity opens without a folder;
		// otherwise the bean is sent as JSON, as in startFolderActivity.
		if (favoriteFolderBean != null) {
			intent.putExtra(TAG, GB_JsonUtils.toJson(favoriteFolderBean));
		}
		activity.startActivity(intent);
	}

}
