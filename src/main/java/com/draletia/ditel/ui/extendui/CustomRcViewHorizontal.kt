/*
 * A titled container that wraps a RecyclerView, with a label at the top right. Constructing it
 * inflates the layout and copies the title and top-right text from XML attributes. The setters
 * overwrite those texts. setRcView attaches the adapter and the layout manager that the caller
 * supplies, so the scroll direction is set by that manager and not by this class.
 */
package com.draletia.ditel.ui.extendui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.draletia.ditel.R
import com.draletia.ditel.ui.shop.adapter.ShopRvAdapter

class CustomRcViewHorizontal : ConstraintLayout {
    private val TAG = javaClass.simpleName

    //SECTION 宣告全域變數
    private lateinit var titleTxw: TextView
    private lateinit var topRightClayout: ConstraintLayout
    private lateinit var topRightTxw: TextView
    private lateinit var rcView: RecyclerView

    //SECTION 自定義的UI建構元
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initial(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initial(context, attrs)
    }


    //SECTION 初始化 UI 畫面
    private fun initial(context: Context, attrs: AttributeSet) {
        // Inflated straight into this ConstraintLayout, and the child views are bound from it.
        val view = LayoutInflater.from(context).inflate(R.layout.rcview_container_custom, this, true)
        if (view != null) {
            titleTxw = view.findViewById(R.id.rcview_container_title_txw)
            topRightClayout = view.findViewById(R.id.rcview_container_topright_clayout)
            topRightTxw = view.findViewById(R.id.rcview_container_topright_txw)
            rcView = view.findViewById(R.id.rcview_container_content_rcview)
        }

        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomRcViewHorizontal, 0, 0)
        if (attributes != null) {
            // getString returns null for an absent attribute, and a TextView shows null as empty
            // text.
            titleTxw.text = attributes.getString(R.styleable.CustomRcViewHorizontal_crvh_title)
            topRightTxw.text = attributes.getString(R.styleable.CustomRcViewHorizontal_crvh_topRightText)

            // Recycled only after both strings are read.
            attributes.recycle()
        }
    }


    //SECTION 對外 Function

    fun setTitle(inputStr: String) {
        // Replaces the title taken from the XML attribute.
        titleTxw.text = inputStr
    }

    fun setTopRightTxw(inputStr: String) {
        topRightTxw.text = inputStr
    }

    /**
     * setHasFixedSize tells RecyclerView that its own size does not change with the adapter's
     * contents, so item changes need no relayout of the container.
     */
    fun setRcView(adapter: ShopRvAdapter, layoutManager: LinearLayoutManager) {
        rcView.adapter = adapter
        rcView.layoutManager = layoutManager
        rcView.setHasFixedSize(true)
    }


}
