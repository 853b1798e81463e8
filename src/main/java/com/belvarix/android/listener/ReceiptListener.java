/*
 * Generic result callback where onSuccess gets a T and onError an untyped object;
 * BookManager.download passes null to both.
 */
package com.belvarix.android.listener;

public interface ReceiptListener<T> {
	void onSuccess(T t);

	void onError(Object obj);
}
