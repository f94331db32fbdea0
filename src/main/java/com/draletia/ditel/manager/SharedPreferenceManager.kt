/*
 * Wraps one private SharedPreferences file in a singleton, storing each Key constant under its
 * enum name. The generic put and get methods work on those names, and the typed properties below
 * pair a key with a String, Int or Boolean accessor plus an IsSet check. init must run first:
 * until then prefs is null, reads return the given default, contains returns false and every write
 * is silently skipped. Writes use apply, so later reads see the value at once while the disk write
 * happens in the background.
 */
package com.draletia.ditel.manager

import android.content.Context
import android.content.SharedPreferences

object SharedPreferenceManager {
    private val TAG = javaClass.simpleName
    private const val ACCOUNT_DATA = "Account_data"

    private var prefs: SharedPreferences? = null

    /**
     * Entries are stored by constant name, so renaming or deleting a constant orphans what was
     * saved under its old name, while reordering the constants changes nothing.
     */
    enum class Key {
        PROFILE_IMG,
        NAME,
        MOBILE_NUMBER,
        ADDRESS,
        GENDER,
        EMAIL,
        MEMBER_NUMBER,
        BIG_NOTIFY_ID,
        IS_FIRST_LOGIN,
        MISSED_CALL_AMOUNT,
        MISSED_CALL_AMOUNT_INT,
        SETTING_NOTIFY,
        SETTING_RING,
        SETTING_VIBRATE,
        SETTING_WEBHOOK_ALARM,
        SETTING_LED,
        SETTING_NOTIFY_FLAG,
        SETTING_RING_FLAG,
        SETTING_VIBRATE_FLAG,
        SETTING_WEBHOOK_ALARM_FLAG,
        SETTING_LED_FLAG,
        UUID,
        UDID,
        DIGO_ACCESS_TOKEN,
        CALLING_DETAIL,
        ROOM_NAME,
        GROUP_CALLING_NUMBER,
        MEMBER_NUMBER_TIWE,
        REWARD_POINTS,
        REWARD_POINTS_INT,
        RECOMMENDER_NUMBER_TIWE,
        A_0_CALL_FRAGMENT_ID,
        FCM_TOKEN,
        GO_TO_MESSAGE_TAB,
        GO_TO_MAIN_PAGE
    }

    fun init(context: Context) {
        // Calling init again just reassigns prefs to the file with the same name.
        prefs = context.getSharedPreferences(ACCOUNT_DATA, Context.MODE_PRIVATE)
    }

    fun contains(key: Key) : Boolean {
        // Returns false when init has not run, even if the file holds the key.
        return prefs?.contains(key.name) ?: false
    }

    fun putString(key: Key, s: String) {
        // Each write opens its own editor and applies it, so setting several properties in a row
        // costs one apply per value.
        prefs?.edit()?.let {
            it.putString(key.name, s)
            it.apply()
        }
    }

    fun getString(key: Key, defaultVal : String = ""): String {
        // The Elvis fallback covers both a missing prefs and a null result, so callers get a
        // non-null String. An unset key and a stored value equal to the default read the same,
        // which is what the IsSet methods tell apart.
        return prefs?.getString(key.name, defaultVal) ?: defaultVal
    }

    fun putInt(key: Key, i: Int) {
        prefs?.edit()?.let {
            it.putInt(key.name, i)
            it.apply()
        }
    }

    fun getInt(key: Key, defaultVal: Int = 0): Int {
        // SharedPreferences throws ClassCastException when a key stored with one type is read with
        // another, so each key must stay with a single type.
        return prefs?.getInt(key.name, defaultVal) ?: defaultVal
    }

    fun putBoolean(key: Key, b: Boolean) {
        prefs?.edit()?.let {
            it.putBoolean(key.name, b)
            it.apply()
        }
    }

    fun getBoolean(key: Key, defaultVal: Boolean = false): Boolean {
        return prefs?.getBoolean(key.name, defaultVal) ?: defaultVal
    }

    fun remove(vararg keys: Key) {
        // All given keys are removed in one editor and written by a single apply. With no keys,
        // the apply commits an empty edit.
        prefs?.edit()?.let {
            keys.forEach { key ->
                it.remove(key.name)
            }
            it.apply()
        }
    }

    fun clear() {
        // Wipes every entry in this file, including any not named by Key.
        prefs?.edit()?.let {
            it.clear()
            it.apply()
        }
    }

