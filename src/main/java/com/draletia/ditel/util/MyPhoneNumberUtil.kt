/*
 * Parses, formats and stores phone numbers with libphonenumber, judged against the Taiwan region.
 * Every public method goes through parse, which returns null for text that fails to parse or is
 * not a valid Taiwan number. The format helpers turn null into an empty string; otherwise they
 * produce E.164 without the plus, or national digits without spaces. The saved number lives in
 * SharedPreferenceManager.phoneNumber and is written here only in the long form.
 */
package com.draletia.ditel.util

import com.draletia.ditel.manager.SharedPreferenceManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

/**
 * 主要執行手機號碼格式轉換和判斷
 */
object MyPhoneNumberUtil {
    private val TAG = javaClass.simpleName
    private val phoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * 儲存電話號碼( Long type )
     */
    fun savePhoneNumber(phoneNumberStr: String) {
        // An invalid number is stored as an empty string, which overwrites any earlier value.
        SharedPreferenceManager.phoneNumber = formatToLongType(phoneNumberStr)
    }

    /**
     * 獲取已儲存在該 APP 的電話號碼
     */
    fun getSavedPhoneNumber() = SharedPreferenceManager.phoneNumber

    /**
     * 取得: Pair<國碼, 電話號碼>
     */
    fun getSavedPhoneNumberWithSplited() = getPhoneNumberWithSplited(getSavedPhoneNumber())

    /**
     * 取得: 不含國碼的電話號碼
     */
    fun getSavedPhoneNumberWithoutCountryCode() = getSavedPhoneNumberWithSplited().second

    /**
     * 取得: 國碼
     */
    fun getSavedPhoneNumberCountryCode() = getSavedPhoneNumberWithSplited().first

    /**
     * 獲取已儲存在該 APP 的電話號碼( Long type )
     */
    fun getSavedPhoneNumberLong() = formatToLongType(getSavedPhoneNumber())

    /**
     * 獲取已儲存在該 APP 的電話號碼( Short type )
     */
    fun getSavedPhoneNumberShort() = formatToShortType(getSavedPhoneNumber())

    /**
     * 從電話號碼中獲取國碼和電話號碼
     */
    fun getPhoneNumberWithSplited(phoneNumberStr: String): Pair<String, String> {
        // Because parse keeps only valid Taiwan numbers, any other input yields two empty strings,
        // while a valid one gives e.g. ("886", "912345678").
        val phoneNumber = parse(phoneNumberStr)
        var countryCode = ""
        var nationalNumber = ""

        if (phoneNumber != null) {
            countryCode = phoneNumber.countryCode.toString()
            nationalNumber = phoneNumber.nationalNumber.toString()
        }
        return Pair(countryCode, nationalNumber)
    }

    /**
     * 轉成 Long type
     */
    fun formatToLongType(phoneNumberStr: String): String {
        val result = format(phoneNumberStr, PhoneNumberUtil.PhoneNumberFormat.E164)
        // E.164 text such as +886912345678 loses its leading plus, giving 886912345678.
        return if ("" == result) "" else result.substring(1)
    }

    /**
     * 轉成 Short type
     */
    fun formatToShortType(phoneNumberStr: String): String {
        val result = format(phoneNumberStr, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        // National format such as 0912 345 678 becomes 0912345678.
        return if ("" == result) "" else result.replace(" ", "")
    }

    /**
     * 判斷是否為台灣有效國內電話號碼
     */
    fun isValidNumberForTaiwan(phoneNumberStr: String): Boolean {
        return parse(phoneNumberStr, "TW") != null
    }

    /**
     * Parse exceptions and numbers that are invalid for the region both become null, so callers
     * only need to check for null.
     */
    private fun parse(phoneNumberStr: String, region: String = "TW"): Phonenumber.PhoneNumber? {
        return try {
            val phoneNumber = phoneNumberUtil.parse(phoneNumberStr, region)
            if (phoneNumberUtil.isValidNumberForRegion(phoneNumber, region)) phoneNumber else null
        } catch (e: Exception) {
            null
        }
    }

    private fun format(phoneNumberStr: String, format: PhoneNumberUtil.PhoneNumberFormat): String {
        val result = parse(phoneNumberStr)
        return if (result == null) "" else format(result, format)
    }

    private fun format(phoneNumber: Phonenumber.PhoneNumber, format: PhoneNumberUtil.PhoneNumberFormat): String {
        return phoneNumberUtil.format(phoneNumber, format)
    }
}
