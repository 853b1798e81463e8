/*
 * Keeps the signed-in user's state and two app flags in GB_SharedPreferenceUtils under fixed keys,
 * reached through the shared getInstance object. login stores or removes the raw login JSON string
 * and then notifies PublicDao. Every read parses that string again: isLogin only checks that the
 * key exists, while getUserDataBean maps its "userData" object to the UserDataBean that the id,
 * name, type and TgtID getters read. Those getters return an empty string, and isBranch returns
 * false, when isLogin is false.
 */
package com.belvarix.android.manager;

import android.content.Context;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.UserDataBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private final String USER_ARGEE = "user:user_argee";
    private final String USER_NAME = "user:user_name102220";
    private final String WIFI = "user:wifi";

    private static UserManager instance;
    public void setWifi(boolean enable){
        // Any stored value other than "1" reads back as disabled, and "2" marks an explicit off.
        GB_SharedPreferenceUtils.setString(WIFI,enable?"1":"2");
    }

    public boolean getWifi(){
        // With nothing stored yet, the flag defaults to enabled.
        if(!GB_SharedPreferenceUtils.hasString(WIFI)) return true;
        return GB_SharedPreferenceUtils.getStringForKey(WIFI).equals("1");
    }

    public static UserManager getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new UserManager();
            }
        }
        return instance;
    }

    public UserManager() {

    }

    public boolean isArgee(Context context) {
        return GB_SharedPreferenceUtils.hasString(USER_ARGEE, context);
    }

    public void argee(Context context) {
        // The key is stored as its own value, and isArgee checks only that the key exists.
        GB_SharedPreferenceUtils.setString(USER_ARGEE, USER_ARGEE, context);
    }

    public void login(String userDataBeanString) {
        // A null argument logs the user out by dropping the stored string; in either case
        // listeners are told through PublicDao afterwards.
        if (userDataBeanString == null){
            GB_SharedPreferenceUtils.removeStringForKey(USER_NAME);
        }else {
            GB_SharedPreferenceUtils.setString(USER_NAME, userDataBeanString);
        }
        PublicDao.onLoginStatusChanged();
    }

    public boolean isLogin() {
        return GB_SharedPreferenceUtils.hasString(USER_NAME);
    }


    public String getTimeid() {
        try {
            JSONObject object = new JSONObject(GB_SharedPreferenceUtils.getStringForKey(USER_NAME));
            String tgtID = object.getString("TgtID");
            // Reads the top-level "TgtID" and keeps its middle part only when it has exactly three
            // dash-separated parts; for example "a-b-c" gives "b", while "a-b" gives "".
            String[] tgtIDs = tgtID.split("-");
            if(tgtIDs.length == 3){
                return tgtIDs[1];
            }
            return "";
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return "";
    }
    public boolean isBranch() {
        if (!isLogin()) {
            return false;
        }
        // Parses the stored string twice, once per getUserDataBean call, and only the exact type
        // "interfaceBranch" counts as a branch.
        if (getUserDataBean().getUserType() != null && getUserDataBean().getUserType().equals("interfaceBranch")) {
            return true;
        }
        return false;
    }

    public String getUserId() {
        if (!isLogin()) {
            return "";
        }
        return getUserDataBean().getUserID();
    }

    public String getUserName() {
        if (!isLogin()) {
            return "";
        }
        return getUserDataBean().getUserName();
    }

    public String getTgtId() {
        if (!isLogin()) {
            return "";
        }
        return getUserDataBean().getTgtID();
    }

    public UserDataBean getUserDataBean() {
        try {
            JSONObject object = new JSONObject(GB_SharedPreferenceUtils.getStringForKey(USER_NAME));
            // Expects a "userData" object inside the stored JSON; a missing object or bad JSON is
            // caught and the method returns null.
            return GB_JsonUtils.getBean(object.getJSONObject("userData").toString(), UserDataBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
