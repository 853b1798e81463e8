/*
 * Holds one order's fields as text; only OrderID has a getter, so it is the single value a caller
 * can read back.
 */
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
}
