/*
 * Shows the cancel records by giving the singleton's cancelRecordList to the base fragment's
 * adapter with the flag true, as the use-record tab does.
 */
package com.draletia.ditel.tabfragmaent

import com.draletia.ditel.consumerdetails.ConsumerDetailListPOJO

class F_1_2_CancelRecord : F_1_RecordFragment(){
    private val TAG = javaClass.simpleName

    override fun setListData() {
        var consumerDetail = ConsumerDetailListPOJO.getInstance().cancelRecordList
        consumerDetail?.let {
            mConsumerDetailsRvAdapter?.setConsumerDetailsList(it, true)
        }
    }
}
