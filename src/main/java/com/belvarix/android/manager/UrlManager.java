/*
 * Turns raw JSON replies from the server into typed results and builds the GET request URLs the
 * app calls. The isSuccess and isSuccessNoAlert methods check the "success" flag, restart login
 * when it is -1, and (in isSuccess) show the server's message. The getData* helpers rely on that
 * check and then read the "rows" field. Almost every URL builder is base() plus an endpoint path
 * and query, followed by the device parameters from getPubStr(), and most also read the current
 * user's name, id or time id from UserManager.
 */
package com.belvarix.android.manager;

import android.app.Activity;
import android.content.Context;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GH_NameObject;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.belvarix.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is reached through getInstance(), and every URL it builds reflects the
 * UserManager state at the moment of the call, so build a URL only after login data has changed.
 */
public class UrlManager {

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches LazyHolder, and JVM class
     * initialization makes that creation happen once, without explicit locking.
     */
    private static class LazyHolder {
        private static final UrlManager INSTANCE = new UrlManager();
    }

    public static final UrlManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private Context context;

    /**
     * Returns true only when "success" is boolean true (or the string "true"). Otherwise it
     * returns false, either after restarting login or after alerting the server's message.
     * Unparseable data returns false with no alert.
     */
    public boolean isSuccess(String data) {

        try {

            JSONObject obj = new JSONObject(data);

            // success == -1 means the login has to be redone
            if (obj.has("success") && obj.get("success") instanceof Integer && obj.getInt("success") == -1) {
                // Login is restarted before false is returned, so every caller, including the
                // getData* helpers, triggers re-login on this reply and gets a null or false
                // result.
                UserManager.getInstance().login(null);
                return false;
            }

            // org.json getBoolean accepts only booleans or "true"/"false" strings, so a numeric
            // success other than -1 throws here, goes to the catch, and returns false without any
            // alert.
            if (obj.has("success") && obj.getBoolean("success")) {
                return true;
            }

            // Reached for success false or a missing "success" key. Only a reply that carries
            // "message" produces an alert, and any other failing reply returns false silently.
            if (obj.has("message")) {
                String tip = obj.getString("message");
                // Each block compares the whole message against one fixed server text and swaps in
                // the matching localized string resource. Text that matches none of them is
                // alerted unchanged.
                if (tip.equals("暂无数据")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_no_data);
                }
                if (tip.equals("此账号不存在，请修改！")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_acoount_not_exist);
                }
                if (tip.equals("密码错误，请修改！")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_password_error);
                }
                if (tip.equals("手机号不正确")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_mobile_error);
                }
                if (tip.equals("邮箱格式不正确")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_email_error);
                }
                if (tip.equals("验证码错误，请重新获取")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_verify_code_error);
                }
                if (tip.equals("手机号已存在，请修改！")) {
                    tip = GB_DalviNorStatic.getContext().getString(R.string.alert_mobile_exist);
                }
                // The alert goes through the static app context, not an Activity, so this can run
                // from any caller that has the reply string.
                GB_AlertUtils.alertMsgInContext(tip);
            }

        } catch (JSONException e) {
            // Malformed or empty input ends up here and falls through to return false, so parse
            // failures look the same to callers as a server-side failure.
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Same decision as isSuccess, including the re-login on -1, but it never alerts. Use it where
     * a failed reply should stay silent.
     */
    public boolean isSuccessNoAlert(String data) {

        try {

            JSONObject obj = new JSONObject(data);

            if (obj.has("success") && obj.get("success") instanceof Integer && obj.getInt("success") == -1) {
                UserManager.getInstance().login(null);
                return false;
            }

            if (obj.has("success") && obj.getBoolean("success")) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Returns null when isSuccess fails, which has already alerted the user, or when "rows" is
     * missing or not an array. The data string is parsed twice: once in isSuccess and again here.
     */
    public <T> List<T> getDataArr(String data, Class<T> clazz) {

        if (!isSuccess(data)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(data);
            // The array is passed as JSON text, so GB_JsonUtils does the mapping of each element
            // to clazz.
            return GB_JsonUtils.getBeanList(obj.getJSONArray("rows").toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Maps only the first element of the "rows" array. An empty array makes getString(0) throw,
     * and null is returned.
     */
    public <T> T getData(String data, Class<T> clazz) {

        if (!isSuccess(data)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(data);
            return GB_JsonUtils.getBean(obj.getJSONArray("rows").getString(0), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns "rows" as a string in whatever form it has, such as an array, object or plain value,
     * for callers that parse it themselves. It returns null on failure.
     */
    public String getDataStr(String data) {

        if (!isSuccess(data)) {
            return null;
        }

        try {

            JSONObject obj = new JSONObject(data);

            return obj.getString("rows");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Use this when "rows" is a single JSON object rather than an array. If "rows" is an array,
     * getJSONObject throws and null is returned.
     */
    public <T> T getDataObj(String data, Class<T> clazz) {

        if (!isSuccess(data)) {
            return null;
        }

        try {

            JSONObject obj = new JSONObject(data);

            return GB_JsonUtils.getBean(obj.getJSONObject("rows").toString(), clazz);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * False means either a failed reply or a "rows" value of false, so callers can't tell the two
     * apart. A "rows" value that is not a boolean also gives false.
     */
    public boolean getDataBoolean(String data) {

        if (!isSuccess(data)) {
            return false;
        }

        try {

            JSONObject obj = new JSONObject(data);

            return obj.getBoolean("rows");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Pattern used by almost every builder below: base() + "api/home/index?" + the device
     * parameters, giving for example base() followed by
     * "api/home/index?deviceID=…&phoneType=…&phoneSys=…&bundle=…".
     */
    public String index() {
        return base() + "api/home/index?" + getPubStr();
    }

    public String banner() {
        return base() + "api/home/ImgList?" + getPubStr();
    }

    /**
     * The username is inserted without encoding, unlike the free text encoded in the builders
     * further down.
     */
    public String newsDetial(String id) {
        return base() + "api/News/Detail?ID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();
    }

    /**
     * Page size is fixed at 15 across the list builders, so page-index arithmetic in callers must
     * assume 15 items per page.
     */
    public String newsList(String id, int page) {
        return base() + "api/News/List?code=" + id + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String newsReportList(int page) {
        return base() + "api/Home/ReportList?pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String newsSublibList(int page) {
        return base() + "api/sublib/List?subLibType=HotTopic&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String newsInfoList(String id, int page) {
        return base() + "api/news/List?code=" + id + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String newsDownloadList(int page) {
        return base() + "api/Home/DownLoadList?pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    /**
     * Builds the comment list for one news item with CatalogType fixed to Article. The page is
     * passed as pageIndex.
     */
    public String newsCommonList(String id, int page) {
        return base() + "api/Comment/CommentList?newsId=" + id + "&CatalogType=Article&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    /**
     * The comment text is UTF-8 encoded. An empty user id is sent as "0". If encoding throws, the
     * method returns null, so callers must check for null before requesting.
     */
    public String newsCommonAdd(String id, String content) {
        try {
            return base() + "api/Comment/AddComment?newsId=" + id + "&CatalogType=Article&title=&content=" + URLEncoder.encode(content, "UTF-8") + "&userid="
                    + (UserManager.getInstance().getUserId().length() == 0 ? "0" : UserManager.getInstance().getUserId()) + "&username="
                    + UserManager.getInstance().getUserName() + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * newsDing and newsCai differ only in endpoint (TopHelp vs CaiHelp) and take just the comment
     * ID plus device parameters.
     */
    public String newsDing(String id) {
        return base() + "api/Comment/TopHelp?ID=" + id + "&" + getPubStr();
    }

    public String newsCai(String id) {
        return base() + "api/Comment/CaiHelp?ID=" + id + "&" + getPubStr();
    }

    /**
     * This overload returns the bare endpoint with no query string and no device parameters,
     * unlike the paged overload below.
     */
    public String manuscript() {
        return base() + "api/Manuscript/List";
    }

    public String manuscript(int page) {
        return base() + "api/Manuscript/List?pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String category() {
        return base() + "api/Category/CategoryList?" + getPubStr();
    }

    /**
     * An id starting with "http" is treated as a complete URL. Paging is appended with "&" if it
     * already contains "?" and with "?" otherwise, so for page 2 a URL with a query gets
     * "&pageIndex=2&pageSize=15&…". Any other id is sent as categoryId to the default list
     * endpoint.
     */
    public String categoryList(String id, int page) {

        if (id.startsWith("http")) {
            return id + (id.contains("?") ? "&" : "?") + "pageIndex=" + page + "&pageSize=" + 15 + "&" + getPubStr();
        }

        return base() + "api/Category/List?categoryId=" + id + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();

    }

    public String categorySub(String id) {
        return base() + "api/SubLib/Cates?categoryId=" + id + "&" + getPubStr();
    }

    public String categoryDetail(String id) {

        return base() + "api/Category/Detail?id=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();
    }

    public String reportDetail(String id) {

        return base() + "api/Manuscript/Detail?id=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();

    }

    public String categoryYuedu(String id) {

        return base() + "api/Literature/Detail?id=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();

    }

    public String categoryDownload(String id) {

        return base() + "api/Category/getPdf?ID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();

    }

    public String reportDownload(String id) {

        return base() + "api/Manuscript/GetPdf?ID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();

    }

    /**
     * Submits an order for productID under the given account type. Both user name and user id come
     * from UserManager at call time.
     */
    public String categoryYueEPay(String id, String accountType, String type) {
        return base() + "api/shop/Ordersubmit?userName=" + UserManager.getInstance().getUserName() + "&userid=" + UserManager.getInstance().getUserId() + "&productID=" + id + "&restype="
                + type + "&accountType=" + accountType + "&" + getPubStr();
    }

    /**
     * userType switches to "interfaceBranch" when UserManager reports a branch user and is
     * "interface" otherwise. Type carries restype, and mode carries the separate "type" parameter.
     */
    public String isPay(String id, String type, String mode) {
        return base() + "api/shop/CheckIsPay?userName=" + UserManager.getInstance().getUserName() + "&productID=" + id + "&restype=" + type + "&type=" + mode + "&userID="
                + UserManager.getInstance().getUserId() + "&userType=" + (UserManager.getInstance().isBranch() ? "interfaceBranch" : "interface") + "&" + getPubStr();
    }

    /**
     * goodId goes out as orderID and paypalId as paymentID, so callers pass the order first.
     */
    public String paypalNotify(String goodId, String paypalId) {
        return base() + "api/shop/GetPaypalStatus?userName=" + UserManager.getInstance().getUserName() + "&orderID=" + goodId + "&paymentID=" + paypalId + "&" + getPubStr();
    }

    public String categoryIsFavorite(String id) {
        return base() + "api/member/HasFavorites?userName=" + UserManager.getInstance().getUserName() + "&id=" + id + "&" + getPubStr();
    }

    public String categoryCancelFavorites(String id) {
        return base() + "api/member/cancelFavorites?userName=" + UserManager.getInstance().getUserName() + "&id=" + id + "&" + getPubStr();
    }

    /**
     * Returns an empty string rather than null when encoding fails, which differs from the other
     * encoding builders in this class.
     */
    public String categoryAddFavorites(String id, String name) {
        try {
            return base() + "api/member/SynchFavorites?userName=" + UserManager.getInstance().getUserName() + "&id=" + id + "&title=" + URLEncoder.encode(name, "UTF-8") + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * alipay, weixin and paypal build the same query and differ only in the order endpoint.
     * NetworkType is always sent as "wifi", and the IMEI comes from the passed Activity.
     */
    public String alipay(String id, String type, Activity activity) {
        return base() + "api/shop/GetOrder?GoodID=" + id + "&restype=" + type + "&username=" + UserManager.getInstance().getUserName() + "&NetworkType=wifi&IMEI="
                + GB_DeviceUtils.getDeviceId(activity) + "&" + getPubStr();
    }

    public String weixin(String id, String type, Activity activity) {
        return base() + "api/shop/GetWxOrder?GoodID=" + id + "&restype=" + type + "&username=" + UserManager.getInstance().getUserName() + "&NetworkType=wifi&IMEI="
                + GB_DeviceUtils.getDeviceId(activity) + "&" + getPubStr();
    }

    public String paypal(String id, String type, Activity activity) {
        return base() + "api/shop/GetPaypalOrder?GoodID=" + id + "&restype=" + type + "&username=" + UserManager.getInstance().getUserName() + "&NetworkType=wifi&IMEI="
                + GB_DeviceUtils.getDeviceId(activity) + "&" + getPubStr();
    }

    /**
     * Without an id, ParentID is sent empty. The overload below sends the given folder id as the
     * parent.
     */
    public String favoriteFolderList() {
        return base() + "api/Collection/List?username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&ParentID=&" + getPubStr();
    }

    public String favoriteFolderList(String id) {
        return base() + "api/Collection/List?username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&ParentID=" + id + "&" + getPubStr();
    }

    public String favoriteList(String id) {
        return base() + "api/Member/GetMyFavorites?parentID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&"
                + getPubStr();
    }

    public String favoriteFolderAdd(String id, String name) {
        try {
            return base() + "api/Collection/Add?username=" + UserManager.getInstance().getUserName() + "&parentID=" + id + "&time=" + UserManager.getInstance().getTimeid() + "&name="
                    + URLEncoder.encode(name, "UTF-8") + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * from goes out as InitialID, to as TargetID and fileId as FavoritesID, so the argument order
     * must match.
     */
    public String favoriteFileMove(String from, String to, String fileId) {
        return base() + "api/Collection/Move?InitialID=" + from + "&TargetID=" + to + "&FavoritesID=" + fileId + "&username=" + UserManager.getInstance().getUserName() + "&time="
                + UserManager.getInstance().getTimeid() + "&" + getPubStr();
    }

    /**
     * The second argument is sent under the query name "cannelID" exactly as spelled here, so the
     * server key must keep that spelling.
     */
    public String favoriteFolderDelete(String id, String cancel) {
        return base() + "api/Collection/DeleteBatch?username=" + UserManager.getInstance().getUserName() + "&ID=" + id + "&cannelID=" + cancel + "&time=" + UserManager.getInstance().getTimeid()
                + "&" + getPubStr();
    }

    public String favoriteFolderRename(String name, String id) {
        try {
            return base() + "api/Collection/updateCate?name=" + URLEncoder.encode(name, "UTF-8") + "&id=" + id + "&username=" + UserManager.getInstance().getUserName() + "&time="
                    + UserManager.getInstance().getTimeid() + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String bookList(int page) {
        return base() + "api/Book/List?pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String bookInfo(String id) {
        return base() + "api/Book/Detail?ID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&" + getPubStr();
    }

    /**
     * Folder listing always starts at ParentID=0. The bookshelf builders that take ParentID also
     * fix it to 0.
     */
    public String bookFolder() {
        return base() + "api/BookShelf/FolderList?username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&ParentID=0&" + getPubStr();
    }

    public String bookFile(String id) {
        return base() + "api/BookShelf/bookshelflist?BookShelfID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&"
                + getPubStr();
    }

    /**
     * bookDeleteFolder and bookDeleteFile share the delFolder endpoint and are told apart only by
     * types=folder versus types=file.
     */
    public String bookDeleteFolder(String id) {
        return base() + "api/BookShelf/delFolder?ID=" + id + "&ParentID=0&types=folder&username=" + UserManager.getInstance().getUserName() + "&time=" + UserManager.getInstance().getTimeid() + "&"
                + getPubStr();
    }

    public String bookDeleteFile(String fileId, String id) {
        return base() + "api/BookShelf/delFolder?ID=" + fileId + "&types=file&username=" + UserManager.getInstance().getUserName() + "&restype=" + id + "&time=" + UserManager.getInstance().getTimeid()
                + "&" + getPubStr();
    }

    public String bookAddFolder(String name) {
        try {
            return base() + "api/BookShelf/AddFolder?name=" + URLEncoder.encode(name, "UTF-8") + "&ParentID=0&username=" + UserManager.getInstance().getUserName() + "&time="
                    + UserManager.getInstance().getTimeid() + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String bookRenameFolder(String id, String name) {
        try {
            return base() + "api/BookShelf/updateFolder?ID=" + id + "&name=" + URLEncoder.encode(name, "UTF-8") + "&types=folder&ParentID=0&username=" + UserManager.getInstance().getUserName()
                    + "&time=" + UserManager.getInstance().getTimeid() + "&" + getPubStr();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first argument becomes BookShelfID and the second literatureId, which is the reverse of
     * the parameter order. book is sent as restype.
     */
    public String bookMoveFile(String id, String fileId, String book) {
        return base() + "api/BookShelf/MoveInfo?literatureId=" + fileId + "&BookShelfID=" + id + "&username=" + UserManager.getInstance().getUserName() + "&restype=" + book + "&time="
                + UserManager.getInstance().getTimeid() + "&" + getPubStr();
    }

    /**
     * The password is encoded with the platform-default URLEncoder.encode overload, while the user
     * name and plat are inserted as given.
     */
    public String login(String name, String password, String plat) {
        return base() + "api/login?userName=" + name + "&password=" + URLEncoder.encode(password) + "&plat=" + plat + "&" + getPubStr();
    }

    /**
     * The login refresh and QR-code builders send only tgtID (and code), with no device
     * parameters. They depend on UserManager already holding a ticket id.
     */
    public String loginRefresh() {
        return base() + "api/Login/Userinfo?tgtID=" + UserManager.getInstance().getTgtId();
    }

    public String loginScan(String data) {
        return base() + "api/Login/QRcodeScan?tgtID=" + UserManager.getInstance().getTgtId() + "&code=" + URLEncoder.encode(data);
    }

    public String loginScanConfirm(String data) {
        return base() + "api/Login/QRcodeAuthorize?tgtID=" + UserManager.getInstance().getTgtId() + "&code=" + URLEncoder.encode(data);
    }

    public String loginScanCancel(String data) {
        return base() + "api/Login/QRcodeCancel?tgtID=" + UserManager.getInstance().getTgtId() + "&code=" + URLEncoder.encode(data);
    }

    public String userSendMsg(String type, String to) {
        return base() + "api/register/sendPhoneMsg?type=" + type + "&fromto=" + URLEncoder.encode(to) + "&" + getPubStr();
    }

    /**
     * mode 1 sends type=phone and fills phoneNo with info. Any other mode sends type=email, and
     * only mode 2 fills email. For example, mode 3 yields type=email with both phoneNo and email
     * empty.
     */
    public String userRegister(int mode, String code, String password, String verify, String info) {
        return base() + "api/Register?type=" + (mode == 1 ? "phone" : "email") + "&userName=" + code + "&password=" + URLEncoder.encode(password) + "&code=" + verify + "&phoneNo="
                + (mode == 1 ? info : "") + "&email=" + (mode == 2 ? URLEncoder.encode(info) : "") + "&" + getPubStr();
    }

    public String userDestroy(String password) {
        return base() + "api/member/DestroyUser?userName=" + UserManager.getInstance().getUserName() + "&password=" + URLEncoder.encode(password) + "&" + getPubStr();
    }

    public String editPassword(String user, String password, String newpassword) {
        // The caller passes user explicitly instead of reading it from UserManager. The new
        // password goes out as "password" and the current one as "oldPassword".
        return base() + "api/member/UpdatePassword?userName=" + user + "&password=" + URLEncoder.encode(newpassword) + "&oldPassword=" + URLEncoder.encode(password) + "&timeid=" + UserManager.getInstance().getTimeid() + "&" + getPubStr();
    }

    public String balance() {
        return base() + "api/member/Getbalance?userName=" + UserManager.getInstance().getUserName() + "&" + getPubStr();
    }

    public String yueList(int page) {
        return base() + "api/member/GetSearchbalance?userName=" + UserManager.getInstance().getUserName() + "&pageSize=15&pageIndex=" + page + "&" + getPubStr();
    }

    public String sourceList(int page) {
        return base() + "api/member/GetMyScoreList?userName=" + UserManager.getInstance().getUserName() + "&pageSize=15&pageIndex=" + page + "&" + getPubStr();
    }

    /**
     * The username is sent only when UserManager reports a login. Otherwise it is an empty value,
     * so anonymous searches still send the parameter.
     */
    public String searchList(int page, String keywords, String type) {
        return base() + "api/Search/Search?keywords=" + URLEncoder.encode(keywords) + "&Type=" + type + "&typeFiled=all&pageIndex=" + page + "&pageSize=" + 15 + "&username="
                + (UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "") + "&"

                + getPubStr();
    }

    public String userMsg(int page) {
        return base() + "api/member/GetMySystemMessage?userName=" + UserManager.getInstance().getUserName() + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String userSearchRecord(int page) {
        return base() + "api/member/GetMySearchRecord?userName=" + UserManager.getInstance().getUserName() + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String userBrowseRecord(int page) {
        return base() + "api/member/GetMyBrowseHistory?userName=" + UserManager.getInstance().getUserName() + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String userOrder(int page) {
        return base() + "api/member/GetMyOrderlist?userName=" + UserManager.getInstance().getUserName() + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String userFavorite(int page) {
        return base() + "api/member/GetMyFavorites?userName=" + UserManager.getInstance().getUserName() + "&pageIndex=" + page + "&pageSize=15&" + getPubStr();
    }

    public String userRechargeCard(String card, String pass) {
        return base() + "api/member/RechargeCard?userName=" + UserManager.getInstance().getUserName() + "&UserID=" + UserManager.getInstance().getUserId() + "&cardID=" + card + "&cardPassword=" + URLEncoder.encode(pass)
                + "&" + getPubStr();
    }

    /**
     * Returns a static page under base() with no query parameters, as yszc() and yhxy() do below.
     */
    public String userServer() {
        return base() + "onlinecall-Android.htm";
    }

    /**
     * Sends the numeric type and id only, with no device parameters, so the resulting URL stays
     * short enough to share.
     */
    public String share(String id, int type) {
        return base() + "api/Home/Share?type=" + type + "&id=" + id;
    }

    public String version() {
        return base() + "api/home/getVersion?" + getPubStr();
    }

    /**
     * Shared query tail appended by nearly every builder: device id, URL-encoded model and OS
     * strings, and the app version code, all read from the static app context on each call. On an
     * encoding failure it returns "", leaving builders with a trailing "?" or "&".
     */
    public String getPubStr() {

        try {
            return "deviceID=" + GB_DeviceUtils.getDeviceId(GB_DalviNorStatic.getContext()) + "&phoneType=" + (URLEncoder.encode(GB_DeviceUtils.getModel(), "UTF-8")) + "&phoneSys="
                    + URLEncoder.encode(GB_DeviceUtils.getOperatingSystem(), "UTF-8") + "&bundle=" + GB_DeviceUtils.getVersionCode(GB_DalviNorStatic.getContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }

    public String yszc() {
        return base() + "yszc.html";
    }

    public String yhxy() {
        return base() + "yhxy.html";
    }

    /**
     * Always returns a new, empty, mutable list, so callers can fill it without affecting other
     * callers.
     */
    public List<GH_NameObject> getArr() {

        return new ArrayList<GH_NameObject>();

    }

    /**
     * The root is read from the "api.base" system property on every call, with a built-in default
     * when the property is unset. Setting the property changes every URL built afterwards, and the
     * value must end with "/" because paths are appended directly.
     */
    public String base() {
        return System.getProperty("api.base", "https://api.reader.example/");
    }

}
