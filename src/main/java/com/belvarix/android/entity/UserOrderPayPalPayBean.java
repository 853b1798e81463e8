package com.belvarix.android.entity;

/**
 * A PayPal order from api/shop/GetPaypalOrder: its order id (sent back with PayPal's payment id),
 * amount, currency and subject.
 */
public class UserOrderPayPalPayBean {

    private String OrderID;
    private String Amount;
    private String Currency;
    private String Subject;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }
}
