/*
 * Carries one order's fields as received, for building and signing the order string on the device.
 * Every value is text, total_amount included, so no rounding or conversion happens here.
 */
package com.belvarix.android.entity;

/**
 * An Alipay order from the server. privatekey is the PKCS#8 RSA private key (base64) that signs the
 * order string.
 */
public class UserOrderAlipayBean {

    private String appid;
    /**
     * Base64 text, so it must be decoded to bytes before a PKCS8EncodedKeySpec and KeyFactory can
     * turn it into a key.
     */
    private String privatekey;
    private String out_trade_no;
    private String subject;
    private String body;
    /**
     * Passed through as text, so the amount keeps whatever format the server produced.
     */
    private String total_amount;
    private String notify_url;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
