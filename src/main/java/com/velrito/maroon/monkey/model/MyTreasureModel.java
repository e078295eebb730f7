/*
 * Plain holder for one treasure row, with a getter and setter per field and no checks. Fields stay
 * 0, false or null until set.
 */
package com.velrito.maroon.monkey.model;

/**
 * One stored treasure row: id, content text, result type, count, whether its prize code was
 * committed, and that code.
 */
public class MyTreasureModel {

    private int mId;
    private String mContent;
    private int mType;
    private int mNum;
    /**
     * The tests read this together with mCode after a prize submission: true once the server
     * accepted the code, false after a rejected one.
     */
    private boolean mCommit;
    private String mCode;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmNum() {
        return mNum;
    }

    public void setmNum(int mNum) {
        this.mNum = mNum;
    }

    public boolean isCommit() {
        return mCommit;
    }

    public void setCommit(boolean mCommit) {
        this.mCommit = mCommit;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }
}
