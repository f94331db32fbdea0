/*
 * Runs the app's main screen: a row of six tabs, each swapping its fragment into the tab content
 * area, plus the network calls and dialogs tied to the activity's lifecycle. onCreate builds the
 * tabs and the fragment list in matching order, then handles any notification extras. onStart
 * signs in to Firebase, fills default settings and registers the device, which then loads user
 * data. onResume fetches an access token, checks phone-state permission, then checks the blacklist
 * and the broadcast notice. A receiver, live only between onResume and onPause, shows or hides the
 * offline banner, offers an update and refreshes on new messages.
 */
package com.draletia.ditel.ui.main;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.api.DigoAPI;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.conf.AppForegroundStateManager;
import com.draletia.ditel.dialog.CAlertDialog;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.service.CheckInternetService;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.tabfragmaent.C_0_CallRecord;
import com.draletia.ditel.util.AppUpdater;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The activity is its own tab-change and page-change listener; both paths move through TabHost's
 * current tab, and the fragment is swapped in hScrollViewSmoothScroll.
 */
public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    public static final String TAG = MainActivity.class.getName();
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * These four strings are the only actions the activity's receiver registers for in
     * mainBroadcastReceiverFilter.
     */
    private static final String NEW_MSG = "newMessage";
    private static final String NO_INTERNET = "no_internet";
    private static final String HAS_INTERNET = "has_internet";
    private static final String NEED_UPDATE = "need_update";
    /**
     * This and BIG_NOTIFY are passed as the last CAlertDialog argument, which is how the dialog
     * tells the two uses apart.
     */
    private static final String BLACKLIST_END_APP = "4444";
    private static final String BIG_NOTIFY = "6006";

    /**
     * Values of intentNumber in getIntentData; 0 means the extras matched neither pattern and
     * nothing is started.
     */
    private static final int INTENT_CALL = 1;
    private static final int INTENT_TEXT = 2;

    private TabHost tabHost;
    List<Fragment> fragments;
    /**
     * Passed to setCurrentTab at launch; TabHost ignores an index outside the tabs that exist, so
     * with six tabs the first tab, selected when tabs were added, stays selected.
     */
    int displayTabIndex = 10;

    ConstraintLayout noInternetClayout;
    private ImageView closeNoInternetImg;

    /**
     * A fragment sets this to be told when data should reload; it stays null until one does, so
     * every caller checks it first.
     */
    private IFragmentRefreshListener fragmentRefreshListener;
    private SharedPreferences isFirstUpdateDeviceInfoPref;
    private boolean isFirstLogin = true;
    private boolean isDeviceInfoRetried = false;
    private Context context;
    AppUpdater appUpdater;
    private ProgressDialog progressDialog;
    private CAlertDialog cAlertDialog;
    /**
     * Filled only from the launch intent in onCreate; onNewIntent does not update it.
     */
    private String ditelNumberFromDiwork = "";
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The extra is read only if present, so the field keeps its empty default otherwise.
        if (getIntent().hasExtra("callFromDiwork")) {
            setDitelNumberFromDiwork(getIntent().getExtras().getString("callFromDiwork"));
        }
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // UI
        initialView();
        // The tab-change listener is registered only after all tabs are added, so adding them
        // fires no onTabChanged before initializeViewPager has filled the fragment list that
        // hScrollViewSmoothScroll indexes.
        initializeTabHost();
        initializeViewPager();
        onChangedSpecifiedScreen(displayTabIndex);   // Set which screen displays while app running/launching
        getIntentData(getIntent());
        appUpdater = new AppUpdater(getApplicationContext());
        appUpdater.execute();
        startService(new Intent(this, CheckInternetService.class));

    }

    @Override
    protected void onStart() {
        super.onStart();

        mAuth.signInWithEmailAndPassword("user@mail.example", "PASSWORD_PLACEHOLDER")
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        mAuth.getCurrentUser();
                        Log.d(TAG, "Login success");
                    } else {
                        // Sign-in failure is only logged
                        Log.d(TAG, "Login failed");
                        Log.d(TAG, "", task.getException());
                    }
                });
        // Sets the context field that clearBadgeCount later uses, so it must run before the
        // saveDeviceInfoData answer arrives.
        checkMyRoomNumber();
        // Device info is saved only once the number check answers; a failure of this check
        // triggers no save.
        DitelAPI.INSTANCE.checkNumberIfExist().onResponse((s, response) -> {
            saveDeviceInfoData();
            return null;
        }).run();
        // Paired with onActivityNotVisible in onStop, so the manager sees the activity as visible
        // from onStart to onStop.
        AppForegroundStateManager.getInstance().onActivityVisible(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "RESUME");
        updateDeviceInfo();
        // Registered here and removed in onPause, so banner, update and new-message broadcasts are
        // acted on only while the activity is in the foreground.
        registerReceiver(mainBroadcastReceiver, mainBroadcastReceiverFilter());

        // The token is stored only if the JSON holds "access_token"; a response without it leaves
        // the saved token as it was, and a failure is only logged.
        DigoAPI.INSTANCE.loginGetAccessToken().onResponseJSONObject((jsonObject, response) -> {
            Log.i(TAG, "loginGetAccessToken response received");
            if (jsonObject.has("access_token")) {
                String digoAccessToken = jsonObject.optString("access_token");
                SharedPreferenceManager.INSTANCE.setDigoAccessToken(digoAccessToken);
            }
            return null;
        }).onFailure(throwable -> {
            Log.i(TAG, throwable.getMessage() + "/////" + throwable.toString());
            return null;
        }).run();


        // A one-shot flag: it is cleared before switching, so the message tab is forced only on
        // the first resume after it was set.
        if (SharedPreferenceManager.INSTANCE.getGotoMessageTab()) {
            SharedPreferenceManager.INSTANCE.setGotoMessageTab(false);
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mainBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        // Visibility is reported before super.onStop, the reverse of onStart, which reports after
        // super.onStart.
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification opening the running activity still reaches the call or message screen
        // through the same routing as a fresh launch.
        getIntentData(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity closes only through the dialog's confirm
        // button; cancel just dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setMessage(R.string.app_leave)
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    })
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> finish()).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The filter holds only the four actions, so any other action falls through every branch and
     * is ignored.
     */
    private BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NO_INTERNET.equals(action)) {
                noInternetClayout.setVisibility(View.VISIBLE);
            } else if (HAS_INTERNET.equals(action)) {
                noInternetClayout.setVisibility(View.GONE);

            } else if (NEED_UPDATE.equals(action)) {
                String onlineVersion = intent.getExtras().getString("onlineVersion");
                showUserDialog(getString(R.string.activity_main_newversion_notify),
                        getString(R.string.activity_main_newversion_notify_msg1) + onlineVersion+ getString(R.string.activity_main_newversion_notify_msg2));

            } else if (NEW_MSG.equals(action)) {
                // Room names are requested first; the refresh listener is then called after a
                // fixed 3000 ms, which gives that request time to finish without waiting on it.
                TextRoom.getRoomNameFromAPI(null, context, true);
                // The listener is checked again when the delay ends, since a fragment may have
                // cleared it in the meantime.
                new Handler().postDelayed(() -> {
                    if (getIFragmentRefreshListener() != null) {
                        getIFragmentRefreshListener().onRefresh();
                    }
                }, 3000);
            }

        }
    };

    public IFragmentRefreshListener getIFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setIFragmentRefreshListener(IFragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Implemented by a fragment and installed through setIFragmentRefreshListener; only one
     * listener is held, so a later set replaces the earlier one.
     */
    public interface IFragmentRefreshListener {
        void onRefresh();
    }

    private IntentFilter mainBroadcastReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NO_INTERNET);
        intentFilter.addAction(HAS_INTERNET);
        intentFilter.addAction(NEED_UPDATE);
        intentFilter.addAction(NEW_MSG);
        return intentFilter;
    }

    public void setDitelNumberFromDiwork(String ditelNumberFromDiwork) {
        this.ditelNumberFromDiwork = ditelNumberFromDiwork;
    }

    public String getDitelNumberFromDiwork() {
        return ditelNumberFromDiwork;
    }

    //region   Initializing views
    public void initialView() {
        noInternetClayout = findViewById(R.id.main_nointernet_clayout);
        closeNoInternetImg = findViewById(R.id.main_nointernet_close_img);
        closeNoInternetImg.setOnClickListener((v) -> noInternetClayout.setVisibility(View.GONE));

    }

    public void initializeTabHost() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Array order sets the tab indexes 0 to 5. Other code depends on these indexes: the
        // fragment list, the badge on child 1, and setCurrentTab(1) in onResume.
        Pair<String, Integer>[] tabNames = new Pair[]{
                Pair.create(getString(R.string.activity_main_tab01), R.drawable.mainfragment_tab01_selector),
                Pair.create(getString(R.string.activity_main_tab02), R.drawable.mainfragment_tab02_selector),
                Pair.create(getString(R.string.activity_main_tab03), R.drawable.mainfragment_tab03_selector),
                Pair.create(getString(R.string.activity_main_tab04), R.drawable.mainfragment_tab04_selector),
                Pair.create(getString(R.string.activity_main_tab05), R.drawable.mainfragment_tab05_selector),
                Pair.create(getString(R.string.c_0_call_record), R.drawable.mainfragment_tab06_selector)
        };
        System.out.print("TabName:: " + tabNames.length);
        for (Pair<String, Integer> tabName : tabNames) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName.first);
            tabSpec.setIndicator(createCustomTab(tabName.first, tabName.second));
            // Each tab gets an empty placeholder view from FakeContent; the visible content is the
            // fragment placed in the tab content area.
            tabSpec.setContent(new MainActivity.FakeContent(getApplicationContext()));
            tabHost.addTab(tabSpec);

        }
        tabHost.setOnTabChangedListener(this);

        //To make the Horizontal Scrollable Tab Layout with lil bit more improvement
        for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
            // A final copy of the loop index is needed so each click lambda captures its own tab
            // number; a click selects that tab through the same path as any other tab change.
            final int tabIndex = j;
            tabHost.getTabWidget().getChildAt(j).setOnClickListener((v) -> tabHost.setCurrentTab(tabIndex));
        }
    }


    private View createCustomTab(String tabName, int iconDrawableId) {
        // Inflated without a parent, so the tab layout's own sizes decide the indicator's look;
        // the returned view carries the text, icon and the unread badge views used by
        // setCallRecordMissedCall.
        View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_tab_custom, null);

        TextView textView = view.findViewById(R.id.custom_tab_text_id);
        textView.setText(tabName);

        ImageView imageView = view.findViewById(R.id.custom_tab_icon_id);
        imageView.setImageResource(iconDrawableId);

        return view;
    }

    public void initializeViewPager() {
        // One fragment per tab, in tab order
        fragments = new Vector<Fragment>();
        // The order must match the tabNames array in initializeTabHost (index 0 to 5), because the
        // tab index is used directly as the list index.
        fragments.add(new F_0_HomePage());
        fragments.add(new B_0_Textdialog());
        fragments.add(new D_0_Contacts());
        fragments.add(new A_0_Call());
        fragments.add(new E_0_MyData());
        fragments.add(new C_0_CallRecord());
    }

    /**
     * Only the TabHost index is set here; the fragment shown is chosen from whatever tab TabHost
     * actually has selected afterwards.
     */
    public void onChangedSpecifiedScreen(int displayTabIndex) {
        //Jump to the given tab
        tabHost.setCurrentTab(displayTabIndex);
        hScrollViewSmoothScroll();
    }

    //endregion

    //region  Initialize Seperate Tab View
    @Override
    public void onTabChanged(String tabId) {
        hScrollViewSmoothScroll();      // For the Horizontal Scrollable Tab Layout with lil bit more improvement
    }

    /**
     * Runs on every tab change: swaps in the fragment at the current tab index, then scrolls the
     * tab strip so the chosen tab is centered.
     */
    private void hScrollViewSmoothScroll() {
        int i = tabHost.getCurrentTab();
        // Each swap is added to the back stack; the fragment list index must be valid, so the tab
        // and fragment counts have to stay equal.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, fragments.get(i)).addToBackStack(null).commit();

        HorizontalScrollView hScrollView = findViewById(R.id.hScrollView);
        View tabView = tabHost.getCurrentTabView();
        // Centers the tab in the scroll view: tab left 600, tab width 200 and view width 1000 give
        // 600 - (1000 - 200) / 2 = 200, so the visible span 200 to 1200 has the tab's 600 to 800
        // in its middle.
        int scrollPos = tabView.getLeft() - (hScrollView.getWidth() - tabView.getWidth()) / 2;
        hScrollView.smoothScrollTo(scrollPos, 0);
    }

    /**
     * TabHost needs content for every tab; this supplies an empty view of zero minimum size so it
     * takes no room beside the fragment.
     */
    class FakeContent implements TabHost.TabContentFactory {
        private final Context mContext;

        public FakeContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }
    //endregion

    //region  ViewPager callbacks

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The page position is treated as a tab index, so pages must follow the same order as the
     * tabs.
     */
    @Override
    public void onPageSelected(int position) {
        // tabHost change
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    //endregion

    //region  get the intent data from the new Message notification
    private static final String intentCallingDetailName = "calling_detail";
    private static final String intentRoomName = "roomName";
    private static final String chatRoomName = "chatRoomName";
    private static final String contactsName = "contactName";

    /**
     * Routes a notification tap: both call extras present opens the call screen, else both message
     * extras present opens the message screen, else nothing starts.
     */
    private void getIntentData(Intent mIntent) {
        Bundle bundle = mIntent.getExtras();
        Log.i(TAG, "getIntentData: " + bundle);
        // A launch without extras stops here, so an ordinary start opens no other screen.
        if (bundle == null) return;
        Log.i(TAG, "getIntentData: test2");
        String detailString = bundle.getString(intentCallingDetailName, "");
        String roomString = bundle.getString(intentRoomName, "");
        String chatRoomString = bundle.getString(chatRoomName, "");
        String contactsString = bundle.getString(contactsName, "");
        Log.i(TAG, "getIntentData callDetail:" + detailString);

        int intentNumber = 0;
        // Both fields must be non-empty; a call extra without a room name falls through to the
        // message test.
        if (!"".equals(detailString) && !"".equals(roomString)) {
            intentNumber = INTENT_CALL;
        } else if (!"".equals(chatRoomString) && !"".equals(contactsString)) {
            intentNumber = INTENT_TEXT;
        }

        Intent intent = new Intent();
        switch (intentNumber) {
            case INTENT_CALL:
                intent.setClass(getApplicationContext(), A_1_VideoConnect.class);
                intent.putExtra(intentCallingDetailName, detailString);
                intent.putExtra(intentRoomName, roomString);
                startActivity(intent);
                break;
            case INTENT_TEXT:
                // contactName must be present to pick this branch, yet only the chat room name is
                // forwarded to the message screen.
                intent.setClass(getApplicationContext(), B_1_MessageView.class);
                intent.putExtra(chatRoomName, chatRoomString);
                startActivity(intent);
                break;
        }
    }

    //endregion

    //region  Set the Missed Called red hint on the call icon
    private void setCallRecordMissedCall(int missedCallAmount) {
        // The badge is drawn on tab 1's indicator, found through the tab widget's children in tab
        // order.
        View view = tabHost.getTabWidget().getChildAt(1);
        TextView missTextView = view.findViewById(R.id.custom_tab_unread_txw);
        ConstraintLayout bgColour = view.findViewById(R.id.custom_tab_unread_bg);

        // Zero hides the badge with a transparent background and also resets the stored
        // missed-call count; any other number is shown as text on the round badge.
        if (missedCallAmount == 0) {
            missTextView.setText("");
            bgColour.setBackgroundColor(Color.TRANSPARENT);
            SharedPreferenceManager.INSTANCE.setMissedCallAmount(0);
        } else {
            missTextView.setText(Integer.toString(missedCallAmount));
            bgColour.setBackgroundResource(R.drawable.badge_circle);
        }
    }
    //endregion

    //region    Default user settings
    private void checkMyRoomNumber() {
        // The application context is kept so clearBadgeCount can use it later from a network
        // callback.
        context = getApplicationContext();
        checkUserSetting();
    }

    private void checkUserSetting() {


        // If any one of the five settings has never been stored, all five are set to true, so a
        // value the user set to false among them is reset too.
        if (!SharedPreferenceManager.INSTANCE.settingNotifyIsSet() ||
                !SharedPreferenceManager.INSTANCE.settingRingIsSet() ||
                !SharedPreferenceManager.INSTANCE.settingVibrateIsSet() ||
                !SharedPreferenceManager.INSTANCE.settingWebhookAlarmIsSet() ||
                !SharedPreferenceManager.INSTANCE.settingLEDIsSet()
        ) {
            SharedPreferenceManager.INSTANCE.setSettingNotify(true);
            SharedPreferenceManager.INSTANCE.setSettingRing(true);
            SharedPreferenceManager.INSTANCE.setSettingVibrate(true);
            SharedPreferenceManager.INSTANCE.setSettingWebhookAlarm(true);
            SharedPreferenceManager.INSTANCE.setSettingLED(true);
        }

    }

    //endregion

    private void updateDeviceInfo() {
        // saveDeviceInfoData writes the same preference file itself.
        isFirstUpdateDeviceInfoPref = getApplicationContext().getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE);
        // The flag defaults to true until saveDeviceInfoData writes false into the same preference
        // file.
        isFirstLogin = isFirstUpdateDeviceInfoPref.getBoolean("isFirstLogin", true);

        getApplicationContext().getSystemService(Context.TELECOM_SERVICE);

        //Check permission grant or not.
        if (!checkPermission(android.Manifest.permission.READ_PHONE_STATE)) {
            // Denied permission asks the user and skips the network checks here; they run after a
            // grant, through onRequestPermissionsResult.
            requestPermission(android.Manifest.permission.READ_PHONE_STATE);
        } else {
            storePhoneNumberAndRefreshUI();
            Log.d(TAG, "Phone number: " + MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumber());
        }

    }

    /**
     * Notifies the fragment first, then starts two independent requests whose answers can arrive
     * in either order.
     */
    private void storePhoneNumberAndRefreshUI() {

        if (getIFragmentRefreshListener() != null) {
            getIFragmentRefreshListener().onRefresh();
        }

        DitelAPI.INSTANCE.checkNumberIfIsInBlackList().onResponseJSONObject((jsonObject, response) -> {
            // A response with a "message" other than "Not blocked" ends in the exit dialog; a
            // response with no "message" key is treated as not blocked.
            if (jsonObject.has("message") && !"Not blocked".equals(jsonObject.optString("message"))) {
                showErrorDialogToExitApp();
                return null;
            }
            return null;
        }).onFailure(throwable -> {
            throwable.printStackTrace();
            return null;
        }).run();
        DitelAPI.INSTANCE.checkIfHasBigNotify().onResponseJSONArray((jsonArray, response) -> {
            // The newest notification comes first. Its id is saved, so each notice shows once.
            JSONObject jobj = jsonArray.optJSONObject(0);
            // An empty array gives null from optJSONObject and shows nothing; the id is saved
            // before showing, so the same notice is not shown again on the next resume.
            if (jobj != null && !jobj.optString("id", "").equals(SharedPreferenceManager.INSTANCE.getBigNotifyID())) {
                SharedPreferenceManager.INSTANCE.setBigNotifyID(jobj.optString("id", ""));
                runOnUiThread(() -> new CAlertDialog(this, this, "", jobj.optString("content", ""), jobj.optString("link", ""), getString(R.string.dialog_confirm), BIG_NOTIFY).show());
            }
            return null;
        }).onFailure(throwable -> {
            throwable.printStackTrace();
            return null;
        }).run();


    }

    // Shows the blacklist dialog on the UI thread; confirming it ends the app
    private void showErrorDialogToExitApp() {

        // Posted to the UI thread because it is called from a network response; tapping outside
        // cannot dismiss it.
        runOnUiThread(() -> {
            cAlertDialog = new CAlertDialog(this, this, getString(R.string.calertdialog_blacklist_title), getString(R.string.activity_main_alert_dialog_blacklist), "", getString(R.string.dialog_confirm), BLACKLIST_END_APP);
            cAlertDialog.show();
            cAlertDialog.setCanceledOnTouchOutside(false);
        });

    }

    private void saveDeviceInfoData() {
        // On success the first-login flag is cleared, badges are reset on the UI thread and the
        // user data is fetched. On a first failure the same request is issued once more through
        // retryUpdateNumber; the next onStart sends it again.
        DitelAPI.INSTANCE.saveDeviceInfoData().onResponse((s, response) -> {
            // The answer can come before onResume has loaded isFirstUpdateDeviceInfoPref.
            getApplicationContext().getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE).edit().putBoolean("isFirstLogin", false).apply();
            // Badge work touches views, so it is posted to the UI thread.
            runOnUiThread(() -> {
                clearBadgeCount();
            });
            // User data is only requested after the device info is saved.
            getUserData();
            Log.i("saveDevice", s);
            return null;
        }).onFailure(throwable -> {
            retryUpdateNumber();
            Log.i("saveDevice", throwable.getMessage() + "////////" + throwable.toString());
            return null;
        }).run();

    }

    /**
     * The flag is never reset, so at most one retry happens per activity instance; a second
     * failure calls this again and does nothing.
     */
    private void retryUpdateNumber() {
        if (!isDeviceInfoRetried) {
            isDeviceInfoRetried = true;
            saveDeviceInfoData();
        }
    }

    private void getUserData() {
        DitelAPI.INSTANCE.getUserData().onResponseJSONObject((jsonObject, response) -> {
            // optString gives an empty string for a missing key; a URL containing "missing.png" is
            // also stored as empty.
            if (jsonObject.optString("avatar_url") != null) {
                String img = jsonObject.optString("avatar_url");
                if (img.contains("missing.png")) {
                    img = "";
                }
                SharedPreferenceManager.INSTANCE.setProfileImage(img);
            }
            return null;
        }).run();
    }

    private void clearBadgeCount() {
        // Clears the launcher icon count and the tab badge together.
        ShortcutBadger.applyCount(context, 0);
        setCallRecordMissedCall(0);
    }

    final void showUserDialog(String title, String message) {
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this);
        updateDialogBuilder.setTitle(title);
        updateDialogBuilder.setMessage(message);
        // Not cancelable, so the only way out is confirm, which opens the store and closes the
        // activity.
        updateDialogBuilder.setCancelable(false);
        updateDialogBuilder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            // 按下按鈕後執行的動作
            Log.i("Uesr Leave", "User Leave");
            openPlayStoreToUpdate();
            finish();
        });
        updateDialogBuilder.show();
    }

    private void openPlayStoreToUpdate() {
        try {
            Log.v(TAG, appUpdater.getMarketUrl());
            // The market URL is tried first; if no app can handle it, the store URL is opened
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdater.getMarketUrl())));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            Log.v(TAG, anfe.getMessage());
            Log.v(TAG, appUpdater.getStoreUrl());

            // This fallback start is not wrapped in a try, so a device with no handler for it too
            // throws here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdater.getStoreUrl())));
        }
    }


    //region Permission for Read Phone State
    private void requestPermission(String permission) {
        // The rationale toast shows only when the system reports the user has refused before; the
        // request is sent in both cases.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, getString(R.string.activity_main_permission_please), Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    //We are calling this method to check the permission status
    private boolean checkPermission(String permission) {
        //Getting the permission status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on the permission is checked at runtime; older versions grant it at
            // install, so the else branch returns true.
            int result = ContextCompat.checkSelfPermission(this, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == PERMISSION_REQUEST_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Phone number: " + MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumber());
                // Re-running onResume lets updateDeviceInfo take its granted branch and start the
                // blacklist and notice checks.
                onResume();
            } else {
                Toast.makeText(this, getString(R.string.activity_main_permission_cant_get_phone), Toast.LENGTH_LONG).show();
                // Without the phone-state permission the activity closes.
                finish();
            }
        }
    }
    //endregion


}
