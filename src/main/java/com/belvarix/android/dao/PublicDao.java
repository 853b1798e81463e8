/*
 * Holds static state for the whole process: version JSON, the last location, the SMS code interval
 * map and four listener registries. Each registry has add and remove methods plus a notify method
 * that calls every registered listener. The listeners are called in HashSet iteration order, which
 * is unspecified. Nothing here is synchronized, so all callers share the same mutable sets and
 * fields.
 */
package com.belvarix.android.dao;

import android.location.Location;

import com.belvarix.android.listener.BookChangedListener;
import com.belvarix.android.listener.FavoriteChangedListener;
import com.belvarix.android.listener.FolderListener;
import com.belvarix.android.listener.UserLoginListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublicDao {

    /** 版本信息 */
    public static String versionJson;

    /** 位置 */
    public static Location location;

    /** 保存短信获取间隔的信息 */
    public static Map<String, Long> codeTimeData = new HashMap<String, Long>();

    // 监听器
    /** 用户登录状态改变监听器 */
    private static Set<UserLoginListener> loginStatusListenerSet = new HashSet<UserLoginListener>();

    /** 个人书架改变监听器 */
    private static Set<BookChangedListener> bookChangedListenerSet = new HashSet<BookChangedListener>();

    /** 个人收藏改变监听器 */
    private static Set<FavoriteChangedListener> favoriteChangedListenerSet = new HashSet<FavoriteChangedListener>();

    /** 文件夹监听器 */
    private static Set<FolderListener> folderListenerSet = new HashSet<FolderListener>();

    public static void addLoginStatusListener(UserLoginListener listener) {
        // A HashSet ignores a listener already present by equals, so registering twice still gives
        // one callback per notify. A listener stays referenced until it is removed.
        loginStatusListenerSet.add(listener);
    }

    public static void removeLoginStatusListener(UserLoginListener listener) {
        // A null argument is ignored; removing a listener that was never added does nothing.
        if (listener != null) {
            loginStatusListenerSet.remove(listener);
        }
    }

    public static void onLoginStatusChanged() {

        // A listener that adds or removes listeners inside this callback changes the set during
        // iteration, and the HashSet iterator then throws ConcurrentModificationException. The
        // same holds for every notify method below.
        for (UserLoginListener listener : loginStatusListenerSet) {
            listener.onLoginStatusChanged();
        }

    }

    public static void addBookChangedListener(BookChangedListener listener) {
        bookChangedListenerSet.add(listener);
    }

    public static void removeBookChangedListener(BookChangedListener listener) {
        if (listener != null) {
            bookChangedListenerSet.remove(listener);
        }
    }

    public static void onBookChanged() {
        for (BookChangedListener listener : bookChangedListenerSet) {
            listener.onBookChanged();
        }
    }

    public static void addFavoriteChangedListenerSet(
            FavoriteChangedListener listener) {

        favoriteChangedListenerSet.add(listener);

    }

    public static void removeFavoriteChangedListenerSet(
            FavoriteChangedListener listener) {

        if (listener != null) {
            favoriteChangedListenerSet.remove(listener);
        }

    }

    public static void onFavoriteChanged() {

        for (FavoriteChangedListener listener : favoriteChangedListenerSet) {

            listener.onFavoriteChanged();

        }

    }

    public static void addFolderListener(FolderListener listener) {
        folderListenerSet.add(listener);
    }

    public static void removeFolderListener(FolderListener listener) {
        if (listener != null) {
            folderListenerSet.remove(listener);
        }
    }

    /**
     * Passes folder and type unchanged to every registered folder listener.
     */
    public static void onFolderAdd(Object folder, int type) {

        for (FolderListener listener : folderListenerSet) {
            listener.onFolderAdd(folder, type);
        }

    }

    /**
     * folderList and folderId are passed on as given, so every listener receives the same list
     * object.
     */
    public static void onFolderDelete(List<Object> folderList, int folderId) {

        for (FolderListener listener : folderListenerSet) {
            listener.onFolderDelete(folderList, folderId);
        }

    }

}
