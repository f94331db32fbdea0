package com.draletia.ditel.util

import java.text.DecimalFormat

/**
 * NumberFormatter
 */
object NumberFormatter {
    private val TAG = NumberFormatter::class.java.simpleName

    /**
     * add thousands separator
     */
    fun addThousandsSeparator(value: Int): String {
        return addThousandsSeparator(value.toLong())
    }

    /**
     * add thousands separator
     */
    fun addThousandsSeparator(value: Long): String {
        // The grouping symbol comes from the default locale, and there is always at least one
        // digit. For example, 1234567 gives "1,234,567" and 0 gives "0".
        return DecimalFormat("#,##0").format(value)
    }

    /**
     * add thousands separator
     */
    fun addThousandsSeparator(value: String): String {
        // Input that does not parse, such as "12.5" or "", stays 0 and formats as "0".
        var integerValue = 0L
        try {
            integerValue = value.toLong()
        } catch (e: Exception) {
            //just in case
        }
        return addThousandsSeparator(integerValue)
    }

    /**
     * format to currency
     */
    fun formatToTaiwanDollar(value: Int): String {
        return formatToTaiwanDollar(value.toLong())
    }

    /**
     * format to currency
     */
    fun formatToTaiwanDollar(value: Long): String {
        // For example, 1500 gives "$1,500".
        return "\$" + addThousandsSeparator(value)
    }

    /**
     * invert the currency string to Int
     */
    fun invertToDollar(dollar: String): Int {
        var targetDollar = 0
        try {
            // This drops the first character, the currency sign, and reads the grouping separators
            // addThousandsSeparator writes. Any parse failure returns 0.
            targetDollar = DecimalFormat("#,##0").parse(dollar.substring(1)).toInt()
        } catch (e: Exception) {
            //just in case
        }
        return targetDollar
    }

    /**
     * format an integer as a currency display string
     */
    fun invertIntegerToDisplayString(count: Int): String {
        return "\$" + addThousandsSeparator(count)
    }
}
