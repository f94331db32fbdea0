/*
 * Holds one record's type, store, time, money and point values as plain strings with getters and
 * setters; nothing here parses or checks them, so any field left unset reads as null and callers
 * must convert amounts and points themselves.
 */
package com.draletia.ditel.consumerdetails;

/**
 * One point record of /api/trans: all values are kept as the strings the server sends.
 */
public class ConsumerDetailsPOJO {
    private String type;
    private String storeName;
    private String time;
    /**
     * amount, redeemAmount, redeemPoints and gainPoints are strings, so "10" and "10.0" stay
     * distinct and any sum needs parsing first.
     */
    private String amount;
    private String redeemAmount;
    private String redeemPoints;
    private String gainPoints;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(String redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public String getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(String redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public String getGainPoints() {
        return gainPoints;
    }

    public void setGainPoints(String gainPoints) {
        this.gainPoints = gainPoints;
    }
}
