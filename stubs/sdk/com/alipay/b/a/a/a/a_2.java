// Stand-in for the Alipay security SDK class com.alipay.b.a.a.a.a_2 that
// com/alipay/apmobilesecuritysdk/f/f.java calls. It decodes nothing: the string comes back as given.
package com.alipay.b.a.a.a;

public class a_2 {
    public static String c(String s) {
        return s;
    }
}
