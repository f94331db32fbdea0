/*
 * Lets the user pick a gift to send, either a number of points typed into an edit field or one or
 * more unused coupons checked in a list, and then opens G_3_BottleLetter_MessageView with that
 * choice. On creation it binds the views and starts two asynchronous fetches. One reads the
 * member's promo codes over HTTPS, sorts them into expired, used and unused groups, stores all
 * three in CouponList and lists only the unused ones. The other reads the point balance, which the
 * send step checks a typed amount against. Typing text or checking coupons swaps which of the
 * close and send menu items is visible, and choosing send runs the validation.
 */
package com.draletia.ditel.tabfragmaent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.api.DigoAPIHelper;
import com.draletia.ditel.coupon.CouponList;
import com.draletia.ditel.coupon.DigoCouponPOJO;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.util.ActivityManager;
import com.draletia.ditel.util.DateUtil;
import com.draletia.ditel.util.JsonParseUtil;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.draletia.ditel.util.NumberFormatter;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class G_2_BottleLetter_gift extends AppCompatActivity {

    private static final String TAG = G_2_BottleLetter_gift.class.getSimpleName();

    /**
     * Coupons shown in the list; after the promo-code reply it is replaced by that reply's unused
     * group.
     */
    private List<DigoCouponPOJO> mCouponArrayList;
    /**
     * Coupons whose boxes are checked; rows read it when bound, so a selection survives row reuse
     * and scrolling.
     */
    private List<DigoCouponPOJO> couponSelectList;
    private ListView couponRecycleView;
    private EditText pointEdit;
    private TextView pointTxw;
    private String[] couponNumberList;
    /**
     * Assigned in onCreateOptionsMenu; the listeners below show one of the pair and hide the
     * other.
     */
    private MenuItem close, send;

    private G_1_CouponAdapter mAdapter;
    private Toolbar mToolbar;
    private String phoneNumber;
    private String mode;
    /**
     * Written only from a successful points reply and read by checkSendData.
     */
    private int currentPoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_2_bottle_letter_gift);
        ActivityManager.INSTANCE.addActivity(this);

        // Views and lists are set up before the requests start, because both callbacks write into
        // them.
        initialView();
        getCouponList();
        getPointsData();
    }

    private void initialView() {
        couponRecycleView = findViewById(R.id.g_2_bottle_letter_rcview);
        pointEdit = findViewById(R.id.custom_edittext_item_edit);
        pointTxw = findViewById(R.id.custom_edittext_item_left_count);
        mToolbar = findViewById(R.id.g_2_bottle_letter_toolbar);

        // number and mode are not used here except to be passed on unchanged to the next screen;
        // both stay null when no extras arrive.
        if (getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("number");
            mode = getIntent().getExtras().getString("mode");
        }

        mCouponArrayList = new ArrayList<>();
        couponSelectList = new ArrayList<>();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        // mAdapter is still null at this point; the list gets a real adapter in updateUIView once
        // coupons arrive.
        couponRecycleView.setAdapter(mAdapter);

        initListener();
    }

    private void initListener() {
        pointEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text changes the menu, so emptying the field afterwards leaves
                // send showing.
                if (!s.toString().equals("")) {
                    send.setVisible(true);
                    close.setVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getCouponList() {
        Pair<String, String> phoneNumberWithSlice = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberWithSplited();
        String countryCode = phoneNumberWithSlice.getFirst();
        String localPhoneNumber = phoneNumberWithSlice.getSecond();

        // The path is api/members/{country code}/{local number}/promocodes, built from the saved
        // phone number split into those two parts.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegment("api")
                .addPathSegment("members")
                .addPathSegment(countryCode)
                .addPathSegment(localPhoneNumber)
                .addPathSegment("promocodes")
                .build();

        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/json");
        // The access token from shared preferences is sent as a bearer token.
        builder.add("Authorization", "Bearer " + SharedPreferenceManager.INSTANCE.getDigoAccessToken());
        Headers headers = builder.build();

        Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();
        // enqueue runs the callback on an OkHttp worker thread, so parsing happens off the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged; the list then stays empty.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                getPromocodesResponseData(jsonString);
            }
        });
    }

    /**
     * Sorts each returned coupon into one of three groups, caches all groups and shows the unused
     * one.
     */
    private void getPromocodesResponseData(String jsonString) {
        Date today = Calendar.getInstance().getTime();
        Date expiredDate;
        JSONArray jsonArray = JsonParseUtil.INSTANCE.toArray(jsonString);

        List<DigoCouponPOJO> usedList = new ArrayList<>();
        List<DigoCouponPOJO> unUsedList = new ArrayList<>();
        List<DigoCouponPOJO> expiredList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            DigoCouponPOJO couponPOJO = new DigoCouponPOJO();
            // The optString and optInt defaults keep missing fields as empty strings and a
            // discount of 0.
            couponPOJO.setId(jsonObject.optString("id", ""));
            couponPOJO.setCode(jsonObject.optString("code", ""));
            couponPOJO.setDescription(jsonObject.optString("description", ""));
            couponPOJO.setDiscount(jsonObject.optInt("discount", 0));
            couponPOJO.setDiscountType(jsonObject.optString("discount_type", ""));
            couponPOJO.setIsUsed(jsonObject.optString("is_used", ""));
            couponPOJO.setExpiredAt(jsonObject.optString("expires_at", ""));
            couponPOJO.setNotes(jsonObject.optString("notes", ""));

            expiredDate = DateUtil.formatStringToDate(couponPOJO.getExpiredAt());

            // 自DIGO取得的票卷列表依照過期，使用順序重新排列整理成三種group依序加入Cache
            // A coupon without a readable expiry date (null) is not counted as expired.
            if (expiredDate != null && expiredDate.compareTo(today) < 0) {
                expiredList.add(couponPOJO);
            } else if ("1".equals(couponPOJO.getIsUsed())) {
                usedList.add(couponPOJO);
            } else {
                unUsedList.add(couponPOJO);
            }
        }

        CouponList.getInstance().setUsedDigoCouponList(usedList);
        CouponList.getInstance().setUnUsedDigoCouponList(unUsedList);
        CouponList.getInstance().setExpiredDigoCouponList(expiredList);

        // Only unused coupons can be selected for a gift.
        mCouponArrayList = unUsedList;
        updateUIView();
    }

    private void updateUIView() {
        // Called from the OkHttp thread, so the adapter swap is posted to the UI thread; each call
        // builds a fresh adapter.
        runOnUiThread(() -> {
            mAdapter = new G_1_CouponAdapter(G_2_BottleLetter_gift.this, mCouponArrayList);
            couponRecycleView.setAdapter(mAdapter);
        });
    }

    /**
     * Binds coupon rows for both list and dropdown display through the same initView.
     */
    public class G_1_CouponAdapter extends ArrayAdapter<DigoCouponPOJO> {
        public G_1_CouponAdapter(Context context, List<DigoCouponPOJO> voucherList) {
            // Resource id 0 is passed because initView inflates its own row layout.
            super(context, 0, voucherList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        private View initView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.voucher_spinner_row, parent, false);
            }

            TextView txwTitle = convertView.findViewById(R.id.voucher_spinner_item_name_txw);
            TextView txwDescription = convertView.findViewById(R.id.voucher_spinner_item_desc);
            TextView txwDeadLine = convertView.findViewById(R.id.voucher_spinner_item_date);
            CheckBox checkBox = convertView.findViewById(R.id.voucher_spinner_item_check_box);

            DigoCouponPOJO digoCoupon = getItem(position);
            if (digoCoupon != null) {

                String description = digoCoupon.getDescription();
                try {
                    // The description is split on the full-width colon: "A：B：C" gives title A and
                    // description B, and the rest is dropped. With no colon, index 1 throws, and
                    // the catch puts the whole text in the title.
                    String[] couponDescriptions = description.split("：");
                    txwTitle.setText(couponDescriptions[0]);
                    txwDescription.setText(couponDescriptions[1]);
                } catch (Exception e) {
                    txwTitle.setText(description);
                    txwDescription.setText("");
                }
                // The expiry string is formatted by DateUtil for display.
                txwDeadLine.setText(DateUtil.formatUnixTimeToSDFVoucherTypeYMD(digoCoupon.getExpiredAt()));
            }

            // The box shows whether this row's coupon is selected; the old listener is removed
            // first so a reused row does not report this change for the coupon it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(couponSelectList.contains(digoCoupon));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Each toggle adds or removes this row's coupon and then refreshes the menu items.
                if (buttonView.isChecked()) {
                    couponSelectList.add(digoCoupon);
                    checkSelectList();
                } else {
                    couponSelectList.remove(digoCoupon);
                    checkSelectList();
                }
            });
            return convertView;
        }
    }

    /**
     * Shows send while at least one coupon is selected, else close. It looks only at the coupon
     * list, so unchecking the last coupon hides send even when the points field has text.
     */
    private void checkSelectList() {
        if (couponSelectList != null) {
            if (couponSelectList.size() > 0) {//有選紅利卷
                send.setVisible(true);
                close.setVisible(false);
            } else {
                send.setVisible(false);
                close.setVisible(true);
            }
        }
    }

    /**
     * Points and coupons are exclusive. Typed points are used only when no coupon is selected, and
     * coupons only when the points field is empty.
     */
    private void checkSendData() {
        String pointString = pointEdit.getText().toString();

        if (!pointString.isEmpty()) {
            // With text typed and coupons selected as well, nothing happens and no message is
            // shown.
            if (couponSelectList.size() == 0) {
                // currentPoints stays 0 until getPointsData gets a successful reply, so before
                // then any amount above 0 is refused. For example, with a balance of 1200, "1200"
                // passes and "1201" shows the toast, as does an amount beyond the int range.
                if (new BigInteger(pointString).compareTo(BigInteger.valueOf(currentPoints)) <= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("number", phoneNumber);
                    intent.putExtra("type", "point");
                    intent.putExtra("mode", mode);
                    // The amount is passed on as the raw typed string.
                    intent.putExtra("count", pointString);
                    intent.setClass(getApplicationContext(), G_3_BottleLetter_MessageView.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "剩餘點數不足", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Codes are gathered in the order the coupons were checked.
            if (couponSelectList.size() > 0) {
                couponNumberList = new String[couponSelectList.size()];
                for (int i = 0; i < couponSelectList.size(); i++) {
                    couponNumberList[i] = couponSelectList.get(i).getCode();
                }
                Intent intent = new Intent();
                intent.putExtra("number", phoneNumber);
                intent.putExtra("type", "coupon");
                intent.putExtra("mode", mode);
                intent.putExtra("couponList", couponNumberList);
                intent.setClass(getApplicationContext(), G_3_BottleLetter_MessageView.class);
                startActivity(intent);
            } else {
                // Reached when the field is empty and no coupon is selected.
                Toast.makeText(this, "贈送無法同時進行", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // send starts hidden, so close is the only item shown until text or a selection appears.
        getMenuInflater().inflate(R.menu.g_2_gift, menu);

        close = menu.findItem(R.id.g_2_close_item);
        send = menu.findItem(R.id.g_2_send_item);
        send.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.g_2_close_item:
                onBackPressed();
                break;
            case R.id.g_2_send_item:
                checkSendData();
                break;
        }

        // super is called after either action and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void getPointsData() {
        // The callback is a Kotlin function type, hence the return of null. A failed reply leaves
        // the balance at its previous value.
        DigoAPIHelper.INSTANCE.getCurrentPoints((isOK, currentPointsNum) -> {
            if (isOK) {
                currentPoints = currentPointsNum;
                // currentPoints is set before the text update, which is posted to the UI thread in
                // case the callback runs elsewhere.
                runOnUiThread(() -> pointTxw.setText(NumberFormatter.INSTANCE.addThousandsSeparator(currentPointsNum)));
            }
            return null;
        });
    }

}
