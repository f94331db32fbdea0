/*
 * Base fragment for the record tabs: it inflates one layout, sets up a vertical RecyclerView and
 * an empty adapter, then asks the subclass to fill that adapter through setListData.
 */
package com.draletia.ditel.tabfragmaent

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.draletia.ditel.R
import com.draletia.ditel.recycleviewadapter.F_1_ConsumerDetails_RVAdapter

abstract class F_1_RecordFragment : Fragment() {
    private val TAG = javaClass.simpleName
    protected var mConsumerDetailsRvAdapter: F_1_ConsumerDetails_RVAdapter? = null
    private lateinit var mView: View
    private var mRecyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.f_1_record_fragment, container, false)

        mRecyclerView = mView.findViewById<RecyclerView>(R.id.f_1_record_recycleview).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter is created before setListData runs because subclasses write into it
            // through a safe call, and a null adapter would make them skip it.
            mConsumerDetailsRvAdapter = F_1_ConsumerDetails_RVAdapter(context, arrayListOf())
            setListData()
            adapter = mConsumerDetailsRvAdapter
        }

        return mView
    }

    protected abstract fun setListData()

    /**
     * This reloads data into the existing adapter, but before onCreateView the adapter is still
     * null and nothing changes.
     */
    fun updateDataSet() {
        setListData()
    }
}
