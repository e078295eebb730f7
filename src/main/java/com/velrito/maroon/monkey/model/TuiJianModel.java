/*
 * Plain holder for nine string fields describing an app listing, with getter and setter pairs and
 * no validation or derivation. It carries the same app fields as TreasureHouseModel. Unlike that
 * class, setting appclassname computes no type here, and the class is not Serializable.
 */
package com.velrito.maroon.monkey.model;

public class TuiJianModel {
    private String id;
    private String appclassuid;
    private String appname;
    private String appicon;
    private String appclassname;
    private String applink;
    /**
     * Numeric-looking values such as sort and appdown are kept as text; nothing here parses or
     * compares them.
     */
    private String sort;
    private String appcompany;
    private String appdown;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppclassuid() {
        return appclassuid;
    }

    public void setAppclassuid(String appclassuid) {
        this.appclassuid = appclassuid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getAppclassname() {
        return appclassname;
    }

    public void setAppclassname(String appclassname) {
        this.appclassname = appclassname;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getAppcompany() {
        return appcompany;
    }

    public void setAppcompany(String appcompany) {
        this.appcompany = appcompany;
    }

    public String getAppdown() {
        return appdown;
    }

    public void setAppdown(String appdown) {
        this.appdown = appdown;
    }
}
