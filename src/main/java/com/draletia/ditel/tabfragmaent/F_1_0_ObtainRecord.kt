/*
 * Shows the obtain records by giving the singleton's obtainRecordList to the base fragment's
 * adapter with the flag false; nothing happens if the list is null.
 */
package com.draletia.ditel.tabfragmaent

import com.draletia.ditel.consumerdetails.ConsumerDetailListPOJO

class F_1_0_ObtainRecord : F_1_RecordFragment(){
    private val TAG = javaClass.simpleName

    override fun setListData() {
        var consumerDetail = ConsumerDetailListPOJO.getInstance().obtainRecordList
        consumerDetail?.let {
            mConsumerDetailsRvAdapter?.setConsumerDetailsList(it, false)
        }
    }
}
