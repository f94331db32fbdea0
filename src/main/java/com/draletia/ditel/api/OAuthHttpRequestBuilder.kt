/*
 * Signs request URLs with OAuth 1.0 HMAC-SHA1 and wraps them in OkHttp request builders. Callers
 * adjust the public httpUrl and headers builders, then call one of the create methods. Each call
 * builds the current URL and turns its query into a parameter map, then adds fresh oauth_* values.
 * It builds the base string from the method, the URL without its query and the sorted parameters,
 * and signs it with the consumer secret plus any oauth_token. Every parameter and oauth_signature
 * then go back on the query, and headers are attached unsigned.
 */
package com.draletia.ditel.api

import android.util.Base64
import android.util.Log

import com.draletia.ditel.util.DateUtil

import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.SecureRandom

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec


import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Builds OkHttp requests whose URL carries OAuth 1.0 (HMAC-SHA1) signed query parameters.
 * @param url
 */
class OAuthHttpRequestBuilder(url: String) {
    private val TAG = this::class.java.simpleName

    /**
     * Letters and digits only, so a nonce never needs percent-encoding.
     */
    private val NONCE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    private val REQUEST_METHOD_GET = "GET"
    private val REQUEST_METHOD_POST = "POST"
    private val REQUEST_METHOD_PUT = "PUT"

    private val CONSUMER_KEY = "YOUR_CONSUMER_KEY"
    private val CONSUMER_SECRET = "YOUR_CONSUMER_SECRET"

    /**
     * Parsed once from the constructor argument, and the !! makes an unparseable url throw here.
     * Query parameters added later by callers are signed too.
     */
    var httpUrl: HttpUrl.Builder = HttpUrl.parse(url)!!.newBuilder()
        private set
    var headers: Headers.Builder = Headers.Builder()
        private set

    private val nonceRandom = SecureRandom()

    @Suppress("SameParameterValue", "UNUSED_PARAMETER")
    private fun generateNonce(timestamp: Long, length: Int = 32): String {
        val nonce = ByteArray(length)
        for (i in 0 until length) {
            // The alphabet is ASCII, so each character fits in one byte and String(nonce) gives back
            // the same characters.
            nonce[i] = NONCE_CHARS.codePointAt(nonceRandom.nextInt(NONCE_CHARS.length)).toByte()
        }
        return String(nonce)
    }

    private fun getBaseString(requestMethod: String, url: String, parameters: HashMap<String, String>): String {
        // Sorted by encoded key, and a map holds each key only once. Example: {b=2, a=x y} gives
        // "a=x%20y&b=2", which is encoded again below as "a%3Dx%2520y%26b%3D2".
        val paramStrList = parameters.keys.sortedBy { percentEncode(it) }.map {
            val value = parameters[it]
            when {
                value == null -> percentEncode(it)
                (value == "") -> "${percentEncode(it)}="
                else -> "${percentEncode(it)}=${percentEncode(value)}"
            }
        }
        val params = paramStrList.joinToString(separator = "&")
        // The result has the form METHOD&encodedUrl&encodedParams, so the method string has to be
        // the one the request is really sent with.
        return requestMethod +
                "&" +
                percentEncode(url) +
                "&" +
                percentEncode(params)
    }

    // OAuth 1.0 percent-encoding (RFC 5849 3.6): only letters, digits and -._~ stay as they are.
    private fun percentEncode(s: String): String =
        URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    private fun getKeyString(token: String?): String {
        // With no oauth_token the key is the consumer secret followed by a bare "&".
        return CONSUMER_SECRET + "&" + (token ?: "")
    }

