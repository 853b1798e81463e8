/*
 * Holds one set of account-balance and score values as plain strings, with a getter and setter per
 * field and no checks, conversion or defaults, so each getter returns null until its setter has
 * run.
 */
package com.belvarix.android.entity;

public class BalanceBean {
    private String commonAccountbalance;
    private String virtualAccountbalance;
    private String score;
    private String MinuScore;
    private String perScore;
    private String LevelName;



    public String getCommonAccountbalance() {
        return commonAccountbalance;
    }

    public void setCommonAccountbalance(String commonAccountbalance) {
        this.commonAccountbalance = commonAccountbalance;
    }

    public String getVirtualAccountbalance() {
        return virtualAccountbalance;
    }

    public void setVirtualAccountbalance(String virtualAccountbalance) {
        this.virtualAccountbalance = virtualAccountbalance;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMinuScore() {
        return MinuScore;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field; renaming the parameter to MinuScore would make it assign to
     * itself.
     */
    public void setMinuScore(String minuScore) {
        MinuScore = minuScore;
    }

    public String getPerScore() {
        return perScore;
    }

    public void setPerScore(String perScore) {
        this.perScore = perScore;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }
}
