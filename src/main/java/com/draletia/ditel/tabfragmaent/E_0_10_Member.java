/*
 * Shows or registers a membership number linked to the phone number saved in
 * SharedPreferenceManager, using two HTTP calls. On start it shows a progress dialog and sends a
 * GET to the list endpoint; a returned membership fills the field and hides the confirm button.
 * Confirm validates the input and sends a POST form. Both responses go to getResponseData, keyed
 * by a request code. Callbacks run on OkHttp's thread, so view changes go through runOnUiThread in
 * changeView, and toasts go through ToastUtil, which also receives progressDialog.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import okhttp3.Response;

import org.json.JSONObject;

public class E_0_10_Member extends AppCompatActivity {

    private static final String TAG = E_0_10_Member.class.getName();
    /**
     * The request codes tell getResponseData which endpoint's JSON it is handling.
     */
    private static final int CHECK_MEMBER_NUMBER = 0;
    private static final int INPUT_MEMBER_NUMBER = 1;
    private Toolbar mtoolbar;
    private EditText memberNumberEdit;
    private TextView statusTxw;
    private Button confirmBtn;
    private ProgressDialog progressDialog;
    /**
     * Set from the input in checkMemberNumber and overwritten by the GET response; the POST branch
     * persists whatever this field holds.
     */
    private String memberNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_10_member);
        initView();
    }

    private void initView(){
        mtoolbar = findViewById(R.id.e_0_10_dealer_toolbar);
        memberNumberEdit = findViewById(R.id.e_0_10_membernumber_edit);
        statusTxw = findViewById(R.id.e_0_10_member_status_txw);
        confirmBtn = findViewById(R.id.btn_e_0_10_confirm);

        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        confirmBtn.setOnClickListener((v) -> {
            checkMemberNumber();
        });
        // The lookup starts as soon as the views are bound, before the user can press confirm.
        checkIfIsMemberNumberAdded();
    }

    private void checkIfIsMemberNumberAdded(){
        // The field is replaced with each dialog, so callbacks pass whichever dialog is current
        // when they fire.
        progressDialog = ProgressDialog.show(this,
                "",
                getString(R.string.e_0_10_dealer_check_membernumber_loading),
                true);
        checkMemberNumberFromApi();
    }

    // If membership number had added
    private void checkMemberNumberFromApi() {
        String phoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();
        OkHttpClient client = new OkHttpClient();
        final HttpUrl url = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/tiweMemberships/list")
                .addQueryParameter("phone_number", phoneNumber)
                .build();

        Headers.Builder headerBuilder = new Headers.Builder();
        // The sandbox header is added only when Conf.api_url contains "staging"; the "org" header
        // is always sent.
        if (Conf.api_url.contains("staging")){
            headerBuilder.add("apn_sandbox", "mobile");
        }
        headerBuilder.add("org", "tiwe");
        Headers headers = headerBuilder.build();

        final Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on the OkHttp thread. The response is parsed first, then
                // ToastUtil is called with an empty message and the progress dialog.
                getResponseData(response.body().string(), CHECK_MEMBER_NUMBER);
                ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, "", progressDialog);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, "", progressDialog);
                Log.i(TAG, "request failed", e);
            }
        });
    }

    /**
     * Checks run in order: empty input, then length, then a missing saved phone number. Only the
     * first failure is toasted.
     */
    private void checkMemberNumber(){
        String phoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();
        memberNumber = memberNumberEdit.getText().toString();
        if("".equals(memberNumber)){
            Toast.makeText(this, getString(R.string.e_0_10_dealer_no_membernumber), Toast.LENGTH_SHORT).show();
        } else if (memberNumber.length() !=8){
            Toast.makeText(this, getString(R.string.e_0_10_dealer_input_onlyenglishandnumber_in8digits), Toast.LENGTH_SHORT).show();
        } else if ("".equals(phoneNumber)){
            Toast.makeText(this, getString(R.string.e_0_10_dealer_no_phonenumber), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.e_0_10_dealer_upload_loading), true);
            inputMemberNumber(phoneNumber, memberNumber);
        }
    }

    /**
     * Posts phone_number and membership_number as a form body; the reply is routed through
     * getResponseData with INPUT_MEMBER_NUMBER.
     */
    private void inputMemberNumber(String phoneNumber, String membership_number) {
        OkHttpClient client = new OkHttpClient();
        final HttpUrl url = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/tiweMemberships")
                .build();

        FormBody formBody = new FormBody.Builder()
                .add("phone_number", phoneNumber)
                .add("membership_number", membership_number)
                .build();

        Headers.Builder headerBuilder = new Headers.Builder();
        if (Conf.api_url.contains("staging")){
            headerBuilder.add("apn_sandbox", "mobile");
        }
        headerBuilder.add("org", "tiwe");
        Headers headers = headerBuilder.build();

        final Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                getResponseData(response.body().string(), INPUT_MEMBER_NUMBER);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, e.getMessage(), progressDialog);
                Log.i(TAG, "request failed", e);
            }
        });
    }

    /**
     * Each branch reads either a "message" or an "error" key. Only a "message" matching the
     * expected text changes the view.
     */
    private void getResponseData(String response, int requestCode) {

        JSONObject jsonObject = JsonParseUtil.INSTANCE.toObject(response);
        switch (requestCode){
            case CHECK_MEMBER_NUMBER:
                if(jsonObject.has("message")){
                    // The comparison is case-sensitive: the lookup accepts only "Ok", while the
                    // registration branch below accepts only "ok".
                    if ("Ok".equals(jsonObject.optString("message", ""))){
                        // A missing tiwe_membership gives "", which makes changeView keep the
                        // confirm button visible.
                        memberNumber = jsonObject.optString("tiwe_membership", "");
                        changeView(memberNumber);
                    }
                } else if(jsonObject.has("error")){
                    String message = jsonObject.optString("error");
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, message, progressDialog);
                }
                break;

            case INPUT_MEMBER_NUMBER:
                if(jsonObject.has("message")){
                    String message = jsonObject.optString("message");
                    // The server message is shown as a toast before it is checked for success.
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, message, progressDialog);

                    if("ok".equals(jsonObject.optString("message"))){
                        // Saves the number the user typed, taken from the memberNumber field.
                        SharedPreferenceManager.INSTANCE.setMemberNumberTiwe(memberNumber);
                        changeView(memberNumber);
                    }
                } else if(jsonObject.has("error")){
                    String message = jsonObject.optString("error");
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_10_Member.this, message, progressDialog);
                }
                break;
        }
    }

    /**
     * A non-empty number locks the screen into its registered state: it shows the status text and
     * hides confirm. An empty number does the reverse.
     */
    private void changeView(String memberNumber){
        runOnUiThread(() -> {
            if(!"".equals(memberNumber)){
                memberNumberEdit.setText(memberNumber);
                statusTxw.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.GONE);
            } else {
                statusTxw.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e_0_10_dealer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The close item finishes the activity; every item, this one included, still reaches
            // the superclass handler.
            case R.id.e_0_10_recommender_close_item:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
