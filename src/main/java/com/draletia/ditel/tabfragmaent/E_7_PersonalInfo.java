/*
 * Lets the user edit five profile rows (name, phone, address, gender, email, by list position 0–4)
 * and a profile photo, then sends them to servers. Photo picking goes through the PhotoFunction
 * singleton, which hands the result back to setImgView. The picked bitmap is written to a private
 * JPEG, and its path in selectedImagePath marks the photo as changed. The modify button makes
 * onClick read and validate every row; checkImgAndUserInfo then opens a progress dialog and
 * enqueues up to three independent OkHttp requests. Each request's result is shown as a toast that
 * is also given that dialog. Stored preferences supply the phone number, tokens and saved photo
 * path.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.draletia.ditel.R;
import com.draletia.ditel.adapter.E_7_PersonalInfoViewAdapter;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.photo.IPhotoFunctionCallback;
import com.draletia.ditel.photo.PhotoFunction;
import com.draletia.ditel.util.BuildInTextUtil;
import com.draletia.ditel.util.JsonParseUtil;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.draletia.ditel.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class E_7_PersonalInfo extends AppCompatActivity implements View.OnClickListener, IPhotoFunctionCallback {

    public static final String TAG = "com.draletia.ditel.tabfragmaent.E_7_PersonalInfo";

    String mailRegex = "^\\w{1,63}@[a-zA-Z0-9]{2,63}\\.[a-zA-Z]{2,63}(\\.[a-zA-Z]{2,63})?$";
    /**
     * Anchored only at the start, and onClick uses find(), so any text beginning with ten digits
     * passes: "0912345678" and "0912345678999" pass, "091234567" fails.
     */
    String phoneRegex = "^[0-9]{10}";

    private Toolbar mToolbar;
    private ListView listView;
    private E_7_PersonalInfoViewAdapter adapter;
    private CircleImageView picImg;
    private Button modifyBtn;
    private TextView copyRightVersionText;

    /**
     * localImagePath comes from preferences at startup; selectedImagePath is set only when a photo
     * is picked here. Both empty blocks submission.
     */
    private String localImagePath = "";
    private String selectedImagePath = "";

    /**
     * Created in checkImgAndUserInfo and shared by every request callback's toast call.
     */
    private ProgressDialog progressDialog;

    private Bitmap profileBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_7_personalinfo);

        initialView();
    }

    private void initialView() {
        mToolbar = findViewById(R.id.e_7_personalinfo_toolbar);
        picImg = findViewById(R.id.e_7_personalinfo_profile_img);
        listView = findViewById(R.id.e_7_personalinfo_listview);
        adapter = new E_7_PersonalInfoViewAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        // Row 3 (gender) opens a fixed choice dialog; every other row just focuses its input.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            View rootView = getViewByPosition(position, listView);
            EditText personalInfoInput = rootView.findViewById(R.id.e_7_personalinfo_item_input);

            if (position == 3) {
                addGenderDialog(personalInfoInput);

            } else {
                personalInfoInput.requestFocus();
            }

        });
        modifyBtn = findViewById(R.id.e_7_modifyend_btn);
        copyRightVersionText = findViewById(R.id.e_7_personalinfo_copyright_version_txw);

        String copyrightAndVersion = BuildInTextUtil.INSTANCE.getCopyrightAndVersion(this);
        copyRightVersionText.setText(copyrightAndVersion);

        picImg.setOnClickListener( this );
        modifyBtn.setOnClickListener( this );

        mToolbar.setTitle(getString(R.string.e_7_personalinfo_toolbar_title));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        // The singleton is pointed at this activity before any photo click, so its picked image
        // comes back through setImgView.
        PhotoFunction.getInstance().setActivity( E_7_PersonalInfo.this );
        PhotoFunction.getInstance().setContext( E_7_PersonalInfo.this );
        PhotoFunction.getInstance().setListener( this );

        // Loads any previously saved photo, or the placeholder, when the screen opens.
        getPhotoFromSharedPreference();
    }

    /**
     * Gender選項器
     * @param GenderText
     */
    void addGenderDialog(EditText GenderText) {

        // The chosen index picks the text written into the row; with setCancelable(false) the
        // dialog closes only by choosing.
        final String[] gender = new String[]{"男", "女"};//添加性別選項
        new AlertDialog.Builder(this)
                .setTitle("你的性別是")
                .setItems(gender, (dialog, which) -> GenderText.setText(gender[which]))
                .setCancelable(false)
                .show();
    }

    /**
     * 得到自定義的ListView Item of edittext
     * @param pos
     * @param listView
     * @return
     */
    public View getViewByPosition(int pos, ListView listView) {
        // Visible rows are reused children, so the child index is pos minus the first visible
        // position. For example, first visible 2 and pos 4 give child 2. Off-screen rows get a new
        // view built by the adapter with no convertView.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    //dispatchTouchEvent:作用在於，當有 Input focus 在螢幕上時，它能夠在焦點之外的地方觸發關閉鍵盤事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN, a touch outside the focused EditText hides the keyboard; the event
        // is still dispatched afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The window gets the event first; the activity's own dispatch runs only if the window did
        // not consume it.
        if (getWindow().superDispatchTouchEvent(event)){
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only for a focused EditText touched strictly outside its rectangle, so an edge
     * counts as outside. For example, left 100 and width 200 give right 300, and x = 300 is
     * outside. Null or non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)){
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom){
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 檢查照片及使用者資訊
     * @param personalInfo
     */
    private void checkImgAndUserInfo(ArrayList<String> personalInfo) {
        // With no saved and no newly picked photo, nothing is sent.
        if ("".equals(localImagePath) && "".equals(selectedImagePath) ) {
            Toast.makeText(getApplicationContext(), "照片還未選喔", Toast.LENGTH_LONG).show();
        } else if (personalInfo.size() == 5) {
            // One dialog covers all requests enqueued below; they run concurrently with no
            // ordering between them.
            progressDialog = ProgressDialog.show(E_7_PersonalInfo.this, "", getString(R.string.data_processing), true);
            // 照片有變才重新上傳
            if (!"".equals(selectedImagePath)){
                uploadPersonalProfileUsingOkhttp();
            }
            postPersonalInfoUsingOkhttp(personalInfo);
            checkPersonalInfoBindedStore(personalInfo);
        }
    }

    private void checkPersonalInfoBindedStore(ArrayList<String> personalInfo)  {
        // 取得 countryCode開頭 和 電話號碼
        Pair<String, String> phoneNumberWithSplited = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberWithSplited();
        String countryCode =    phoneNumberWithSplited.getFirst();
        String phoneNumber =    phoneNumberWithSplited.getSecond();

        HttpUrl digoUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.store.example")
                .addPathSegment("api")
                .addPathSegment("members")
                .addPathSegment(countryCode)
                .addPathSegment(phoneNumber)
                .build();

        Headers.Builder header = new Headers.Builder();
        header.add("Accept", "application/json");
        header.add("Authorization", "Bearer " + SharedPreferenceManager.INSTANCE.getDigoAccessToken());

        // Row 1 (phone) is not sent here; the number travels in the path instead.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name",          personalInfo.get(0))
                .addFormDataPart("address",        personalInfo.get(2))
                .addFormDataPart("gender",        personalInfo.get(3))
                .addFormDataPart("email",         personalInfo.get(4))
                .build();


        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .headers(header.build())
                .url(digoUrl)
                .post(formBody)
                .build();
        // OkHttp runs these callbacks on a background thread, hence the background-thread toast
        // helper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                try {
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, e.getMessage(), progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, "", progressDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string and parsed by serverResponse.
                String serverResponse = response.body().string();

                serverResponse(serverResponse);
            }
        });
    }

    /**
     * 上傳照片
     */
    private void uploadPersonalProfileUsingOkhttp(){
        OkHttpClient client = new OkHttpClient();

        HttpUrl digoUrl = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/devices")
                .build();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone_number", SharedPreferenceManager.INSTANCE.getPhoneNumber())
                .addFormDataPart("device_token", SharedPreferenceManager.INSTANCE.getFcmToken())
                .addFormDataPart("udid", SharedPreferenceManager.INSTANCE.getUdid())
                .addFormDataPart("device_type", "Android");

        // Only reached after the caller checked selectedImagePath is non-empty.
        if (selectedImagePath != null){
            File file = new File(selectedImagePath);
            // The part is named "avatar" and carries the file name written by
            // saveToInternalStorage, typed image/jpg.
            multipartBodyBuilder.addFormDataPart("avatar",
                    file.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file));
        }


        RequestBody multipartBody = multipartBodyBuilder.build();
        Headers.Builder headerbuilder = new Headers.Builder();
        // The sandbox header is added only when the configured API URL contains "staging".
        if(Conf.api_url.contains("staging")){
            headerbuilder.add("apn_sandbox","mobile");
        }

        headerbuilder.add("org","tiwe");
        Headers headers = headerbuilder.build();
        Request request = new Request.Builder()
                .headers(headers)
                .url(digoUrl)
                .post(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, e.getMessage(), progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, "", progressDialog);
            }

            @Override
            public void onResponse(Call call, final  Response response) throws IOException {

                final String responseData = response.body().string();
                getResponseData(responseData);

            }
        });
    }

    /**
     * 上傳個人資訊
     * @param personalInfo
     */
    private void postPersonalInfoUsingOkhttp(ArrayList<String> personalInfo){
        OkHttpClient client = new OkHttpClient();

        HttpUrl digoUrl = new HttpUrl.Builder()
                .scheme(Conf.SCHEME)
                .host(Conf.API_HOST)
                .addPathSegments("v2/devices/update_personal_info")
                .build();
        // Read before saveInfoToSharePreference below, so the request carries the number as stored
        // before this edit.
        String oldPhoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name",        personalInfo.get(0))
                .addFormDataPart("phone_number",oldPhoneNumber)
                .addFormDataPart("address",     personalInfo.get(2))
                .addFormDataPart("gender",      personalInfo.get(3))
                .addFormDataPart("email",       personalInfo.get(4));

        //保存資料到sharedPreferences
        saveInfoToSharePreference(personalInfo);

        RequestBody multipartBody = multipartBuilder.build();
        Headers.Builder headerbuilder = new Headers.Builder();
        if(Conf.api_url.contains("staging")){
            headerbuilder.add("apn_sandbox","mobile");
        }

        headerbuilder.add("org","tiwe");

        Headers headers = headerbuilder.build();
        // Sent as PATCH with a multipart body.
        Request request = new Request.Builder()
                .headers(headers)
                .url(digoUrl)
                .patch(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                try {
                    ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, e.getMessage(), progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, "", progressDialog);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseData = response.body().string();
                getResponseData(responseData);
            }
        });

    }

    /**
     * 得到digo 在門市的優惠情形
     * @param serverResponse
     */
    private void serverResponse(String serverResponse) {
        JSONObject responseJson = JsonParseUtil.INSTANCE.toObject(serverResponse);

        String message = "";

        // "unrewarded" and "rewarded" get their own messages. "reward-unchanged" or a missing key
        // leaves the message empty. Any other value gets the error text. The toast call is still
        // made so the dialog is passed on.
        if (responseJson.has("has_welcome_reward")) {
            String rewardStatus = responseJson.optString("has_welcome_reward");

            switch (rewardStatus) {
                case "unrewarded":
                    message = "待下次消費時可獲得贈點";
                    break;
                case "rewarded":
                    message = "已獲得贈點";
                    break;
                case "reward-unchanged":
                    break;
                default: message = "錯誤 請稍後再試";
                    break;
            }
        }

        ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, message, progressDialog);
    }

    private void getResponseData(String responseData){
        JSONObject responseJson = JsonParseUtil.INSTANCE.toObject(responseData);

        String message = "";
        // Both the upload and the personal-info replies come here; any reply with "message" stores
        // selectedImagePath when it is non-empty.
        if (responseJson.has("message")) {
            message =    responseJson.optString("message");
            savePhotoInSharedPreference();
        }
        ToastUtil.INSTANCE.backgroundThreadShortToast(E_7_PersonalInfo.this, message, progressDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.e_7_personalinfo_profile_img:
                // The target size passed to PhotoFunction is the avatar view's current size.
                PhotoFunction.getInstance().setImgWidthHeight( picImg.getWidth(), picImg.getHeight());
                PhotoFunction.getInstance().chooseImgResourceDialog();
                break;
            case R.id.e_7_modifyend_btn:

                /**
                 * 確認內容是否有空過或不正確
                 */
                ArrayList<String> personalInfo = new ArrayList<>();
                // Rows are checked in order; the first empty row stops everything with a toast
                // naming its label.
                for (int i=0 ;i<5;i++){
                    View rootView = getViewByPosition(i,listView);
                    EditText personalInfoInput = rootView.findViewById(R.id.e_7_personalinfo_item_input);

                    if ("".equals(personalInfoInput.getText().toString())) {
                        View view = getViewByPosition(i,listView);
                        TextView textView = view.findViewById(R.id.e_7_personalinfo_item_txw);
                        Toast.makeText(getApplicationContext(), textView.getText().toString() + " 未輸入喔", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        switch (i) {
                            case 1:
                                // 如果是台灣手機多加長度判斷
                                if (SharedPreferenceManager.INSTANCE.getPhoneNumber().startsWith("886")) {
                                    Matcher phoneMatch = Pattern.compile(phoneRegex).matcher(personalInfoInput.getText());

                                    if (!phoneMatch.find()) {
                                        Toast.makeText(getApplicationContext(), "電話格式不對喔", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                break;
                            case 4:
                                Matcher mailMatch = Pattern.compile(mailRegex).matcher(personalInfoInput.getText());

                                if (!mailMatch.find()) {
                                    Toast.makeText(getApplicationContext(), "Email格式錯囉", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                        }

                    }
                    // A value is appended only after passing its checks, so list index equals row
                    // position.
                    personalInfo.add( personalInfoInput.getText().toString());
                }
                checkImgAndUserInfo(personalInfo);
                break;
        }
    }

    @Override
    public void setVideoView(@Nullable String videoPath) {
    }

    @Override
    public void setImgView(Bitmap imgBitmap, @Nullable String path) {
        // Shows the bitmap and writes it to the private file; the returned path marks the photo as
        // changed.
        picImg.setImageBitmap(imgBitmap);

        profileBitmap = imgBitmap;
        selectedImagePath = saveToInternalStorage(imgBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PhotoFunction.getInstance().onActivityResult( requestCode,resultCode, data );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PhotoFunction.getInstance().onRequestPermissionsResult( requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void savePhotoInSharedPreference() {
        if (!"".equals(selectedImagePath)){
            SharedPreferenceManager.INSTANCE.setProfileImage(selectedImagePath);
        }
    }

    /**
     * 儲存使用者設定資料在 share preference
     * @param userInfo
     */
    private void saveInfoToSharePreference(ArrayList<String> userInfo){
        // For a saved number starting with "886", row 1 replaces it minus its first character:
        // "0912345678" becomes "886912345678". Otherwise the saved number is left unchanged.
        if (SharedPreferenceManager.INSTANCE.getPhoneNumber().startsWith("886")) {
            SharedPreferenceManager.INSTANCE.setPhoneNumber("886" + userInfo.get(1).substring(1));
        }
        SharedPreferenceManager.INSTANCE.setName(userInfo.get(0));
        SharedPreferenceManager.INSTANCE.setAddress(userInfo.get(2));
        SharedPreferenceManager.INSTANCE.setGender(userInfo.get(3));
        SharedPreferenceManager.INSTANCE.setEmail(userInfo.get(4));
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // 宣告資料夾名稱
        File directory = cw.getDir("personalProfile", Context.MODE_PRIVATE);
        // The fixed file name means each pick overwrites the previous photo file.
        File mypath = new File(directory, "profile" + ".jpg");

        FileOutputStream fos = null;
        // On a write failure the exception is only printed, and the path is still returned.
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mypath.getAbsolutePath();
    }

    /**
     * 取得shared preference local path
     */
    private void getPhotoFromSharedPreference() {
        localImagePath = SharedPreferenceManager.INSTANCE.getProfileImage();
        if (!"".equals(localImagePath)) {
            if (localImagePath.contains("s3")) {
                if (!localImagePath.contains("http")) {
                    localImagePath = "https:" + localImagePath;
                }
                Glide.with(E_7_PersonalInfo.this).load(localImagePath).into(picImg);
            } else {
                picImg.setImageBitmap(BitmapFactory.decodeFile(localImagePath));
            }
        } else {
            picImg.setImageResource(R.mipmap.placeholder_avatar);
        }
    }


}
