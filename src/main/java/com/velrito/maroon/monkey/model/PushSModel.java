package com.velrito.maroon.monkey.model;

/**
 * A push message as stored in the push table. DBManager fills the public fields directly;
 * showModel_t and content hold the JSON texts that TypeApi.getPushTime and getPushContent parse.
 */
public class PushSModel {

    public int id;
    public String title;
    public String firstTime;
    public String lastTime;
    public String showModel_t;
    public String content;
    public String jump;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getShowModel_t() {
        return showModel_t;
    }

    public String getContent() {
        return content;
    }
}
