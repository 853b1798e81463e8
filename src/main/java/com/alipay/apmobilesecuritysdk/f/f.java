/*
 * Holds five strings that start empty and can be set all at once through the constructor; each
 * private getter passes its field through a_2.c before returning it, while each private setter
 * stores the value unchanged.
 */
package com.alipay.apmobilesecuritysdk.f;

import com.alipay.b.a.a.a.a_2;

public final class f {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";

    public f() {
    }

    /**
     * Arguments are stored as given, so a null here replaces the empty default.
     */
    public f(String a, String b, String c, String d, String e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    private String a() {
        return a_2.c(this.a);
    }

    private void a(String a) {
        this.a = a;
    }

    private String b() {
        return a_2.c(this.b);
    }

    private void b(String b) {
        this.b = b;
    }

    private String c() {
        return a_2.c(this.c);
    }

    private void c(String c) {
        this.c = c;
    }

    private String d() {
        return a_2.c(this.d);
    }

    private void d(String d) {
        this.d = d;
    }

    private String e() {
        return a_2.c(this.e);
    }

    private void e(String e) {
        this.e = e;
    }
}
