/*
 * Plain holder with getters and setters and no logic. mIconRes is an int so it can carry an
 * Android resource id, and nothing here checks that it refers to one.
 */
package com.velrito.maroon.monkey.model;

/**
 * Holds two names and an icon resource id.
 */
public class TopItemModel {

    private String mItemName;
    private String mName;
    private int mIconRes;

    public int getIconRes() {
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

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }
}
