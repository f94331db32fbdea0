/*
 * A stepper control built from a left button, an EditText and a right button. The XML attributes
 * supply min, max, the start value and the step, and each button press moves the value by one
 * step. Every change goes through setCurrentValue, which clamps to the current bounds and mirrors
 * the result into the EditText. setMin and setMax change only the bounds, so the shown value is
 * re-clamped only on the next change.
 */
package com.draletia.ditel.ui.extendui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText

import com.draletia.ditel.R
import com.draletia.ditel.util.MathUtil

class CustomNumberPicker : ConstraintLayout {
    private val TAG = javaClass.simpleName

    //SECTION 宣告全域變數
    private lateinit var leftBtn: Button
    private lateinit var numEdit: EditText
    private lateinit var rightBtn: Button

    private var minValue = 0
    private var maxValue = 0
    /**
     * Written only by setCurrentValue, so it lies within the bounds in force when it was last set.
     */
    private var currentValue = 0
    private var unit = 0
    private var mFocusable = false

    private val DEFAULT_MAX = 999
    private val DEFAULT_MIN = 0
    private val DEFAULT_VALUE = 1
    private val DEFAULT_UNIT = 1
    private val DEFAULT_FOCUSABLE = false


    fun getCurrentValue(): Int {
        return currentValue
    }

    private fun setCurrentValue(input: Int) {

        // With min 0 and max 999, an input of 1005 gives 999 and -3 gives 0. If min exceeds max
        // the range is empty; with min 5 and max 3, an input of 4 gives 3.
        currentValue = if (input in minValue..maxValue) input
        else if (input > maxValue) maxValue
        else minValue

        numEdit.setText(currentValue.toString())

        refreshDrawableState() //To update UI
    }

    //SECTION 自定義的UI建構元
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initial(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initial(context, attrs)
    }


    //SECTION 初始化 UI 畫面
    private fun initial(context: Context, attrs: AttributeSet) {
        // attachToRoot is true, so the inflated children are added under this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.number_picker_custom, this, true)
        if (view != null) {
            leftBtn = view.findViewById(R.id.numberpicker_left_btn)
            numEdit = view.findViewById(R.id.numberpicker_number_edit)
            rightBtn = view.findViewById(R.id.numberpicker_right_btn)
        }

        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker, 0, 0)
        if (attributes != null) {
            // min and max are read before the value, so the value is clamped against the XML
            // bounds and not against 0..0.
            minValue = attributes.getInt(R.styleable.CustomNumberPicker_cnp_min, DEFAULT_MIN)
            maxValue = attributes.getInt(R.styleable.CustomNumberPicker_cnp_max, DEFAULT_MAX)
            setCurrentValue(attributes.getInt(R.styleable.CustomNumberPicker_cnp_value, DEFAULT_VALUE))
            unit = attributes.getInt(R.styleable.CustomNumberPicker_cnp_unit, DEFAULT_UNIT)
            mFocusable = attributes.getBoolean(R.styleable.CustomNumberPicker_cnp_focusable, DEFAULT_FOCUSABLE)

            numEdit.setText(currentValue.toString())
            // Recycled after the last attribute read; the TypedArray must not be used afterwards.
            attributes.recycle()
        }

        setCurrentValue(MathUtil.constrain(currentValue, minValue, maxValue))
        // A negative cnp_unit such as -5 becomes 5, so the left button always decreases and the
        // right one increases.
        unit = Math.abs(unit)


        leftBtn.setOnClickListener {
            // At the minimum a press leaves the value unchanged, because the result is clamped.
            setCurrentValue(getCurrentValue() - unit)
        }

        rightBtn.setOnClickListener {
            setCurrentValue(getCurrentValue() + unit)
        }
    }


    //SECTION 對外 Function
    fun setMin(input: Int) {
        // Does not touch currentValue; a value already above a new max stays until the next button
        // press.
        minValue = input
    }

    fun setMax(input: Int) {
        maxValue = input
    }


    //SECTION 其他Function
    fun checkValueIsAllowed(input: Int): Boolean {
        // Both bounds are inclusive, and the check ignores currentValue.
        return minValue <= input && maxValue >= input
    }

}
