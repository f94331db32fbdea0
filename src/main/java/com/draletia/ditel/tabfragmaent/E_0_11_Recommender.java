/*
 * Activity where the user views or submits a referral code linked to the phone number kept in
 * SharedPreferenceManager. On creation it shows a progress dialog and posts that phone number to a
 * check endpoint. If the server reports that a code was already entered, the returned code is
 * stored and the screen switches to show it with the confirm button hidden. Pressing the button
 * validates the input and posts the phone number and code to a second endpoint. Both OkHttp
 * callbacks pass the raw JSON to getResponseData with a request-type tag, and view changes go
 * through runOnUiThread.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat;
import com.draletia.ditel.util.JsonParseUtil;
import com.draletia.ditel.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class E_0_11_Recommender extends AppCompatActivity {

    private static final String TAG = E_0_11_Recommender.class.getName();
    private EditText recommenderEdit;
    private Button recommenderBtn;
    private TextView statusTxw;
    private Toolbar mtoolbar;
    /**
     * Replaced each time a loading dialog is shown; the callbacks read the field when they run, so
     * they hand the most recent dialog to the toast helper.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the edit text on submit and from the server's tiwe_referral on check. The INPUT
     * branch of getResponseData stores this field, so on submit it holds the text as typed, not
     * the formatted code that was sent.
     */
    private String recommenderNumber;
    /**
     * Request-type tags passed to getResponseData to pick how the "message" key is read.
     */
    private static final int CHECK_RECOMMENDER = 0;
    private static final int INPUT_RECOMMENDER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_11_recommender);
        initView();
    }

    private void initView() {
        mtoolbar = findViewById(R.id.e_0_11_recommender_toolbar);
        recommenderEdit = findViewById(R.id.e_0_11_ptext_input);
        statusTxw = findViewById(R.id.e_0_11_recommender_status_txw);
        recommenderBtn = findViewById(R.id.btn_e_0_11_confirm);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Clicking the button validates the input and submits it; the button is hidden again once
        // a code is known.
        recommenderBtn.setOnClickListener((v) -> checkRecommenderNumber());

        // The check runs on every creation, so a code that was already entered is shown without
        // any user action.
        checkIfIsRecommenderNumberAdded();
    }

    private void checkIfIsRecommenderNumberAdded() {

        // The dialog is indeterminate and stays up until the toast helper gets it in the response
        // or failure callback.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.e_0_11_recommender_check_recommender_loading), true);
        checkRecommenderNumberFromApi();

    }

    private void checkRecommenderNumberFromApi() {
        // Sent as-is; unlike checkRecommenderNumber, there is no empty check here.
        String phoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();

        OkHttpClient client = new OkHttpClient();

        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/devices/referral_code_exist")
                .build();


        RequestBody body = new FormBody.Builder()
                .add("phone_number",phoneNumber)
                .build();

        Headers.Builder headerBuilder = new Headers.Builder();
        // The sandbox header is added only when the configured API URL contains "staging".
        // inputRecommenderNumber builds its headers the same way, and the two should stay in step.
        if (Conf.api_url.contains("staging")) {
            headerBuilder.add("apn_sandbox","mobile");
        }
        headerBuilder.add("org","tiwe");
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .headers(headers)
                .url(httpUrl)
                .post(body)
                .build();

        // enqueue returns at once and the callbacks run later off the main thread, which is why
        // changeView uses runOnUiThread and toasts go through the background-thread helper.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The status code is not checked, so an error body is parsed the same way
                        // as a success body.
                        String responseData = response.body().string();
                        getResponseData(responseData, CHECK_RECOMMENDER);
                        // getResponseData has already called the helper with its own message,
                        // which is empty for this request type, so on success the helper is called
                        // twice.
                        ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_11_Recommender.this, "", progressDialog);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only an empty message is shown on failure; the exception goes to the
                        // log.
                        ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_11_Recommender.this, "", progressDialog);
                        Log.i(TAG, "request failed", e);
                    }
                });

    }

    /**
     * Checks run in order: empty code, then empty stored phone number, then one exact code, then
     * everything else. Only the last two show the dialog and send a request.
     */
    private void checkRecommenderNumber() {
        String phoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();

        recommenderNumber = recommenderEdit.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only input passes on to the
        // request.
        if ("".equals(recommenderNumber)) {
            Toast.makeText(this, getString(R.string.e_0_11_recommender_no_recommendernumber), Toast.LENGTH_SHORT).show();
        } else if ("".equals(phoneNumber)) {
            Toast.makeText(this, getString(R.string.e_0_11_recommender_no_phonenumber), Toast.LENGTH_SHORT).show();
        } else if ("686868686868".equals(recommenderNumber)) {
            progressDialog = ProgressDialog.show(this,"",getString(R.string.e_0_11_recommender_upload_loading),true);
            inputRecommenderNumber(phoneNumber, recommenderNumber);
        } else {
            progressDialog = ProgressDialog.show(this,"",getString(R.string.e_0_11_recommender_upload_loading),true);
            inputRecommenderNumber(phoneNumber,PhoneNumberDataFormat.checkInputNumber(recommenderNumber));
        }
    }

    private void inputRecommenderNumber(String phoneNumber, String referralCode) {

        OkHttpClient client = new OkHttpClient();

        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/tiweReferrals")
                .build();


        RequestBody body = new FormBody.Builder()
                .add("phone_number", phoneNumber)
                .add("referral_code", referralCode)
                .build();

        // The headers follow the same rules as in checkRecommenderNumberFromApi: the sandbox
        // header is added only for staging, and the org header is always added.
        Headers.Builder headerBuilder = new Headers.Builder();
        if (Conf.api_url.contains("staging")) {
            headerBuilder.add("apn_sandbox","mobile");
        }
        headerBuilder.add("org","tiwe");
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .headers(headers)
                .url(httpUrl)
                .post(body)
                .build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        // No separate toast here; getResponseData calls the helper itself with the
                        // server's message.
                        getResponseData(responseData, INPUT_RECOMMENDER);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Unlike the check request, a failed submit shows the exception message to
                        // the user.
                        ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_11_Recommender.this,e.getMessage(),progressDialog);
                        Log.i(TAG, "request failed", e);
                    }
                });
    }

    /**
     * The "message" key takes precedence over "error". If neither is present, the toast text stays
     * empty. The helper is still called at the end of every path, so the dialog is handed over
     * whatever the reply.
     */
    private void getResponseData(String jsonString, int request) {
        final String KEY_MESSAGE = "message";
        final String KEY_TIWE_REFERRAL = "tiwe_referral";
        final String KEY_ERROR = "error";
        JSONObject jsonObject = JsonParseUtil.INSTANCE.toObject(jsonString);
        String toastMessage = "";
        if (jsonObject.has(KEY_MESSAGE)) {
            switch (request) {
                case CHECK_RECOMMENDER:
                    // Only this one fixed message string counts as "already entered".
                    // tiwe_referral defaults to "", and passing "" to changeView shows the button
                    // again; any other message leaves the screen unchanged.
                    if ("已輸入過推薦碼".equals(jsonObject.optString(KEY_MESSAGE))) {
                        recommenderNumber = jsonObject.optString(KEY_TIWE_REFERRAL,"");
                        SharedPreferenceManager.INSTANCE.setRecommenderNumberTiwe(recommenderNumber);
                        changeView(recommenderNumber);
                    }
                    break;
                case INPUT_RECOMMENDER:
                    // On "ok" the code is saved and shown, and the literal text "ok" becomes the
                    // toast.
                    if ("ok".equals(jsonObject.optString(KEY_MESSAGE))) {
                        SharedPreferenceManager.INSTANCE.setRecommenderNumberTiwe(recommenderNumber);
                        changeView(recommenderNumber);
                        toastMessage = jsonObject.optString(KEY_MESSAGE);
                    } else {
                        // One specific server message is swapped for a local string resource; any
                        // other message is shown word for word.
                        if ("此號碼為下線".equals(jsonObject.optString(KEY_MESSAGE))) {
                            toastMessage = getString(R.string.error_the_number_is_reference);
                        } else {
                            toastMessage = jsonObject.optString(KEY_MESSAGE);
                        }
                    }
                    break;
            }

        } else if (jsonObject.has(KEY_ERROR)) {
            toastMessage = jsonObject.optString(KEY_ERROR);
        }
        ToastUtil.INSTANCE.backgroundThreadShortToast(this, toastMessage, progressDialog);
    }

    /**
     * An empty code shows the button and hides the status text; a non-empty code is formatted with
     * checkOutputNumber, written into the edit text, and the button is hidden so it can't be
     * submitted twice.
     */
    private void changeView(String recommender_number) {
        runOnUiThread(() -> {
            if ("".equals(recommender_number)) {
                statusTxw.setVisibility(View.GONE);
                recommenderBtn.setVisibility(View.VISIBLE);
            } else {
                String formatNumber = PhoneNumberDataFormat.checkOutputNumber(recommender_number);
                recommenderEdit.setText(formatNumber);
                statusTxw.setVisibility(View.VISIBLE);
                recommenderBtn.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e_0_11_recommender, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item finishes the activity; the call still falls through to super.
        if (R.id.e_0_11_recommender_close_item == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
