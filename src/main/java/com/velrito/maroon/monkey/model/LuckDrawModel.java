/*
 * Holds the outcome of one draw as strings and maps it to an integer type. getType parses result
 * as a number: 0 means no prize and gives -1. Otherwise, bonus must equal one of six constants to
 * give a type from 24 to 29, and anything else gives -1.
 */
package com.velrito.maroon.monkey.model;

public class LuckDrawModel {

    private String result;
    private String level;
    private String bonus;//中奖后的奖励
    private String code;

    private static final String TYPE_Q_COINS_TEN = "10Q币";
    private static final String TYPE_Q_COINS_FIVE = "5Q币";
    private static final String TYPE_Q_COINS_TWO = "2Q币";

    private static final String TYPE_PHONE_BILL_FIVE = "5元话费";
    private static final String TYPE_PHONE_BILL_TWO = "2元话费";
    private static final String TYPE_PHONE_BILL_TEN = "10元话费";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric result. For example,
     * result "1" with bonus equal to TYPE_PHONE_BILL_TEN returns 26.
     */
    public int getType() {
        int type= -1;
        if(Integer.parseInt(this.result)==0){

        }else if(bonus!=null){
            if(bonus.equals(TYPE_PHONE_BILL_FIVE)){
                type= 25;
            }else if(bonus.equals(TYPE_PHONE_BILL_TWO)){
                type=24;
            }else if(bonus.equals(TYPE_PHONE_BILL_TEN)){
                type=26;
            }else if(bonus.equals(TYPE_Q_COINS_TWO)) {
                type=27;
            }else if(bonus.equals(TYPE_Q_COINS_FIVE)) {
                type=28;
            }else if(bonus.equals(TYPE_Q_COINS_TEN)) {
                type=29;
            }
        }
        return type;
    }
}
