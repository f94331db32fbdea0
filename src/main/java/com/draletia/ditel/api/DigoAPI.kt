/*
 * Builds OkHttp requests for the points, promo code, transaction, login and payment endpoints, and
 * wraps each in an APIRunner. Each public method calls into the same chain of helpers: a base URL
 * with the fixed scheme and host, then path segments, then a header builder, then a GET, POST or
 * PATCH request builder. Most URLs put the saved phone number in as two path segments taken from
 * the pair that MyPhoneNumberUtil returns. Every request except login carries a bearer token,
 * which is read from SharedPreferenceManager when the request is built.
 */
package com.draletia.ditel.api

import android.util.Log
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.util.MyPhoneNumberUtil
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request

object DigoAPI {

    private val TAG = javaClass.simpleName

    private const val SCHEME = "https"
    private const val API_HOST = "api.example"
    private const val API = "api"
    private const val MEMBERS = "members"
    private const val POINTS = "points"
    private const val TRANSFER = "transfer"
    private const val RANDOM = "random"
    private const val AFFILIATES = "affiliates"
    private const val TRANSACTIONS = "trans"
    private const val CANCELTRANS = ":cancel"
    private const val PROMOCODES = "promocodes"
    private const val LOGIN = "login"
    private const val PAYMENT = "payment"
    private const val CUB = "cub"
    private const val PREPARE = "prepare"

    private const val HEADER_ACCEPT_JSON = "application/json"
    private const val HEADER_ACCEPT_HTML = "text/html"

    private const val HEADER_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"

    /**
     * Returns a new builder on each call, so callers can add path segments without affecting other
     * requests.
     */
    private fun createDigoAPIBaseURL(): HttpUrl.Builder {
        return HttpUrl.Builder()
                .scheme(SCHEME)
                .host(API_HOST)
    }

    /**
     * The token is read on every call rather than cached, so requests built after a new token has
     * been stored pick it up.
     */
    private fun createDigoAccessTokenHeaders(): Headers.Builder {

        val accessToken = SharedPreferenceManager.digoAccessToken
        return Headers.Builder().add("Authorization", "Bearer " + accessToken)
    }

    /**
     * Headers.Builder.add appends instead of replacing, so this adds Accept next to the
     * Authorization header already present.
     */
    private fun createJsonDigoAccessTokenHeaders(): Headers.Builder {

        return createDigoAccessTokenHeaders().add("Accept", HEADER_ACCEPT_JSON)
    }

    /**
     * The URL builder is built here again after the callers have built it once for logging.
     * HttpUrl.Builder can be built any number of times.
     */
    private fun createRequest(url: HttpUrl.Builder, headers: Headers.Builder): Request.Builder {
        return Request.Builder().url(url.build()).headers(headers.build())
    }

    private fun createGetRequest(url: HttpUrl.Builder, headers: Headers.Builder): Request.Builder {
        return createRequest(url, headers).get()
    }

    private fun createPostRequest(url: HttpUrl.Builder, headers: Headers.Builder,
                                  body: FormBody.Builder): Request.Builder {
        return createRequest(url, headers).post(body.build())
    }

    private fun createPatchRequest(url: HttpUrl.Builder, headers: Headers.Builder,
                                   body: FormBody.Builder): Request.Builder {
        return createRequest(url, headers).patch(body.build())
    }

    fun getCurrentPoints(): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(POINTS)

        Log.d(TAG, "getCurrentPoints(): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request)
    }

    /**
     * This path starts with api/trans instead of api/members, and it adds no segment after the
     * number.
     */
    fun getMemberTransaction(): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(TRANSACTIONS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)

        Log.d(TAG, "getMemberTransaction(): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request)
    }

    /**
     * The ":cancel" suffix is joined onto the number inside the same last segment rather than
     * added as a separate segment, so the path is api/trans/c/n:cancel.
     */
    fun getMemberCancelTransaction(): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(TRANSACTIONS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second + CANCELTRANS)

        Log.d(TAG, "getMemberCancelTransaction(): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request)
    }

    /**
     * The point amount is passed through as a string and only goes into the form body. The URL
     * holds just the sender's own number.
     */
    fun transferPointsToRandom(point: String): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(POINTS)
                .addPathSegment(TRANSFER)
                .addPathSegment(RANDOM)

