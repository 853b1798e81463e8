/*
 * Holds a score summary as text values together with a list of SourceDataBean entries; the list is
 * stored and returned by reference and may be null.
 */
package com.belvarix.android.entity;

import java.util.List;

public class SourceBean {
    /**
     * Every score value is a String, so nothing here parses or sums them, and a caller doing
     * arithmetic must convert and handle null.
     */
    private String score;
    private String MinuScore;
    private String perScore;
    private String LevelName;
    private String MinuScoreText;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMinuScore() {
        return MinuScore;
    }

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

    /**
     * This field is declared between methods; its position does not change behaviour, because Java
     * fields are visible to all methods of the class.
     */
    private List<SourceDataBean> data;

    public List<SourceDataBean> getData() {
        return data;
    }

    public void setData(List<SourceDataBean> data) {
        this.data = data;
    }

    public String getMinuScoreText() {
        return MinuScoreText;
    }

    public void setMinuScoreText(String minuScoreText) {
        MinuScoreText = minuScoreText;
    }
}
