/*
 * Generic one-method callback that receives a successful result of type T.
 */
package com.belvarix.android.listener;

public interface CallbackListener<T> {
	void onSuccess(T t);
}