    /**
     * The properties have no backing field: each get and set goes straight through prefs, so a
     * value written through the generic put methods under the same key is seen here immediately.
     */
    var profileImage: String
        get() = getString(Key.PROFILE_IMG)
        set(profileImage) = putString(Key.PROFILE_IMG, profileImage)
    /**
     * contains tells a stored value apart from the default a getter returns for a missing key.
     */
    fun profileImageIsSet(): Boolean = contains(Key.PROFILE_IMG)

    var name: String
        get() = getString(Key.NAME)
        set(name) = putString(Key.NAME, name)
    fun nameIsSet(): Boolean = contains(Key.NAME)

    var phoneNumber: String
        get() = getString(Key.MOBILE_NUMBER)
        set(phoneNumber) = putString(Key.MOBILE_NUMBER, phoneNumber)
    fun phoneNumberIsSet(): Boolean = contains(Key.MOBILE_NUMBER)

    var address: String
        get() = getString(Key.ADDRESS)
        set(address) = putString(Key.ADDRESS, address)
    fun addressIsSet(): Boolean = contains(Key.ADDRESS)

    var gender: String
        get() = getString(Key.GENDER)
        set(gender) = putString(Key.GENDER, gender)
    fun genderIsSet(): Boolean = contains(Key.GENDER)

    var email: String
        get() = getString(Key.EMAIL)
        set(email) = putString(Key.EMAIL, email)
    fun emailIsSet(): Boolean = contains(Key.EMAIL)

    var memberNumber: String
        get() = getString(Key.MEMBER_NUMBER)
        set(memberNumber) = putString(Key.MEMBER_NUMBER, memberNumber)
    fun memberNumberIsSet(): Boolean = contains(Key.MEMBER_NUMBER)

    var bigNotifyID: String
        get() = getString(Key.BIG_NOTIFY_ID)
        set(bigNotifyID) = putString(Key.BIG_NOTIFY_ID, bigNotifyID)
    fun bigNotifyIDIsSet(): Boolean = contains(Key.BIG_NOTIFY_ID)

    var isFirstLogin: String
        get() = getString(Key.IS_FIRST_LOGIN)
        set(isFirstLogin) = putString(Key.IS_FIRST_LOGIN, isFirstLogin)
    fun isFirstLoginIsSet(): Boolean = contains(Key.IS_FIRST_LOGIN)

    /**
     * Reads and writes MISSED_CALL_AMOUNT_INT, so anything stored under MISSED_CALL_AMOUNT is
     * neither seen nor changed by this property.
     */
    var missedCallAmount: Int
        get() = getInt(Key.MISSED_CALL_AMOUNT_INT)
        set(missedCallAmount) = putInt(Key.MISSED_CALL_AMOUNT_INT, missedCallAmount)
    fun missedCallAmountIsSet(): Boolean = contains(Key.MISSED_CALL_AMOUNT_INT)

    /**
     * The settings properties use only the keys ending in _FLAG. The keys without that suffix,
     * such as SETTING_NOTIFY, are not touched by these properties.
     */
    var settingNotify: Boolean
        get() = getBoolean(Key.SETTING_NOTIFY_FLAG)
        set(settingNotify) = putBoolean(Key.SETTING_NOTIFY_FLAG, settingNotify)
    fun settingNotifyIsSet(): Boolean = contains(Key.SETTING_NOTIFY_FLAG)

    var settingRing: Boolean
        get() = getBoolean(Key.SETTING_RING_FLAG)
        set(settingRing) = putBoolean(Key.SETTING_RING_FLAG, settingRing)
    fun settingRingIsSet(): Boolean = contains(Key.SETTING_RING_FLAG)

    var settingVibrate: Boolean
        get() = getBoolean(Key.SETTING_VIBRATE_FLAG)
        set(settingVibrate) = putBoolean(Key.SETTING_VIBRATE_FLAG, settingVibrate)
    fun settingVibrateIsSet(): Boolean = contains(Key.SETTING_VIBRATE_FLAG)

    var settingWebhookAlarm: Boolean
        get() = getBoolean(Key.SETTING_WEBHOOK_ALARM_FLAG)
        set(settingWebhookAlarm) = putBoolean(Key.SETTING_WEBHOOK_ALARM_FLAG, settingWebhookAlarm)
    fun settingWebhookAlarmIsSet(): Boolean = contains(Key.SETTING_WEBHOOK_ALARM_FLAG)

