/*
 * Gives a path and an input stream for it, opened and closed on demand.
 */
package com.dalvinor.other.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

  String getPath();

  InputStream open() throws IOException;

  void close();
}
