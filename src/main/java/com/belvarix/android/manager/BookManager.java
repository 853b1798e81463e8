/*
 * Records downloaded PDF files in shared preferences and on disk, keyed by a self id that prefixes
 * the book id with the current user id. A JSON array under key_index lists the recorded self ids,
 * and each id has its own path, title and time strings; the file sits in the cache download folder
 * as selfId.pdf. download fetches a file and calls addBook, which updates the index and calls
 * PublicDao. didDownload and getDidDownloadFileList read the index back and also require the file
 * to exist, while deleteBook and clear remove entries, keys and files.
 */
package com.belvarix.android.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.dalvinor.android.helpers.GH_DownloadHelper;
import com.dalvinor.android.listeners.GH_DownloadListener;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.BookFileBean;
import com.belvarix.android.listener.ReceiptListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BookManager {
	
	/**
	 * Preference key of the JSON array of self ids; the other three are prefixes joined to a self
	 * id with an underscore.
	 */
	final String KEY_INDEX = "key_index";
	final String KEY_PATH = "key_path";
	final String KEY_TITLE = "key_title";
	final String KEY_TIME = "key_time";
	
	private static BookManager instance;
	
	public BookManager(){
		
	}
	
	public static BookManager getInstance(){
		if(instance == null)
			synchronized (BookManager.class) {
				if(instance == null)
					instance = new BookManager();
			}
		return instance;
	}
	
	/**
	 * Type 1 gets no suffix. Example: user 42 and id 7 give 42_7 for type 1 and 42_7_2 for type 2.
	 */
	public String getSelfId(String id, int type){
		if(type == 1)
			return UserManager.getInstance().getUserId() + "_" + id;
		else
			return UserManager.getInstance().getUserId() + "_" + id + "_" + type;
	}
	
	/**
	 * Takes the second underscore-separated part, so neither the user id nor the book id may
	 * contain an underscore; 42_7_2 gives 7.
	 */
	public String getId(String selfId){
		return selfId.split("_")[1];
	}
	
	/**
	 * Two parts means the suffix-less type-1 form; otherwise the third part is parsed, so 42_7
	 * gives 1 and 42_7_2 gives 2.
	 */
	public int getType(String selfId){
		if(selfId.split("_").length == 2)
			return 1;
		else
			return Integer.valueOf(selfId.split("_")[2]);
	}

	public void deleteBook(String id, int type) {
		// Collects every index entry except this book's self id; entries of other users stay
		// because their user prefix differs.
		List<String> oldArray = new ArrayList<String>();
		if(GB_SharedPreferenceUtils.hasString(KEY_INDEX)){
			try {
				JSONArray array = new JSONArray(GB_SharedPreferenceUtils.getStringForKey(KEY_INDEX));
				for(int i = 0; i < array.length(); i++){
					if(id != null && !getSelfId(id, type).equals(array.getString(i)))
						oldArray.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray array = new JSONArray();
		for(String p : oldArray){
			array.put(p);
		}
		
		GB_SharedPreferenceUtils.setString(KEY_INDEX, array.toString());
		// Removes the per-book keys and then the PDF at the same path that download writes to.
		GB_SharedPreferenceUtils.removeStringForKey(getPathKey(getSelfId(id, type)));
		GB_SharedPreferenceUtils.removeStringForKey(getTimeKey(getSelfId(id, type)));
		GB_SharedPreferenceUtils.removeStringForKey(getTitleKey(getSelfId(id, type)));
		GB_FileUtils.deleteFile(GB_FileUtils.getCompletePath(GB_FileUtils.getCompletePath(GB_FileUtils.getDalviNorCachePath(), "download"), getSelfId(id, type) + ".pdf"));
	}

	public void download(final String id, final int type, final String title, final TextView textView, final ReceiptListener<Object> listener) {
		// The folder is created before downloading, and the name selfId.pdf lets the other methods
		// find the file again.
		String downloadPath = GB_FileUtils.getCompletePath(GB_FileUtils.getDalviNorCachePath(), "download");
		GB_FileUtils.createPath(downloadPath, true);
		String fileName = getSelfId(id, type) + ".pdf";
		String downloadUrl = null;
		// Only types 1 and 2 get a URL.
		if(type == 1){
			downloadUrl =  UrlManager.getInstance().categoryDownload(id);
		}
		if(type == 2){
			downloadUrl =  UrlManager.getInstance().reportDownload(id);
		}
		Log.e("gaohang", downloadUrl);
		GH_DownloadHelper.getInstance().downLoadFile(id, downloadUrl, downloadPath, fileName, 0l, new GH_DownloadListener() {
			
			@Override
			public void onDownLoadDidFinished(byte[] binary, String path, Long timeCosts) {
				// The book is recorded first; didDownload then confirms login and that the file
				// exists before success is reported.
				addBook(id, type, path, title);
				Log.e("gaohang", "finish");
				if(BookManager.getInstance().didDownload(id, type))
					listener.onSuccess(null);
				else
					listener.onError(null);
			}
			
			@Override
			public void onFileSizeChanged(int currentSize, int totalSize, int percent) {
			}
			
			@Override
			public void onDownLoadDidFailed(int statusCode, Long timeCosts) {
				// Reported on the download thread; the listener works on views.
				new Handler(Looper.getMainLooper()).post(() -> listener.onError(null));
			}
			
			// A cancel reports nothing to the listener.
			@Override
			public void onDownLoadDidCanceled(int statusCode, Long timeCosts) {
				
			}
		});
	}

	public void addBook(String id, int type, String path, String title) {
		List<String> oldArray = new ArrayList<String>();
		if(GB_SharedPreferenceUtils.hasString(KEY_INDEX)){
			try {
				JSONArray array = new JSONArray(GB_SharedPreferenceUtils.getStringForKey(KEY_INDEX));
				for(int i = 0; i < array.length(); i++){
					oldArray.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String newSelfId = getSelfId(id, type);
		// Adding the same book again keeps one index entry but overwrites its path, title and
		// time.
		if(!oldArray.contains(newSelfId))
			oldArray.add(newSelfId);
		JSONArray array = new JSONArray();
		for(String p : oldArray){
			array.put(p);
		}
		
		GB_SharedPreferenceUtils.setString(KEY_INDEX, array.toString());
		GB_SharedPreferenceUtils.setString(getPathKey(newSelfId), path);
		GB_SharedPreferenceUtils.setString(getTitleKey(newSelfId), title);
		// Stored as epoch milliseconds text; getDidDownloadFileList parses it back with
		// Long.valueOf.
		GB_SharedPreferenceUtils.setString(getTimeKey(newSelfId), (System.currentTimeMillis() + ""));
		
		PublicDao.onBookChanged();
	}

	public List<BookFileBean> getDidDownloadFileList() {
		List<String> list = new ArrayList<String>();
		if(GB_SharedPreferenceUtils.hasString(KEY_INDEX)){
			try {
				JSONArray array = new JSONArray(GB_SharedPreferenceUtils.getStringForKey(KEY_INDEX));
				for(int i = 0; i < array.length(); i++){
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		List<BookFileBean> result = new ArrayList<BookFileBean>();
		for(int i = 0; i < list.size(); i++){
			String key = list.get(i);
			// didDownload rebuilds the self id from this entry's id and type with the current
			// user's id, so an entry counts only if that rebuilt id is indexed and its file
			// exists; with nobody logged in the result is empty.
			if(didDownload(getId(key), getType(key))){
				BookFileBean bookFileBean = new BookFileBean();
				bookFileBean.setHasTool(false);
				bookFileBean.setName(GB_SharedPreferenceUtils.getStringForKey(getTitleKey(key)));
				bookFileBean.setAddTime(GB_DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss", Long.valueOf(GB_SharedPreferenceUtils.getStringForKey(getTimeKey(key)))));
				// Types other than 1 and 2 are left without a type label.
				if(getType(key) == 1){
					bookFileBean.setType("literature");
				}
				if(getType(key) == 2){
					bookFileBean.setType("manuscript");
				}
				bookFileBean.setID(getId(key));
				result.add(bookFileBean);
			}
		}
		return result;
	}

	/**
	 * Returns the path stored by addBook, which for downloads is the path the download helper
	 * reported.
	 */
	public String getPath(String selfId) {
		return GB_SharedPreferenceUtils.getStringForKey(getPathKey(selfId));
	}
	
	private String getPathKey(String selfId){
		return KEY_PATH +"_" + selfId;
	}
	
	private String getTitleKey(String selfId){
		return KEY_TITLE +"_" + selfId;
	}
	
	private String getTimeKey(String selfId){
		return KEY_TIME +"_" + selfId;
	}

	public void clear(final Activity activity) {
		// Does nothing when no user is logged in.
		if(!UserManager.getInstance().isLogin())
			return;
		if(GB_SharedPreferenceUtils.hasString(KEY_INDEX)){
			try {
				JSONArray array = new JSONArray(GB_SharedPreferenceUtils.getStringForKey(KEY_INDEX));
				// Removes keys and files for every indexed id, other users' entries included,
				// because the whole index is dropped afterwards.
				for(int i = 0; i < array.length(); i++){
					GB_SharedPreferenceUtils.removeStringForKey(getPathKey(array.getString(i)));
					GB_SharedPreferenceUtils.removeStringForKey(getTimeKey(array.getString(i)));
					GB_SharedPreferenceUtils.removeStringForKey(getTitleKey(array.getString(i)));
					GB_FileUtils.deleteFile(GB_FileUtils.getCompletePath(GB_FileUtils.getCompletePath(GB_FileUtils.getDalviNorCachePath(), "download"), array.getString(i) + ".pdf"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		GB_SharedPreferenceUtils.removeStringForKey(KEY_INDEX);
		// The activity is used only to post the change notification to its UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PublicDao.onBookChanged();
			}
		});
		
	}

	public boolean didDownload(String id, int type) {
		// Not being logged in counts as not downloaded, whatever is stored.
		if(!UserManager.getInstance().isLogin())
			return false;
		List<String> list = new ArrayList<String>();
		if(GB_SharedPreferenceUtils.hasString(KEY_INDEX)){
			try {
				JSONArray array = new JSONArray(GB_SharedPreferenceUtils.getStringForKey(KEY_INDEX));
				for(int i = 0; i < array.length(); i++){
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Both the index entry and the PDF must exist, so a file with no entry, or an entry whose
		// file is gone, gives false.
		if(list.contains(getSelfId(id, type)) && GB_FileUtils.hasFile(GB_FileUtils.getCompletePath(GB_FileUtils.getCompletePath(GB_FileUtils.getDalviNorCachePath(), "download"), getSelfId(id, type) + ".pdf")))
			return true;
		else
			return false;
	}

}
