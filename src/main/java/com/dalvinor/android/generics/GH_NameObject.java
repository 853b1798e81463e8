/*
 * Name and value pair held without any conversion; the value stays a plain Object, so its runtime
 * type is whatever the caller passed in.
 */
package com.dalvinor.android.generics;

/**
 * One name/value parameter of a POST body. The value is sent as its toString() in a form body and
 * as the JSON value in a JSON body.
 */
public class GH_NameObject {

    private String name;
    private Object value;

    public GH_NameObject(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
