package com.draletia.ditel.api

import android.util.Log

import com.draletia.ditel.util.MyPhoneNumberUtil

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody

object DigoECAPI {
    private const val VERSION = "v3"
    private const val SCHEME = "https"
    private const val API_HOST = "shop.example"

    private const val WP_JSON = "wp-json"
    private const val WC = "wc"
    private const val PRODUCTS = "products"
    private const val ORDERS = "orders"

    private const val HEADER_ACCEPT_JSON = "application/json"
    private const val HEADER_ACCEPT_HTML = "text/html"
    private const val HEADER_CONTENT_TYPE_JSON = "application/json"
    private const val HEADER_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"

    private val TAG = javaClass.simpleName

    /**
     * Returns a new builder on every call, so path segments or query parameters added by one
     * method never carry over into another.
     */
    private fun createDigoECAPIBaseURL(): HttpUrl.Builder = HttpUrl.Builder().scheme(SCHEME).host(API_HOST)

    private fun createWCBaseURL(): HttpUrl.Builder = createDigoECAPIBaseURL().addPathSegment(WP_JSON).addPathSegment(WC).addPathSegment(VERSION)

    /**
     * 商品 Products
     */
    fun listAllProducts(): APIRunner {
        val url = createWCBaseURL().addPathSegment(PRODUCTS).build()
        val request = OAuthHttpRequestBuilder(url.toString())
        Log.d(TAG, "listAllProducts(): $url")
        request.headers.add("Accept", HEADER_ACCEPT_JSON).add("Cache-Control", "no-cache")
        return APIRunner(request = request.createGetRequestBuilder())
    }

    private fun getOrderURLBuilder() : HttpUrl.Builder {
        return createWCBaseURL().addPathSegment(ORDERS)
    }

    fun getOrderURL() : String {
        return getOrderURLBuilder().build().toString()
    }

    fun createOrder(orderData: String): APIRunner {
        val url = getOrderURLBuilder().build()
        val request = OAuthHttpRequestBuilder(url.toString())
        Log.d(TAG, "createOrder(): $url")
        request.headers
                .add("Accept", HEADER_ACCEPT_HTML)
                .add("Content-Type", HEADER_CONTENT_TYPE_FORM)
                .add("Cache-Control", "no-cache")
        // The orderData text is sent as the body exactly as given, so the caller must pass an
        // order that is already serialized.
        val body = RequestBody.create(MediaType.parse(HEADER_CONTENT_TYPE_JSON), orderData)
        return APIRunner(request = request.createPostRequestBuilder(body))
    }

    fun listAllOrders(page: Int = 1, perPage: Int = 10): APIRunner {
        // The saved short form of the phone number becomes the search term, which narrows the
        // listing to orders matching this device's number.
        val phoneNumber = MyPhoneNumberUtil.getSavedPhoneNumberShort()
        // For example, listAllOrders(2, 5) builds
        // .../wc/v3/orders?search=<number>&page=2&per_page=5, and the defaults give
        // page=1&per_page=10.
        val url = createWCBaseURL()
                .addPathSegment(ORDERS).addQueryParameter("search", phoneNumber)
                .addQueryParameter("page", page.toString()).addQueryParameter("per_page", perPage.toString())
                .build()
        val request = OAuthHttpRequestBuilder(url.toString())
        Log.d(TAG, "listAllOrders($page, $perPage): $url")
        request.headers.add("Accept", HEADER_ACCEPT_JSON).add("Cache-Control", "no-cache")
        return APIRunner(request = request.createGetRequestBuilder())
    }

    /**
     * 指定 id 商品
     */
    fun retrieveProduct(productId: Int): APIRunner {
        val url = createWCBaseURL().addPathSegment(PRODUCTS).addPathSegment(productId.toString()).build()
        val request = OAuthHttpRequestBuilder(url.toString())
        Log.d(TAG, "retrieveProduct($productId): $url")
        request.headers.add("Accept", HEADER_ACCEPT_JSON).add("Cache-Control", "no-cache")
        return APIRunner(request = request.createGetRequestBuilder())
    }
}
