/*
 * Holds one author's name and HTML blurb exactly as set, without checking or escaping either
 * value; both stay null until set.
 */
package com.belvarix.android.entity;

/**
 * An author of a book. Blurb is HTML.
 */
public class BookInfoAuthorBean {

    private String NAME;
    private String Blurb;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getBlurb() {
        return Blurb;
    }

    public void setBlurb(String Blurb) {
        this.Blurb = Blurb;
    }
}
