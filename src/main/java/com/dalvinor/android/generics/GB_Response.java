/*
 * Holder for a response body string; the constructor stores it as given and the getter returns it
 * unchanged.
 */
package com.dalvinor.android.generics;

/**
 * The body of a successful HTTP response, read as UTF-8 text.
 */
public class GB_Response {

    private String resultStr;

    public GB_Response(String resultStr) {
        this.resultStr = resultStr;
    }

    public String getResultStr() {
        return resultStr;
    }
}
