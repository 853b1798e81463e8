/*
 * Holds one order record as plain string fields, each read and written through a getter and setter
 * pair with no checks, parsing or derived values, so whatever a caller stores is returned
 * unchanged.
 */
package com.belvarix.android.entity;

public class UserOrderBean {
    private String UserName;
    private String AddTime;
    private String ID;
    private String MemberID;
    /**
     * The amount is kept as text, so any arithmetic or formatting needs the caller to parse it
     * first; an amount that was never set stays null.
     */
    private String OrderAmount;
    private String Status;
    /**
     * contentId, contentType and contentSiteId are three separate strings, and no link between
     * them is enforced here.
     */
    private String contentId;
    private String productName;
    /**
     * Payment status and its display name are set independently; nothing here keeps the two in
     * step, so a caller updating one must update the other.
     */
    private String PaymentStatus;
    private String contentType;
    private String contentSiteId;
    private String OrderNo;
    private String PaymentStatusName;

    public String getUserName() {
        return UserName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentSiteId() {
        return contentSiteId;
    }

    public void setContentSiteId(String contentSiteId) {
        this.contentSiteId = contentSiteId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getPaymentStatusName() {
        return PaymentStatusName;
    }

    public void setPaymentStatusName(String paymentStatusName) {
        PaymentStatusName = paymentStatusName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    /**
     * This setter sits apart from its getter at the top of the class but writes the same field.
     */
    public void setUserName(String userName) {
        UserName = userName;
    }
}