        Log.d(TAG, "transferPointsToRandom($point): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val body = FormBody.Builder()
                .add("points", point)
        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

    /**
     * Wraps the single code in a one-element array so that only the array overload holds the
     * request logic.
     */
    fun transferPromocodesToRandom(couponCode: String): APIRunner {
        return transferPromocodesToRandom(arrayOf(couponCode))
    }

    fun transferPromocodesToRandom(couponCodes: Array<String>): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(PROMOCODES)
                .addPathSegment(TRANSFER)
                .addPathSegment(RANDOM)

        Log.d(TAG, "transferPromocodesToRandom(): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        // Unlike transferPointsToRandom, this body repeats the sender's own country and number,
        // which are already in the URL.
        val body = FormBody.Builder()
                .add("country", phone.first)
                .add("phone", phone.second)
        // The index goes into each field name, so codes ["x", "y"] become promos[0]=x and
        // promos[1]=y. An empty array sends no promos fields at all.
        for (i in couponCodes.indices) {
            val promocode = couponCodes[i]
            body.add("promos[$i]", promocode)
        }
        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

    /**
     * The sender's number comes from saved storage and goes into the URL. The recipient's number
     * is split from the argument and goes only into the form body.
     */
    fun transferPointsToMember(memberPhoneNumber: String, points: String): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()
        val friendPhone = MyPhoneNumberUtil.getPhoneNumberWithSplited(memberPhoneNumber)

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(POINTS)
                .addPathSegment(TRANSFER)

        Log.d(TAG, "transferPointsToMember($memberPhoneNumber, $points): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val body = FormBody.Builder()
                .add("country", friendPhone.first)
                .add("phone", friendPhone.second)
                .add("points", points)
        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

    /**
     * Delegates to the array overload with a single code.
     */
    fun transferPromocodesToMember(memberPhoneNumber: String, couponCode: String): APIRunner {
        return transferPromocodesToMember(memberPhoneNumber, arrayOf(couponCode))
    }

    fun transferPromocodesToMember(memberPhoneNumber: String, couponCodes: Array<String>): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()
        // The recipient is split the same way as the saved number, giving a country part and a
        // number part for the body fields.
        val friendPhone = MyPhoneNumberUtil.getPhoneNumberWithSplited(memberPhoneNumber)

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(PROMOCODES)
                .addPathSegment(TRANSFER)

        Log.d(TAG, "transferPromocodesToMember(): ${url.build()}")
        Log.d(TAG, "${phone.first} ${phone.second} -> ${friendPhone.first} ${friendPhone.second}")

        val headers = createJsonDigoAccessTokenHeaders()
        val body = FormBody.Builder()
                .add("country", friendPhone.first)
                .add("phone", friendPhone.second)
        // The same indexed promos[i] naming as transferPromocodesToRandom, with each code also
        // logged.
        for (i in couponCodes.indices) {
            val promocode = couponCodes[i]
            body.add("promos[$i]", promocode)
            Log.d(TAG, "promos[$i]: $promocode")
        }
        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

    /**
     * Reuses the members path with promocodes as the last segment and no transfer segment.
     */
    fun getCouponList(): APIRunner {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(MEMBERS)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(PROMOCODES)

        Log.d(TAG, "getCouponList(): ${url.build()}")

        val headers = createJsonDigoAccessTokenHeaders()
        val request = createGetRequest(url, headers)
        return APIRunner(request)
    }

    /**
     * This is the only request here without an Authorization header, because it builds its own
     * Headers.Builder instead of calling createDigoAccessTokenHeaders. It sends fixed email and
     * password form fields.
     */
    fun loginGetAccessToken(): APIRunner {

        val url = createDigoAPIBaseURL()
                .addPathSegment(API)
                .addPathSegment(LOGIN)

        Log.d(TAG, "loginGetAccessToken(): ${url.build()}")

        val headers = Headers.Builder()
                .add("Accept", HEADER_ACCEPT_JSON)
                .add("Content-Type", HEADER_CONTENT_TYPE_FORM)
        val body = FormBody.Builder()
                .add("email", "user@mail.example")
                .add("password", "PASSWORD_PLACEHOLDER")

        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

    /**
     * This path has no api segment. It is payment/cub/c/n/prepare under the same host. The saved
     * number is read again on every call.
     */
    private fun getPaymentURLBuilder(): HttpUrl.Builder {

        val phone = MyPhoneNumberUtil.getSavedPhoneNumberWithSplited()

        return createDigoAPIBaseURL()
                .addPathSegment(PAYMENT)
                .addPathSegment(CUB)
                .addPathSegment(phone.first)
                .addPathSegment(phone.second)
                .addPathSegment(PREPARE)
    }

    /**
     * Returns the prepare URL as plain text for callers that need the address itself, not a
     * request.
     */
    fun getPaymentURL(): String {
        return getPaymentURLBuilder().build().toString()
    }

    /**
     * This request asks for HTML rather than JSON, so its response is not the JSON shape the other
     * endpoints use. An amount of 500 is sent as the form field amount=500.
     */
    fun getPaymentHtml(amount: Int): APIRunner {

        val url = getPaymentURLBuilder()

        Log.d(TAG, "getPaymentHtml($amount): ${url.build()}")

        val headers = createDigoAccessTokenHeaders()
                .add("Accept", HEADER_ACCEPT_HTML)
                .add("Content-Type", HEADER_CONTENT_TYPE_FORM)
        val body = FormBody.Builder()
                .add("type", "member_payment")
                .add("amount", amount.toString())

        val request = createPostRequest(url, headers, body)
        return APIRunner(request)
    }

}
