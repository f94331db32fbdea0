/*
 * Collects the service host names, URL path segments and endpoint path strings used for HTTP
 * calls, plus call timing values and a factory for the HTTP client. Endpoint paths are relative,
 * starting with the version segment and no leading slash, so callers join them onto a base URL
 * themselves.
 */
package com.draletia.ditel.conf;

import com.loopj.android.http.AsyncHttpClient;

public class Conf {
    private static final String TAG = "Conf";

    private static String ENVIRONMENT = "development";

    public static String API_HOST = "voice-service.example";

    public static final String DIGO_API_HOST = "rewards-service.example";

    public static final String DIGO_API = "api";
    public static final String DIGO_MEMBERS = "members";
    public static final String DIGO_AFFILIATES = "affiliates";
    public static final String DIGO_PROMOCODES = "promocodes";
    public static final String DIGO_RANDOM = "random";
    public static final String DIGO_POINTS = "points";
    public static final String DIGO_TRANSFER = "transfer";
    public static final String DIGO_PAYMENT = "payment";
    public static final String DIGO_CUB = "cub";
    public static final String DIGO_LOGIN = "login";
    public static final String DIGO_TRANSACTIONS = "trans";
    public static final String DIGO_CANCELTRANS = ":cancel";

    public static String SCHEME = "https";

    public static final String DIGO_SCHEME = "https";

    public static final String VERSION = "v2";

    public static final String DEVICES = "devices";

    public static String api_url = Conf.SCHEME + "://" + Conf.API_HOST + "/" + Conf.VERSION;

    public static int call_time_out = 40 * 1000;

    public static int hang_up = 200;


    public static final String POST_SAVE_DEVICE_DATA = VERSION + "/" + DEVICES;

    /**
     * Inserts the hardware id as a path segment, so "abc" gives "v2/devices/abc/coupon_list"; the
     * id is not encoded, so a value containing a slash adds extra segments.
     */
    public static String GET_COUPON_LIST(String hardware_id) {
        return VERSION + "/" + DEVICES + "/" + hardware_id + "/coupon_list";
    }

    public static final String POST_UPDATEPERSONALINFO = VERSION + "/" + DEVICES + "/update_personal_info";

    public static final String CHECK_REFERRAL_CODE_EXIST = VERSION + "/" + DEVICES + "/referral_code_exist";
    /**
     * Same string as POST_SAVE_DEVICE_DATA, "v2/devices"; the two differ only in name.
     */
    public static final String GET_USER_DATA = VERSION + "/" + DEVICES;

    public static final String GET_LATESTNEWS_INFO = VERSION + "/" + "infos";
    public static final String GET_STORE_LIST = VERSION + "/" + "restaurants";

    public static final String INPUT_TIWE_MEMBERSHIP = VERSION + "/" + "tiweMemberships";
    public static final String INPUT_TIWE_REFERRALS = VERSION + "/" + "tiweReferrals";

    public static final String VERIFY_PHONE = VERSION + "/" + "devices/verify_phone";
    public static final String VERIFY_PHONE_MOBILE_TOKEN = VERSION + "/" + "devices/verify_phone_mobile_token";

    public static final String CHECK_IF_IS_BLACKLIST = VERSION + "/" + "tiweBlocks";
    public static final String CHECK_MEMBER_NUMBER_EXIST = VERSION + "/" + "tiweMemberships/list";


    /**
     * Returns a new AsyncHttpClient on every call, so settings applied to one client do not carry
     * over to the next.
     */
    public static AsyncHttpClient asyncHttpClientFactory() {
        return new AsyncHttpClient();
    }


}
