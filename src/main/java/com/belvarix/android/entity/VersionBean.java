/*
 * Carries the fields of one app version description, all as strings with snake_case names, through
 * getters and setters that pass values in and out without any checks.
 */
package com.belvarix.android.entity;

public class VersionBean {
    /**
     * The minimum code, the version code and the size are strings, so comparing versions or sizes
     * needs the caller to parse them first; a plain string comparison would order "10" before "9".
     */
    private String product_version_min_code;
    private String product_version_content;
    private String product_version_code;
    private String product_version_size;
    private String product_version_name;
    /**
     * The download address is stored exactly as given; nothing here checks its form.
     */
    private String product_version_download_url;
    /**
     * Title and content are two separate text fields that are set independently.
     */
    private String product_version_title;

    /**
     * Like every getter here, this returns null when no value was ever set.
     */
    public String getProduct_version_min_code() {
        return product_version_min_code;
    }

    public void setProduct_version_min_code(String product_version_min_code) {
        this.product_version_min_code = product_version_min_code;
    }

    public String getProduct_version_content() {
        return product_version_content;
    }

    public void setProduct_version_content(String product_version_content) {
        this.product_version_content = product_version_content;
    }

    public String getProduct_version_code() {
        return product_version_code;
    }

    public void setProduct_version_code(String product_version_code) {
        this.product_version_code = product_version_code;
    }

    public String getProduct_version_size() {
        return product_version_size;
    }

    public void setProduct_version_size(String product_version_size) {
        this.product_version_size = product_version_size;
    }

    public String getProduct_version_name() {
        return product_version_name;
    }

    public void setProduct_version_name(String product_version_name) {
        this.product_version_name = product_version_name;
    }

    public String getProduct_version_download_url() {
        return product_version_download_url;
    }

    public void setProduct_version_download_url(String product_version_download_url) {
        this.product_version_download_url = product_version_download_url;
    }

    public String getProduct_version_title() {
        return product_version_title;
    }

    public void setProduct_version_title(String product_version_title) {
        this.product_version_title = product_version_title;
    }
}
