/*
 * Maps a file path to a new name returned as a string.
 */
package com.dalvinor.other.luban;

public interface OnRenameListener {

  String rename(String filePath);
}
