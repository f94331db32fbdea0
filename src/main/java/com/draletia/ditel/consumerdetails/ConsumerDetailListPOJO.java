/*
 * Keeps three lists of ConsumerDetailsPOJO records, named obtain, use and cancel, in one instance
 * created on the first getInstance call, so a list set by one caller is what later getters return
 * elsewhere.
 */
package com.draletia.ditel.consumerdetails;

import java.util.List;

public class ConsumerDetailListPOJO {
    private static final String TAG = "ConsumerDetailListPOJO";
    /**
     * All three lists are null until their setters run, so getters can return null.
     */
    private List<ConsumerDetailsPOJO> obtainRecordList;
    private List<ConsumerDetailsPOJO> useRecordList;
    private List<ConsumerDetailsPOJO> cancelRecordList;

    private static ConsumerDetailListPOJO mConsumerDetailListPOJO;


    public static ConsumerDetailListPOJO getInstance() {
        if (mConsumerDetailListPOJO == null) {
            mConsumerDetailListPOJO = new ConsumerDetailListPOJO();
        }
        return mConsumerDetailListPOJO;
    }

    public List<ConsumerDetailsPOJO> getObtainRecordList() {
        return obtainRecordList;
    }

    /**
     * Stores the given list reference itself, so later changes to that list by the caller show
     * through the getters.
     */
    public void setObtainRecordList(List<ConsumerDetailsPOJO> obtainRecordList) {
        this.obtainRecordList = obtainRecordList;
    }

    public List<ConsumerDetailsPOJO> getUseRecordList() {
        return useRecordList;
    }

    public void setUseRecordList(List<ConsumerDetailsPOJO> useRecordList) {
        this.useRecordList = useRecordList;
    }

    public List<ConsumerDetailsPOJO> getCancelRecordList() {
        return cancelRecordList;
    }

    public void setCancelRecordList(List<ConsumerDetailsPOJO> cancelRecordList) {
        this.cancelRecordList = cancelRecordList;
    }
}
