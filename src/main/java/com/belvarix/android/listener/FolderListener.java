package com.belvarix.android.listener;

import java.util.List;

public interface FolderListener {
	void onFolderAdd(Object contentObject, int position);
	void onFolderDelete(List<Object> list, int position);
}
