/*
 * Shows the use records by giving the singleton's useRecordList to the base fragment's adapter
 * with the flag true; nothing happens if the list is null.
 */
package com.draletia.ditel.tabfragmaent

import com.draletia.ditel.consumerdetails.ConsumerDetailListPOJO

class F_1_1_UseRecord : F_1_RecordFragment(){
    private val TAG = javaClass.simpleName

    override fun setListData() {
        var consumerDetail = ConsumerDetailListPOJO.getInstance().useRecordList
        consumerDetail?.let {
            mConsumerDetailsRvAdapter?.setConsumerDetailsList(it, true)
        }
    }
}
