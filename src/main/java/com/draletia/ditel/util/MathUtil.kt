package com.draletia.ditel.util

/**
 * 數學運算工具
 */
object MathUtil {
    private val TAG = javaClass.simpleName

    /**
     * constrain
     * @param minValue Int 最小值
     * @param maxValue Int 最大值
     * @param x Int 欲判定值
     */
    fun constrain(x: Int, minValue: Int, maxValue: Int):Int{
        // Clamps x into the range, e.g. constrain(15, 0, 10) = 10 and constrain(-3, 0, 10) = 0.
        return when{
            x > maxValue -> maxValue
            x < minValue -> minValue
            else -> x
        }
    }
}
