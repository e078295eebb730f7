package com.velrito.maroon.monkey.model;

/**
 * The content of a push message: its text and where it jumps to.
 */
public class PushContentModel {

    private String content;
    private String jump;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
