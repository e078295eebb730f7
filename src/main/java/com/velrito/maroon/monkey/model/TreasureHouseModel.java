/*
 * Carries one entry's text fields for an app listing, plus a free-form module name and type, and
 * derives mType when the class name is set. All fields are String or int, so Java serialization
 * can write an instance without extra handling. Counts, ids and sort keys are held as text;
 * nothing here parses them. Apart from setmAppclassname, every setter stores its argument
 * unchanged.
 */
package com.velrito.maroon.monkey.model;

import java.io.Serializable;

public class TreasureHouseModel implements Serializable {

    /**
     * Four distinct codes, 0 to 3; nothing in this class compares against them.
     */
    public static final int DATA_TYPE_ACTIVITY_RULE = 0;
    public static final int DATA_TYPE_ABOUT_WE = 1;
    public static final int DATA_TYPE_APP = 2;
    public static final int DATA_TYPE_MY_TREASURE = 3;
    /**
     * Kept as text, so callers convert it before doing any arithmetic.
     */
    private String mIngonCount;
    private String mAppId;
    private String mAppclassuid;
    private String mAppname;
    private String mAppicon;
    private String mAppclassname;
    private String mApplink;
    private String mAppSort;
    private String mAppcompany;
    private String mAppdown;

    /**
     * 自定义模块名
     */
    private String mModelName;
    /**
     * 自定义模块类型
     */
    private int mModelType;
    /**
     * 101 表示合作App，其他分类为 100，未设置时为 -1
     */
    private int mType = -1;

    public String getmIngonCount() {
        return mIngonCount;
    }

    public void setmIngonCount(String mIngonCount) {
        this.mIngonCount = mIngonCount;
    }

    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getmAppclassuid() {
        return mAppclassuid;
    }

    public void setmAppclassuid(String mAppclassuid) {
        this.mAppclassuid = mAppclassuid;
    }

    public String getmAppname() {
        return mAppname;
    }

    public void setmAppname(String mAppname) {
        this.mAppname = mAppname;
    }

    public String getmAppicon() {
        return mAppicon;
    }

    public void setmAppicon(String mAppicon) {
        this.mAppicon = mAppicon;
    }

    public String getmAppclassname() {
        return mAppclassname;
    }

    public void setmAppclassname(String mAppclassname) {
        this.mAppclassname = mAppclassname;
        // Calls equals on the argument, so null throws NullPointerException. Only an exact,
        // case-sensitive match gives 101; any other name gives 100.
        mType = mAppclassname.equals("合作App") ? 101 : 100;
    }

    /**
     * Returns -1 until setmAppclassname has been called at least once.
     */
    public int getType() {
        return mType;
    }

    public String getmApplink() {
        return mApplink;
    }

    public void setmApplink(String mApplink) {
        this.mApplink = mApplink;
    }

    public String getmAppSort() {
        return mAppSort;
    }

    public void setmAppSort(String mAppSort) {
        this.mAppSort = mAppSort;
    }

    public String getmAppcompany() {
        return mAppcompany;
    }

    public void setmAppcompany(String mAppcompany) {
        this.mAppcompany = mAppcompany;
    }

    public String getmAppdown() {
        return mAppdown;
    }

    public void setmAppdown(String mAppdown) {
        this.mAppdown = mAppdown;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public int getModelType() {
        return mModelType;
    }

    public void setModelType(int modelType) {
        mModelType = modelType;
    }
}
