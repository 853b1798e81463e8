/*
 * Holds one search record, with numeric fields as primitive longs and text fields as strings,
 * exposed through plain getter and setter pairs that do no checking.
 */
package com.belvarix.android.entity;

public class UserSearchRecordBean {
    /**
     * The long fields start at 0 rather than null, so an unset value cannot be told apart from a
     * stored zero.
     */
    private long SiteId;
    private long SearchResultNum;
    private long ID;
    private long MemberId;
    /**
     * IsAccurate is a long, not a boolean; which numbers count as accurate is not decided in this
     * class.
     */
    private long IsAccurate;
    /**
     * The string fields stay null until they are set.
     */
    private String Memo;
    private String LoginType;
    private String AddTime;
    private String Source;
    /**
     * The search content is held as a single string; nothing here splits or parses it.
     */
    private String SearchContentJoin;

    public long getSiteId() {
        return SiteId;
    }

    public void setSiteId(long siteId) {
        SiteId = siteId;
    }

    public long getSearchResultNum() {
        return SearchResultNum;
    }

    public void setSearchResultNum(long searchResultNum) {
        SearchResultNum = searchResultNum;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public long getIsAccurate() {
        return IsAccurate;
    }

    public void setIsAccurate(long isAccurate) {
        IsAccurate = isAccurate;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSearchContentJoin() {
        return SearchContentJoin;
    }

    public void setSearchContentJoin(String searchContentJoin) {
        SearchContentJoin = searchContentJoin;
    }
}
