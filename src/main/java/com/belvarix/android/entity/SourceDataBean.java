/*
 * Holds one score entry: three text fields and an int value, each with a plain getter and setter.
 */
package com.belvarix.android.entity;

public class SourceDataBean {
    private String AddTime;
    private String ScoreTypeName;
    private String Date;
    /**
     * ScoreValue is a primitive int, so it reads 0 when unset and can never be null, unlike the
     * String fields beside it.
     */
    private int ScoreValue;

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getScoreTypeName() {
        return ScoreTypeName;
    }

    public void setScoreTypeName(String scoreTypeName) {
        ScoreTypeName = scoreTypeName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getScoreValue() {
        return ScoreValue;
    }

    public void setScoreValue(int scoreValue) {
        ScoreValue = scoreValue;
    }
}
