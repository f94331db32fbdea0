package com.draletia.ditel.api

import android.util.Log

import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.util.MyPhoneNumberUtil

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object DitelAPI {
    private const val VERSION = "v2"
    private const val SCHEME = "https"
    private const val API_HOST = "messaging.example"

    private const val MESSAGES = "messages"
    private const val ROOMS = "rooms"
    private const val DEVICES = "devices"

    private const val VERIFY_PHONE = "verify_phone"
    private const val VERIFY_PHONE_MOBILE_TOKEN = "verify_phone_mobile_token"

    private const val UPLOAD = "upload"
    private const val CLEAN_UNREAD_QTY = "clean_unread_qty"
    private const val CLEAN_MISSED_CALL_QTY = "clean_missed_call_qty"
    private const val CHECK_IF_IS_BLACKLIST = "tiweBlocks"
    private const val GET_LATESTNEWS_INFO = "infos"
    private const val GET_STORE_LIST = "restaurants"
    private const val TYPING_TYPE_INFOS = "info"
    private const val TYPING_TYPE_NOTIFICATION = "notification"

    private val TAG = javaClass.simpleName

    /**
     * Returns a new builder on every call. Each method adds the version segment itself, so leaving
     * it out would send the request outside /v2.
     */
    private fun createDitelAPIBaseURL(): HttpUrl.Builder = HttpUrl.Builder().scheme(SCHEME).host(API_HOST)

    /**
     * Both builders are built at this point, so anything added to them afterwards does not change
     * the returned request.
     */
    private fun createRequest(url: HttpUrl.Builder, headers: Headers.Builder): Request.Builder = Request.Builder().url(url.build()).headers(headers.build())

    /**
     * Every request carries the org header. The apn_sandbox header is added only when the host
     * name contains "staging", and with messaging.example that branch is not taken.
     */
    private fun createBaseHeaders(): Headers.Builder {
        val headers = Headers.Builder().add("org", "tiwe")
        // Staging hosts use the APN sandbox
        if (API_HOST.contains("staging")) {
            headers.add("apn_sandbox", "mobile")
        }
        return headers
    }

    private fun createGetRequest(url: HttpUrl.Builder, headers: Headers.Builder): Request.Builder = createRequest(url, headers).get()

    /**
     * The two POST overloads differ only in body type. Form bodies are used for registration and
     * verification, and multipart bodies for uploads and text messages.
     */
    private fun createPostRequest(url: HttpUrl.Builder, headers: Headers.Builder, body: FormBody.Builder) = createRequest(url, headers).post(body.build())

    private fun createPostRequest(url: HttpUrl.Builder, headers: Headers.Builder, body: MultipartBody.Builder) = createRequest(url, headers).post(body.build())

    /**
     * Only form-encoded bodies are supported for PATCH, which is used by the two count-clearing
     * calls.
     */
    private fun createPatchRequest(url: HttpUrl.Builder, headers: Headers.Builder, body: FormBody.Builder) = createRequest(url, headers).patch(body.build())

    /**
     * 判斷當前設備手機號碼是否在黑名單內
     */
    fun checkNumberIfIsInBlackList(): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        // The full saved phone number is sent as the phone_number query parameter, for example GET
        // /v2/tiweBlocks?phone_number=<number>.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(CHECK_IF_IS_BLACKLIST).addQueryParameter("phone_number", yourPhone)
        Log.v(TAG, "checkNumberIfIsInBlackList(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 檢查是否有推送大通知訊息
     */
    fun checkIfHasBigNotify(): APIRunner {
        // This call shares the /v2/infos endpoint with getAdInfoList. The typing value
        // notification, instead of info, selects which items come back.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(GET_LATESTNEWS_INFO).addQueryParameter("typing", TYPING_TYPE_NOTIFICATION)
        Log.v(TAG, "checkIfHasBigNotify(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 確認當前使用者的帳號狀態
     */
    fun checkNumberIfExist(): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        val udid = SharedPreferenceManager.udid
        // The phone number is a single path segment, and addPathSegment percent-encodes characters
        // such as '/' so they cannot split the path. The result is GET
        // /v2/devices/<number>?udid=<udid>.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(DEVICES).addPathSegment(yourPhone)
                .addQueryParameter("udid", udid)
        Log.v(TAG, "checkNumberIfExist(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 註冊當前使用者資料
     */
    fun saveDeviceInfoData(): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        val udid = SharedPreferenceManager.udid
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(DEVICES)
        Log.v(TAG, "saveDeviceInfoData(): ${url.build()}")
        val headers = createBaseHeaders()
        // Registers this device by posting the phone number, the stored FCM token, the udid and a
        // fixed device_type of Android to /v2/devices.
        val body = FormBody.Builder()
                .add("phone_number", yourPhone)
                .add("device_token", SharedPreferenceManager.fcmToken)
                .add("udid", udid)
                .add("device_type", "Android")
        val request = createPostRequest(url, headers, body)
        return APIRunner(request = request)
    }

    // 發送驗證碼
    fun sendVerificationCode(phoneNumberStr: String): APIRunner {
        // The verification flow uses two endpoints: /v2/devices/verify_phone sends a code to the
        // given number, and verify_phone_mobile_token checks the code together with the same
        // number.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION)
                .addPathSegment(DEVICES).addPathSegment(VERIFY_PHONE)
        Log.v(TAG, "sendVerificationCode(): ${url.build()}")
        val headers = createBaseHeaders()
        val body = FormBody.Builder().add("phone_number", phoneNumberStr)
        val request = createPostRequest(url, headers, body)
        return APIRunner(request = request)
    }

    // 比對驗證碼
    fun checkVerificationCode(phoneNumberStr: String, verificationCodeStr: String): APIRunner {
        val url = createDitelAPIBaseURL().addPathSegment(VERSION)
                .addPathSegment(DEVICES).addPathSegment(VERIFY_PHONE_MOBILE_TOKEN)
        Log.v(TAG, "checkVerificationCode(): ${url.build()}")
        val headers = createBaseHeaders()
        val body = FormBody.Builder()
                .add("phone_number", phoneNumberStr)
                .add("mobile_token", verificationCodeStr)
        val request = createPostRequest(url, headers, body)
        return APIRunner(request = request)
    }

    /**
     * PATCH /rooms/<room_name>/clean_unread_qty
     * 清除 room 裡 unread_qty
     */
    fun clearUnreadMessageCount(roomName: String): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        // The room name appears both in the path and in the form body, for example PATCH
        // /v2/rooms/<room>/clean_unread_qty with phone_number and room_name.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION)
                .addPathSegment(ROOMS).addPathSegment(roomName).addPathSegment(CLEAN_UNREAD_QTY)
        Log.v(TAG, "clearUnreadMessageCount(): ${url.build()}")
        val headers = createBaseHeaders()
        val body = FormBody.Builder()
                .add("phone_number", yourPhone)
                .add("room_name", roomName)
        val request = createPatchRequest(url, headers, body)
        return APIRunner(request = request)
    }

    fun clearUnreadMissedCallCount(): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        // No room name is used here. The path is /v2/rooms/clean_missed_call_qty, and only the
        // saved phone number is sent.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION)
                .addPathSegment(ROOMS).addPathSegment(CLEAN_MISSED_CALL_QTY)
        Log.v(TAG, "clearUnreadMissedCallCount(): ${url.build()}")
        val headers = createBaseHeaders()
        val body = FormBody.Builder()
                .add("phone_number", yourPhone)
        val request = createPatchRequest(url, headers, body)
        return APIRunner(request = request)
    }

    /**
     *  取得使用者資料
     */
    fun getUserData(): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        val udid = SharedPreferenceManager.udid
        // Uses the same path and udid as checkNumberIfExist and also repeats the phone number as a
        // phone_number query parameter.
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(DEVICES).addPathSegment(yourPhone)
                .addQueryParameter("udid", udid).addQueryParameter("phone_number", yourPhone)
        Log.v(TAG, "getUserData(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 廣告條接口
     */
    fun getAdInfoList(): APIRunner {
        val url = createDitelAPIBaseURL().addPathSegment(VERSION)
                .addPathSegment(GET_LATESTNEWS_INFO).addQueryParameter("typing", TYPING_TYPE_INFOS)
        Log.v(TAG, "getAdInfoList(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 店家列表接口
     */
    fun getStoreList(): APIRunner {
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(GET_STORE_LIST)
        Log.v(TAG, "getStoreList(): ${url.build()}")
        val headers = createBaseHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request = request)
    }

    /**
     * 上傳檔案到聊天室
     */
    fun uploadFile(chatRoomName: String, fileName: String, data: ByteArray, mimeType: String): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(MESSAGES).addPathSegment(UPLOAD)
        Log.d(TAG, "room_name = $chatRoomName, phone_number = $yourPhone")
        Log.v(TAG, "uploadFile($chatRoomName, $fileName, ${data.size}, $mimeType): ${url.build()}")
        val headers = createBaseHeaders()
        // The caller's mimeType string becomes the part's content type. If OkHttp cannot parse it,
        // MediaType.parse returns null and the part goes out without a content type.
        val fileBody = RequestBody.create(MediaType.parse(mimeType), data)
        // The parts are the file under "attachment" with its file name, then room_name and
        // phone_number, all posted to /v2/messages/upload.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("attachment", fileName, fileBody)
                .addFormDataPart("room_name", chatRoomName)
                .addFormDataPart("phone_number", yourPhone)
        val request = createPostRequest(url, headers, body)

        //Using separate client with longer timeouts for the upload.
        val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()

        // A new client with 60-second connect, read and write timeouts and connection-failure
        // retry is built on every upload and passed in place of APIRunner's default.
        return APIRunner(request = request, client = client)
    }

    /**
     * 傳送文字訊息
     */
    fun sendTextNotification(chatRoomName: String, textMessage: String): APIRunner {
        val yourPhone = MyPhoneNumberUtil.getSavedPhoneNumber()
        val url = createDitelAPIBaseURL().addPathSegment(VERSION).addPathSegment(MESSAGES)
        Log.v(TAG, "sendTextNotification($chatRoomName, $textMessage): ${url.build()}")
        val headers = createBaseHeaders()
        // A form-data body, like the one in uploadFile.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("message", textMessage)
                .addFormDataPart("room_name", chatRoomName)
                .addFormDataPart("phone_number", yourPhone)
        val request = createPostRequest(url, headers, body)

        // This per-call client keeps the library's default timeouts and only turns on retry after
        // connection failures.
        val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true).build()

        return APIRunner(request = request, client = client)
    }
}
