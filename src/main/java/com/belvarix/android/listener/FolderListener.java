/*
 * Callback pair for a folder being added with a type, or a folder deleted by id.
 */
package com.belvarix.android.listener;

import java.util.List;

public interface FolderListener {
	void onFolderAdd(Object folder, int type);
	void onFolderDelete(List<Object> folderList, int folderId);
}
