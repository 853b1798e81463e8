package com.belvarix.android.entity;

/**
 * A balance record. Memo is URL-encoded UTF-8 text.
 */
public class UserYueListBean {

    private String Addtime;
    private String Memo;
    private String Amount;

    public String getAddtime() {
        return Addtime;
    }

    public void setAddtime(String Addtime) {
        this.Addtime = Addtime;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }
}
