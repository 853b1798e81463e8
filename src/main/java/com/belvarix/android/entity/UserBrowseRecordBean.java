/*
 * Holds one browse-record row with four primitive long numbers and six text fields. The text
 * fields are declared after all the methods, which Java allows because fields are in scope
 * throughout the class.
 */
package com.belvarix.android.entity;

public class UserBrowseRecordBean {

    /**
     * These primitive longs default to 0, so an unset BrowseCount or MemberID reads as 0 rather
     * than null.
     */
    private long MemberID;
    private long BookID;
    private long ID;
    private long BrowseCount;

    public long getMemberID() {
        return MemberID;
    }

    public void setMemberID(long memberID) {
        MemberID = memberID;
    }

    public long getBookID() {
        return BookID;
    }

    public void setBookID(long bookID) {
        BookID = bookID;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Writes to Name, which is declared at the bottom of the class; the lowercase parameter keeps
     * the assignment aimed at the field.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getResourceTypeName() {
        return ResourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        ResourceTypeName = resourceTypeName;
    }

    public String getBrowseTime() {
        return BrowseTime;
    }

    public void setBrowseTime(String browseTime) {
        BrowseTime = browseTime;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getResourceTitle() {
        return ResourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        ResourceTitle = resourceTitle;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public long getBrowseCount() {
        return BrowseCount;
    }

    /**
     * The value is stored as given, so a negative or 0 count is accepted without complaint.
     */
    public void setBrowseCount(long browseCount) {
        BrowseCount = browseCount;
    }
    /**
     * These six String fields start as null, and each getter above returns null until its setter
     * runs.
     */
    private String Name;
    private String ResourceTypeName;
    private String BrowseTime;
    private String BookName;
    private String ResourceTitle;
    private String UserName;
}
