package com.velrito.maroon.monkey.model;

/**
 * A recent winner as the server reports it: masked phone number, bonus text and level.
 */
public class PushModel {

    private String phoneNumber;
    private String bonus;
    private String level;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
