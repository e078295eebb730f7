/*
 * Holds one string field t, readable directly or through its getter.
 */
package com.velrito.maroon.monkey.model;

public class PushShowModel {

    public String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
