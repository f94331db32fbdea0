/*
 * Keeps one process-wide holder of three coupon lists that screens read and replace; each list
 * starts empty, and a setter swaps in the caller's own list object rather than filling the
 * existing one.
 */
package com.draletia.ditel.coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared cache of the member's coupons, split into used, unused and expired.
 */
public class CouponList {
    private static CouponList mCouponList;
    private List<DigoCouponPOJO> usedDigoCouponList = new ArrayList<>();
    private List<DigoCouponPOJO> unUsedDigoCouponList = new ArrayList<>();
    private List<DigoCouponPOJO> expiredDigoCouponList = new ArrayList<>();

    /**
     * The first call creates the holder and later calls return the same one, so lists set by one
     * screen are seen by another.
     */
    public static CouponList getInstance() {
        if (mCouponList == null) {
            mCouponList = new CouponList();
        }
        return mCouponList;
    }

    public List<DigoCouponPOJO> getUsedDigoCouponList() {
        return usedDigoCouponList;
    }

    public void setUsedDigoCouponList(List<DigoCouponPOJO> list) {
        // A null argument is stored as is, and the getter then returns null instead of an empty
        // list.
        this.usedDigoCouponList = list;
    }

    public List<DigoCouponPOJO> getUnUsedDigoCouponList() {
        return unUsedDigoCouponList;
    }

    public void setUnUsedDigoCouponList(List<DigoCouponPOJO> list) {
        this.unUsedDigoCouponList = list;
    }

    public List<DigoCouponPOJO> getExpiredDigoCouponList() {
        return expiredDigoCouponList;
    }

    public void setExpiredDigoCouponList(List<DigoCouponPOJO> list) {
        this.expiredDigoCouponList = list;
    }
}
