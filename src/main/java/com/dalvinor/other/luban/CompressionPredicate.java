/*
 * Predicate over a file path; apply answers true or false for each path.
 */
package com.dalvinor.other.luban;

public interface CompressionPredicate {
  boolean apply(String path);
}
