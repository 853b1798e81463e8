/*
 * Callback receiving start, success with a file, or error with a throwable.
 */
package com.dalvinor.other.luban;

import java.io.File;

public interface OnCompressListener {

  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
