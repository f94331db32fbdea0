/*
 * Spinner that calls a listener when its drop-down closes. performClick marks it as opened. The
 * next time the window regains focus, as the popup that took focus goes away, the flag is cleared
 * and the listener runs once with this spinner.
 */
package com.draletia.ditel.ui.extendui

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.util.AttributeSet

/**
 * A Spinner that also reports when its drop-down closes (the window gets focus back after a click).
 */
class CustomSpinner : AppCompatSpinner {
    private var onSpinnerClosed: ((CustomSpinner) -> Unit)? = null
    private var opened = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setOnSpinnerClosedListener(listener: (CustomSpinner) -> Unit) {
        onSpinnerClosed = listener
    }

    override fun performClick(): Boolean {
        opened = true
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus changes without a prior click are ignored, so the listener does not fire on
        // ordinary focus returns.
        if (opened && hasWindowFocus) {
            opened = false
            onSpinnerClosed?.invoke(this)
        }
    }
}
