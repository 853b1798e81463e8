/*
 * Holds the logged-in user's profile fields as plain text, set and read without checks; every
 * field, UserID included, is a String, so ids compare as text.
 */
package com.belvarix.android.entity;

/**
 * Logged-in user's profile, the "userData" object of the login rows. UserType is "interface" or
 * "interfaceBranch" and may be null.
 */
public class UserDataBean {

    private String UserName;
    private String UserID;
    private String TgtID;
    /**
     * A null UserType matches neither of the two values, so a comparison should call equals on the
     * constant rather than on this field.
     */
    private String UserType;
    private String Mobile;
    private String Email;
    /**
     * Stored as given, without resolving it against any base address.
     */
    private String LogoFile;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getTgtID() {
        return TgtID;
    }

    public void setTgtID(String TgtID) {
        this.TgtID = TgtID;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getLogoFile() {
        return LogoFile;
    }

    public void setLogoFile(String LogoFile) {
        this.LogoFile = LogoFile;
    }
}
