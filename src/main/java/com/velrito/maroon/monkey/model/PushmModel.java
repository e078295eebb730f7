/*
 * Plain holder that TypeApi.getPushData fills from each list entry of the server's answer. The id,
 * title, both time texts and both JSON texts are copied in unchanged, and nothing is parsed here.
 */
package com.velrito.maroon.monkey.model;

/**
 * A push message fetched from the server. showModel ({"t":"8-22"}) and content
 * ({"content":"...","jump":"..."}) are kept as JSON texts, stored as they are.
 */
public class PushmModel {

    private int id;
    private String title;
    private String firstTime;
    private String lastTime;
    /**
     * Raw JSON text whose t value has the from-to hour form that Util.isNowBetweenHour reads, e.g.
     * "8-22".
     */
    private String showModel;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getShowModel() {
        return showModel;
    }

    public void setShowModel(String showModel) {
        this.showModel = showModel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