    var settingLED: Boolean
        get() = getBoolean(Key.SETTING_LED_FLAG)
        set(settingLED) = putBoolean(Key.SETTING_LED_FLAG, settingLED)
    fun settingLEDIsSet(): Boolean = contains(Key.SETTING_LED_FLAG)

    var uuid: String
        get() = getString(Key.UUID)
        set(uuid) = putString(Key.UUID, uuid)
    fun uuidIsSet(): Boolean = contains(Key.UUID)

    var udid: String
        get() = getString(Key.UDID)
        set(udid) = putString(Key.UDID, udid)
    fun udidIsSet(): Boolean = contains(Key.UDID)

    var digoAccessToken: String
        get() = getString(Key.DIGO_ACCESS_TOKEN)
        set(digoAccessToken) = putString(Key.DIGO_ACCESS_TOKEN, digoAccessToken)
    fun digoAccessTokenIsSet(): Boolean = contains(Key.DIGO_ACCESS_TOKEN)

    var callingDetail: String
        get() = getString(Key.CALLING_DETAIL)
        set(callingDetail) = putString(Key.CALLING_DETAIL, callingDetail)
    fun callingDetailIsSet(): Boolean = contains(Key.CALLING_DETAIL)

    var roomName: String
        get() = getString(Key.ROOM_NAME)
        set(roomName) = putString(Key.ROOM_NAME, roomName)
    fun roomNameIsSet(): Boolean = contains(Key.ROOM_NAME)

    var groupCallingNumber: String
        get() = getString(Key.GROUP_CALLING_NUMBER)
        set(groupCallingNumber) = putString(Key.GROUP_CALLING_NUMBER, groupCallingNumber)
    fun groupCallingNumberIsSet(): Boolean = contains(Key.GROUP_CALLING_NUMBER)

    var memberNumberTiwe: String
        get() = getString(Key.MEMBER_NUMBER_TIWE)
        set(memberNumberTiwe) = putString(Key.MEMBER_NUMBER_TIWE, memberNumberTiwe)
    fun memberNumberTiweIsSet(): Boolean = contains(Key.MEMBER_NUMBER_TIWE)

    /**
     * Like missedCallAmount, this uses the _INT key. rewardPoints reads 0 both when nothing is
     * stored and when 0 was saved, and rewardPointsIsSet separates the two cases.
     */
    var rewardPoints: Int
        get() = getInt(Key.REWARD_POINTS_INT)
        set(rewardPoints) = putInt(Key.REWARD_POINTS_INT, rewardPoints)
    fun rewardPointsIsSet(): Boolean = contains(Key.REWARD_POINTS_INT)

    var recommenderNumberTiwe: String
        get() = getString(Key.RECOMMENDER_NUMBER_TIWE)
        set(recommenderNumberTiwe) = putString(Key.RECOMMENDER_NUMBER_TIWE, recommenderNumberTiwe)
    fun recommenderNumberTiweIsSet(): Boolean = contains(Key.RECOMMENDER_NUMBER_TIWE)

    var a0CallFragmentID: String
        get() = getString(Key.A_0_CALL_FRAGMENT_ID)
        set(a0CallFragmentID) = putString(Key.A_0_CALL_FRAGMENT_ID, a0CallFragmentID)
    fun a0CallFragmentIDIsSet(): Boolean = contains(Key.A_0_CALL_FRAGMENT_ID)

    var fcmToken: String
        get() = getString(Key.FCM_TOKEN)
        set(fcmToken) = putString(Key.FCM_TOKEN, fcmToken)
    fun fcmTokenIsSet(): Boolean = contains(Key.FCM_TOKEN)

    var gotoMessageTab: Boolean
        get() = getBoolean(Key.GO_TO_MESSAGE_TAB)
        set(gotoMessageTab) = putBoolean(Key.GO_TO_MESSAGE_TAB, gotoMessageTab)
    fun gotoMessageTabIsSet(): Boolean = contains(Key.GO_TO_MESSAGE_TAB)

    /**
     * Setting one of these flags to false still leaves its IsSet check returning true. Making it
     * absent again takes remove(Key.GO_TO_MESSAGE_TAB, Key.GO_TO_MAIN_PAGE) or clear.
     */
    var gotoMainPage: Boolean
        get() = getBoolean(Key.GO_TO_MAIN_PAGE)
        set(gotoMainPage) = putBoolean(Key.GO_TO_MAIN_PAGE, gotoMainPage)
    fun gotoMainPageIsSet(): Boolean = contains(Key.GO_TO_MAIN_PAGE)

}
