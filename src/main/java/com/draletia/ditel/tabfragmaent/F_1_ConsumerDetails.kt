/*
 * Shows a member's point transactions in three ViewPager tabs. Two requests start when the
 * activity is created. Member transactions are split into the obtained list (positive gain points)
 * and the used list (positive redeem points). Cancel transactions fill the third list. The results
 * are stored in the ConsumerDetailListPOJO singleton, and every response refreshes the three
 * fragments.
 */
package com.draletia.ditel.tabfragmaent

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import com.draletia.ditel.R
import com.draletia.ditel.adapter.MyFragmentAdapter
import com.draletia.ditel.api.DigoAPI
import com.draletia.ditel.consumerdetails.ConsumerDetailListPOJO
import com.draletia.ditel.consumerdetails.ConsumerDetailsPOJO
import org.json.JSONArray

/**
 * Point records in three tabs: obtained (gain_points > 0), used (redeem_points > 0) and cancelled
 * (the :cancel list). Both lists are loaded when the screen opens.
 */
class F_1_ConsumerDetails : AppCompatActivity() {
    private val TAG = javaClass.simpleName
    /**
     * The order matches the tab titles given to the adapter, and each entry must be an
     * F_1_RecordFragment, since updateDataSet casts them.
     */
    private val fragments = arrayListOf<Fragment>(F_1_0_ObtainRecord(), F_1_1_UseRecord(), F_1_2_CancelRecord())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_1_consumer_details)
        val viewPager = findViewById<ViewPager>(R.id.f_1_consumer_details_viewpager)
        viewPager.adapter = MyFragmentAdapter(supportFragmentManager, arrayListOf("獲得紀錄", "使用紀錄", "取消紀錄"), fragments)
        findViewById<TabLayout>(R.id.f_1_consumer_details_tablayout).setupWithViewPager(viewPager)

        DigoAPI.getMemberTransaction().onResponseJSONArray { jsonArray, _ ->
            val records = toRecords(jsonArray)
            // A record with both gain and redeem points lands in both lists; text that is not an
            // integer, such as "12.5", counts as 0, so that record is left out.
            ConsumerDetailListPOJO.getInstance().obtainRecordList = records.filter { (it.gainPoints.toIntOrNull() ?: 0) > 0 }
            ConsumerDetailListPOJO.getInstance().useRecordList = records.filter { (it.redeemPoints.toIntOrNull() ?: 0) > 0 }
            updateDataSet()
        }.onFailure { it.printStackTrace() }.run()
        DigoAPI.getMemberCancelTransaction().onResponseJSONArray { jsonArray, _ ->
            ConsumerDetailListPOJO.getInstance().cancelRecordList = toRecords(jsonArray)
            updateDataSet()
        }.onFailure { it.printStackTrace() }.run()
    }

    /**
     * Each array entry becomes one POJO; missing keys fall back to an empty string or "0", so the
     * string fields read by the filters are never null.
     */
    private fun toRecords(jsonArray: JSONArray): List<ConsumerDetailsPOJO> = (0 until jsonArray.length()).map { i ->
        val json = jsonArray.getJSONObject(i)
        ConsumerDetailsPOJO().apply {
            type = json.optString("type", "")
            storeName = json.optString("store_name", "")
            time = json.optString("time", "")
            amount = json.optString("amount", "0")
            redeemAmount = json.optString("redeem_amount", "0")
            redeemPoints = json.optString("redeem_points", "0")
            gainPoints = json.optString("gain_points", "0")
        }
    }

    /**
     * The response callbacks may run off the main thread; runOnUiThread posts the refresh to it,
     * or runs it at once when already there.
     */
    private fun updateDataSet() = runOnUiThread {
        fragments.forEach { (it as F_1_RecordFragment).updateDataSet() }
    }
}
