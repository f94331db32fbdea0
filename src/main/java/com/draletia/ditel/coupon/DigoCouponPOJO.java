/*
 * Carries one coupon's id, code, text, discount, discount type, used flag, expiry and notes as
 * plain fields with getters and setters, with no checks or conversions.
 */
package com.draletia.ditel.coupon;

/**
 * One promocode of the member (api.example promocodes). isUsed is "1" when used.
 */
public class DigoCouponPOJO {
    private String id;
    private String code;
    private String description;
    /**
     * The only number field: it reads as 0 if never set, while every String field reads as null.
     */
    private int discount;
    private String discountType;
    /**
     * Kept as text, not a boolean; no method here interprets it.
     */
    private String isUsed;
    private String expiredAt;
    private String notes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * expiredAt is a string too, so comparing expiry dates needs parsing first.
     */
    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
