package com.velrito.maroon.monkey.model;

/**
 * Holds two names and an icon resource id; the icon getter is getmIconRes while its setter is
 * setIconRes.
 */
public class TopItemModel {

    private String mItemName;
    private String mName;
    /**
     * Stays 0 until setIconRes is called.
     */
    private int mIconRes;

    public int getmIconRes() {
        return mIconRes;
    }

    public void setIconRes(int mIconRes) {
        this.mIconRes = mIconRes;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIteName() {
        return mItemName;
    }

    public void setIteName(String mItemName) {
        this.mItemName = mItemName;
    }
}