    private fun getQueryParameters(httpUrl: HttpUrl): HashMap<String, String> {
        val parameters = hashMapOf<String, String>()

        // Repeated keys get indexed names: ?id=1&id=2 becomes id[0]=1 and id[1]=2, and these
        // indexed names are both signed and sent.
        for (key in httpUrl.queryParameterNames()) {
            val values = httpUrl.queryParameterValues(key)
            if (values.size > 1) {
                for (i in values.indices) {
                    parameters[key + "[" + i + "]"] = values[i]
                }
            } else {
                parameters[key] = values[0]
            }
        }
        Log.d(TAG, "parameters = $parameters")
        return parameters
    }

    private fun getOAuthParameters(): HashMap<String, String> {
        // A new timestamp and nonce are made on each call, so every request gets its own
        // signature.
        val timestamp = DateUtil.genUnixTime()
        return hashMapOf(
            "oauth_consumer_key" to CONSUMER_KEY,
            "oauth_nonce" to generateNonce(timestamp.toLong()),
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to timestamp,
            "oauth_version" to "1.0")
    }

    /**
     * HMAC-SHA1 of the base string, Base64 encoded without line wraps.
     * @param baseString
     * @param keyString
     * @return
     */
    private fun getSignature(baseString: String, keyString: String): String {

        val charset = Charset.forName("UTF-8")
        val algorithm = "HmacSHA1"

        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(keyString.toByteArray(charset), mac.algorithm))
        val bytes = mac.doFinal(baseString.toByteArray(charset))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private fun createURLBuilderWithOAuth1(url: String, requestMethod: String): HttpUrl.Builder {
        val httpUrl = HttpUrl.parse(url)!!
        val parameters = getQueryParameters(httpUrl)
        parameters.putAll(getOAuthParameters())
        // The leading slash is dropped before addEncodedPathSegments, and the path keeps its
        // encoded form.
        var path = httpUrl.encodedPath()
        if (path.startsWith("/")) {
            path = path.substring(1)
        }
        // Only scheme, host, port and path are kept. The query is signed as parameters, not as
        // part of the URL.
        val urlBuilder = HttpUrl.Builder()
            .scheme(httpUrl.scheme())
            .host(httpUrl.host())
            .port(httpUrl.port())
            .addEncodedPathSegments(path)
        // This URL has no query, and HttpUrl leaves out the default port of the scheme.
        val urlString = urlBuilder.toString()
        val baseString = getBaseString(requestMethod, urlString, parameters)
        // oauth_token comes only from the caller's query, because getOAuthParameters never adds
        // one.
        val keyString = getKeyString(parameters["oauth_token"])
        val signature = getSignature(baseString, keyString)
        // It is added after signing, so the signature never covers itself.
        parameters["oauth_signature"] = signature

        Log.d(TAG, "baseString: $baseString")
        Log.d(TAG, "signature: $signature")
        Log.d(TAG, "before: $urlBuilder")


        // Query order follows the HashMap and is not fixed. The signature rests on the sorted
        // order in the base string, not on this one.
        for (key in parameters.keys) {
            urlBuilder.addQueryParameter(key, parameters[key])
        }
        Log.d(TAG, "after: $urlBuilder")
        return urlBuilder
    }

    private fun createBaseRequest(requestMethod: String): Request.Builder {
        // The URL is built at call time, so any change to httpUrl made before this call is signed.
        val url = this.httpUrl.build().toString()
        val urlBuilder = this.createURLBuilderWithOAuth1(url, requestMethod)
        // Headers are copied as they stand now and are not part of the signature.
        return Request.Builder()
            .url(urlBuilder.build())
            .headers(this.headers.build())
    }

    /**
     * The method passed in must match the verb set on the builder, because it is part of the
     * signed base string.
     */
    fun createGetRequestBuilder(): Request.Builder {
        return createBaseRequest(REQUEST_METHOD_GET).get()
    }

    fun createPostRequestBuilder(body: RequestBody): Request.Builder {
        return createBaseRequest(REQUEST_METHOD_POST).post(body)
    }

    fun createPutRequestBuilder(body: RequestBody): Request.Builder {
        return createBaseRequest(REQUEST_METHOD_PUT).put(body)
    }

}
