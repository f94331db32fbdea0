/*
 * Runs the call screen for outgoing dials and incoming calls, both one-to-one and group, over an
 * OpenTok Session. Permissions are checked on resume, and once all are granted getIntentData picks
 * the path from the intent extras. Dialing asks the server for a room through DialingFunction and
 * createRoom connects to it, while answering sends answer requests whose success callbacks connect
 * in getinPersonChat or getinGroupChat. Session, publisher and subscriber callbacks then fill
 * either the single-call views or the group grid, where peers announce their stream ids through
 * "Published" signals that are matched to grid cells. Call flags are shared through the
 * GlobalValue singleton and stored values through SharedPreferenceManager, and most endings go
 * through dialingHangup, whose callbacks, like the error paths, close the screen with
 * finishActivity.
 */
package com.draletia.ditel.tabfragmaent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.api.APIRunner;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.conf.AppForegroundStateManager;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.conf.GlobalValue;
import com.draletia.ditel.dial.DialingFunction;
import com.draletia.ditel.dial.IDialingFuncCallback;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.opentoksetting.CustomAudioDevice;
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.util.DialogUtil;
import com.draletia.ditel.util.ShortcutBadgerUtil;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice.OutputMode;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.skyfishjy.library.RippleBackground;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撥打通話Activity
 */

public class A_1_VideoConnect extends AppCompatActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, SubscriberKit.VideoListener, IDialingFuncCallback {
    public static final String TAG = A_1_VideoConnect.class.getName();
    /**
     * Broadcast action matched by fcmServiceBroadcastReceiver; the receiver is registered in
     * onResume and removed in onPause, so such a broadcast ends a one-to-one call only while this
     * screen is in the foreground.
     */
    public static final String ACTION_REFUSE_CALL = "refuse";

    /**
     * Created in initialView with this activity as its callback, so every server request it sends
     * is answered through the IDialingFuncCallback overrides at the end of the class.
     */
    private DialingFunction mDialingFunction;
    /**
     * Cloned from singleCallBg in initialView; objectTransition edits this copy into the video
     * layout, while resetConstraintSet keeps the starting layout that returnObjectTransition
     * reapplies.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private Publisher publisher;
    private LinearLayout publisherView;
    private LinearLayout subscriberView;
    private ConstraintLayout centerbar;
    private ConstraintLayout centerbarCLayout;
    private Session session;
    private Session.SignalListener signalListener;
    private Context context;
    private String chatRoomName;
    private String otherPhoneNumber;
    private AudioManager m_audioManager;
    private String userPhoneNumber;
    /**
     * Holds "Dial", "AnswerCalling" or "Ditel"; startVideoConnect acts only on the first two, and
     * getIntentData replaces the "Ditel" value set before permissions with "Dial".
     */
    private String callingFunction = "";
    private String callWay = "";
    private String callerNumber = "";
    /**
     * Room id passed to every answer, refuse and hangup request; it comes from the room response
     * in createRoom, the third part of calling_detail, or the group intent extra.
     */
    private String roomName = "";
    private String apiKey;
    private String tokboxSession;
    private String tokboxToken;
    private String roomType;
    private LinearLayout.LayoutParams publisherParams;
    private LinearLayout.LayoutParams subscriberParams;
    private boolean isOpenVideoFirst = false;
    private ImageView logoImgView;
    private RippleBackground logoRippleBg;
    private ConstraintLayout singleCallBg;
    private RelativeLayout videoImgBg;
    private RelativeLayout micImgBg;
    private RelativeLayout speakerImgBg;
    private ImageView videoImgView;
    private ImageView micImgView;
    private ImageView speakerImgView;
    private ImageView hangupImgView;
    private ImageView answerImgView;
    private ImageView refuseImgView;
    private TextView otherPhoneNumberTxw;
    private TextView status;
    /**
     * Starts from the "openVideo" extra; an outgoing call then takes it from whether its own
     * published stream has video, an incoming one from whether the received stream has video, and
     * onStreamReceived uses it to choose both published video and the video layout.
     */
    private boolean needOpenVideo = false;
    /**
     * Set only by the two answer-start success callbacks; it decides whether the own stream or the
     * remote stream sets needOpenVideo.
     */
    private boolean isIncomingCall = false;
    private CountDownTimer callTimer;
    private CountDownTimer incomingCallTimer;
    private MediaPlayer ringtoneMediaPlayer;
    private Vibrator ringVibrator;
    /**
     * Both flags become true on a tick and false in onFinish, so stopTimer and
     * stopIncomingCallTimer act only on a timer that has ticked and not yet finished.
     */
    private boolean isTimerRunning = false;
    private boolean isIncomingCallTimerRunning = false;
    /**
     * Runs updateTimerThread on the main thread once a second; finishActivity removes the pending
     * callback.
     */
    private Handler currentCallTimeHandler = new Handler();
    private Long startTime;
    /**
     * Every entry must be granted before getIntentData runs; permissionCheck requests the whole
     * array in one batch.
     */
    private String[] permissionArray = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int REQUEST_CAMERA = 0;
    /**
     * Sent with the permission request and compared again in onRequestPermissionsResult.
     */
    private int permissionRequestCode = REQUEST_CAMERA;
    private CustomAudioDevice customAudioDevice;
    private String mStreamID;
    /**
     * Set when the outgoing 60-second timeout hangs up, so that hangup success shows the busy
     * toast in addition to closing the screen.
     */
    private boolean isBusy = false;

    /**
     * Payload {"number": own phone number, "streamId": own stream id}, built in onStreamCreated
     * and re-sent as a "Published" signal at several points so peers can match this stream to the
     * grid cell for this number.
     */
    private JSONObject streamJson;

    private boolean isLockScreen = false;
    private ConstraintLayout groupCallBackground;
    private GridLayout gridLayout;
    private ImageView groupMicImgView;
    private ImageView groupSpeakerImgView;
    private ImageView groupVideoImgView;
    private ImageView groupHangupImgView;
    /**
     * One SubscriberObject per other participant, in the same order as the phone number list given
     * to initGridLayout; the user's own cell at grid index 0 is not included.
     */
    private List<SubscriberObject> subscriberList;
    /**
     * Static, so the value outlives a finished screen; getIntentData resets it for every intent
     * that is not a notification resume.
     */
    private static boolean isGroupCall = false;
    private boolean isIntentHandled = false;
    /**
     * Built once in onCreate and run when a call is answered or refused; its JSON reply goes to
     * ShortcutBadgerUtil.applyCount.
     */
    private APIRunner clearUnreadMissedCallCountAPI;
    /**
     * Ignores the refuse action in group calls; for a one-to-one call it stops ringing, timers and
     * the audio renderer and closes the screen locally, without sending a hangup request.
     */
    private final BroadcastReceiver fcmServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFUSE_CALL.equals(intent.getAction()) && !isGroupCall) {
                stopRingtone();
                stopTimer();
                if (customAudioDevice != null) {
                    customAudioDevice.destroyRenderer();
                }
                Toast.makeText(A_1_VideoConnect.this, getString(R.string.a_1_videoconnect_other_end_call), Toast.LENGTH_SHORT).show();
                isLockScreen = false;
                stopIncomingCallTimer();
                finishActivity();
            }
        }
    };

    /**
     * Group calls only: number of other streams currently present, raised in onStreamReceived and
     * lowered in onStreamDropped; hangUpGroupCall reads it to decide whether the server must be
     * told.
     */
    private int otherStreamCount = 0;

    /**
     * Group streams received but not yet tied to a grid cell; addStreamUpDateUI removes a stream
     * once a "Published" signal names its id.
     */
    private List<Stream> streamList;
    /**
     * Missed-call count including this incoming call, as stored in getIntentData; answering or
     * refusing takes the call back off and stores the result.
     */
    private int missedCalls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_1_videoconnect);
        // Lets the call screen show over the lock screen, wake the display and keep it on, so an
        // incoming call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Application context used for inflating grid cells, toasts and the badge update, so none
        // of them hold a reference to this activity.
        context = getApplicationContext();
        // initBindView must come first because initialView wires listeners onto the bound views
        // and writes to the status and number text views.
        initBindView();
        initialView();
        // Clears the server's unread missed-call count; the reply object is handed to
        // ShortcutBadgerUtil.applyCount.
        clearUnreadMissedCallCountAPI = DitelAPI.INSTANCE.clearUnreadMissedCallCount().onResponseJSONObject((object, response) -> {
            ShortcutBadgerUtil.INSTANCE.applyCount(context, object);
            return null;
        });
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Paired with onActivityNotVisible in onStop so AppForegroundStateManager knows while this
        // screen is visible.
        AppForegroundStateManager.getInstance().onActivityVisible(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Registered here and removed in onPause, so refuse broadcasts are handled only while the
        // screen is resumed.
        registerReceiver(fcmServiceBroadcastReceiver, fcmServiceUpdateIntentFilter());

        // Video containers and their layout params are looked up again on each resume; onConnected
        // and onStreamReceived add the publisher and subscriber views with these params.
        publisherView = findViewById(R.id.a_1_videoconnect_publisherView);
        subscriberView = findViewById(R.id.a_1_videoconnect_subscriberView);
        publisherParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        subscriberParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // The containers follow the shared video flag, so coming back to a running video call
        // shows both views while a voice call keeps them hidden.
        int publisherSubscriberVisibility = GlobalValue.getInstance().isVideoOn() ? View.VISIBLE : View.INVISIBLE;
        publisherView.setVisibility(publisherSubscriberVisibility);
        subscriberView.setVisibility(publisherSubscriberVisibility);
        // A session exists once a call is connecting, so later resumes skip the permission check
        // and do not process the intent again.
        if (session == null) {
            permissionCheck();
        }
    }

    /**
     * Also creates subscriberList and streamList, so both are empty until the group grid or
     * incoming streams fill them.
     */
    private void initBindView() {
        logoImgView = findViewById(R.id.a_1_videoconnect_lgimg);
        logoRippleBg = findViewById(R.id.a_1_videoconnect_lgbg);
        singleCallBg = findViewById(R.id.a_1_videoconnect_background);
        videoImgBg = findViewById(R.id.a_1_videoconnect_video_bg);
        micImgBg = findViewById(R.id.a_1_videoconnect_mic_bg);
        speakerImgBg = findViewById(R.id.a_1_videoconnect_speaker_bg);
        videoImgView = findViewById(R.id.a_1_videoconnect_video);
        micImgView = findViewById(R.id.a_1_videoconnect_mic);
        speakerImgView = findViewById(R.id.a_1_videoconnect_speaker);
        hangupImgView = findViewById(R.id.a_1_videoconnect_hangup);
        answerImgView = findViewById(R.id.a_1_videoconnect_interface_answer);
        refuseImgView = findViewById(R.id.a_1_videoconnect_interface_hangup);
        centerbar = findViewById(R.id.a_1_videoconnect_centercLayout);
        otherPhoneNumberTxw = findViewById(R.id.a_1_videoconnect_number);
        centerbarCLayout = findViewById(R.id.a_1_videoconnect_centerbar);
        status = findViewById(R.id.a_1_videoconnect_status);

        groupCallBackground = findViewById(R.id.a_2_groupcall_background);
        gridLayout = findViewById(R.id.a_2_groupcall_gridlayout);
        groupHangupImgView = findViewById(R.id.a_2_groupcall_hang_up_img);
        groupSpeakerImgView = findViewById(R.id.a_2_groupcall_speaker_img);
        groupVideoImgView = findViewById(R.id.a_2_groupcall_video_img);
        groupMicImgView = findViewById(R.id.a_2_groupcall_mic_img);

        subscriberList = new ArrayList<>();
        streamList = new ArrayList<>();
    }

    /**
     * Builds one grid cell per phone number plus one for the user, choosing the grid size from the
     * total. Cells fill down each column first, since column is i / columnDivisor and row is i %
     * rowDivisor: with three numbers totalGrid is 4, the grid is 2 by 2, and i = 0..3 land at
     * (column 0, row 0), (0, 1), (1, 0), (1, 1).
     */
    private void initGridLayout(String[] phoneNumbers) {

        View view;
        TextView contactTxv;
        TextView disconnectTxv;
        SubscriberObject object;

        int totalGrid;          //所有格子數(包含自己)
        int columnCount = 0;
        int rowCount = 0;
        int columnDivisor = 0;
        int rowDivisor = 0;

        // Adds one for the user's own cell; e.g. five other numbers give 6, which picks three
        // columns and two rows with divisor 2, so i = 5 lands in column 2, row 1.
        totalGrid = phoneNumbers.length + 1;

        if (totalGrid <= 4) {
            columnCount = 2;
            rowCount = 2;
            columnDivisor = 2;
            rowDivisor = 2;
        } else if (totalGrid <= 6) {
            columnCount = 3;
            rowCount = 2;
            columnDivisor = 2;
            rowDivisor = 2;
        } else if (totalGrid <= 8) {
            columnCount = 3;
            rowCount = 3;
            columnDivisor = 3;
            rowDivisor = 3;
        } else if (totalGrid <= 12) {
            columnCount = 4;
            rowCount = 3;
            columnDivisor = 3;
            rowDivisor = 3;
        } else {
            columnCount = 4;
            rowCount = 4;
            columnDivisor = 4;
            rowDivisor = 4;
        }

        gridLayout.setColumnCount(columnCount);
        gridLayout.setRowCount(rowCount);

        //初始化gridLayout
        for (int i = 0; i < totalGrid; i++) {
            int column = i / columnDivisor;
            int row = i % rowDivisor;

            // Inflated with no parent, so the cell gets its layout params explicitly below rather
            // than from a container.
            view = LayoutInflater.from(context).inflate(R.layout.a_2_subscriber_item, null);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Zero width and height with weight 1.0 in both specs make every cell share the grid's
            // space equally.
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutParams.setGravity(Gravity.CENTER);
            layoutParams.columnSpec = GridLayout.spec(column, 1, 1.0f);
            layoutParams.rowSpec = GridLayout.spec(row, 1, 1.0f);
            view.setLayoutParams(layoutParams);

            contactTxv = view.findViewById(R.id.a_2_subscriber_contact_txv);
            disconnectTxv = view.findViewById(R.id.a_2_subscriber_disconnect_txv);

            object = new SubscriberObject();

            // Cell 0 belongs to the user and is not tracked; every other cell is labelled with its
            // number and stored in subscriberList with its view, to be filled when that peer's
            // stream and signal both arrive.
            if (i == 0) {
                contactTxv.setText("Me");
                disconnectTxv.setText(getString(R.string.a_1_videoconnect_confirm_connecting));
            } else {
                contactTxv.setText(phoneNumbers[i - 1]);
                object.setView(view);
                object.setPhoneNumber(phoneNumbers[i - 1]);
                subscriberList.add(object);
            }
            gridLayout.addView(view);
        }
    }

    /**
     * Order matters here: DialingFunction must exist before any request, the audio mode and caller
     * label come from the intent before permissions are checked, and both ConstraintSets are
     * cloned before any layout change so resetConstraintSet holds the starting layout.
     */
    private void initialView() {
        Log.i(TAG, "initialView: ");
        userPhoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();
        mDialingFunction = new DialingFunction(this);

        setDeviceAudioOnNoPermissionsStatus();

        ringVibrator = (Vibrator) getApplicationContext().getSystemService(getApplicationContext().VIBRATOR_SERVICE);

        resetConstraintSet.clone(singleCallBg);
        applyConstraintSet.clone(singleCallBg);

        // Each control below is inert until GlobalValue marks the publisher's stream as created in
        // onStreamCreated.
        speakerImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                // Flips the shared speaker flag and routes output through CustomAudioDevice to
                // speakerphone or handset to match it.
                boolean isSpeakerOn = GlobalValue.getInstance().isSpeakerOn();
                GlobalValue.getInstance().setSpeakerOn(!isSpeakerOn);
                if (GlobalValue.getInstance().isSpeakerOn()) {
                    speakerImgView.setImageResource(R.mipmap.ls_audio_on);
                    customAudioDevice.setOutputMode(OutputMode.SpeakerPhone);
                } else {
                    speakerImgView.setImageResource(R.mipmap.ls_audio_off);
                    customAudioDevice.setOutputMode(OutputMode.Handset);
                }
            }
        });
        micImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                // publishAudio receives the value from before the flip: when audioOff goes from
                // false to true, publishing is set to false, and the reverse turns it back on.
                boolean isAudioOff = GlobalValue.getInstance().isAudioOff();
                GlobalValue.getInstance().setAudioOff(!isAudioOff);
                if (GlobalValue.getInstance().isAudioOff()) {
                    micImgView.setImageResource(R.mipmap.ls_mic_on);
                } else {
                    micImgView.setImageResource(R.mipmap.ls_mic_off);
                }
                publisher.setPublishAudio(isAudioOff);
            }
        });
        videoImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                // Video and speaker move together: enabling video also switches to speakerphone
                // and the video layout, disabling it returns to the handset and restores the
                // starting layout.
                boolean isVideoOn = GlobalValue.getInstance().isVideoOn();
                publisher.setPublishVideo(!isVideoOn);
                GlobalValue.getInstance().setVideoOn(!isVideoOn);
                if (GlobalValue.getInstance().isVideoOn()) {
                    videoImgView.setImageResource(R.mipmap.ls_video_on);
                    GlobalValue.getInstance().setSpeakerOn(true);
                    speakerImgView.setImageResource(R.mipmap.ls_audio_on);
                    customAudioDevice.setOutputMode(OutputMode.SpeakerPhone);
                    objectTransition();
                } else {
                    videoImgView.setImageResource(R.mipmap.ls_video_off);
                    GlobalValue.getInstance().setSpeakerOn(false);
                    speakerImgView.setImageResource(R.mipmap.ls_audio_off);
                    customAudioDevice.setOutputMode(OutputMode.Handset);
                    returnObjectTransition();
                }
            }
        });
        //挂斷Button click
        hangupImgView.setOnClickListener(view ->
                showUserDialog("", getString(R.string.a_1_videoconnect_confirm_end_call), Conf.hang_up));
        // Unlike the one-to-one hang-up button, which asks for confirmation first, the group
        // button hangs up at once through hangUpGroupCall.
        groupHangupImgView.setOnClickListener(view -> hangUpGroupCall());

        // Same toggle as the single-call mic: publishAudio gets the flag value from before the
        // flip.
        groupMicImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                boolean isAudioOff = GlobalValue.getInstance().isAudioOff();
                GlobalValue.getInstance().setAudioOff(!isAudioOff);
                if (GlobalValue.getInstance().isAudioOff()) {
                    groupMicImgView.setImageResource(R.mipmap.ls_mic_off);
                } else {
                    groupMicImgView.setImageResource(R.mipmap.ls_mic_on);
                }
                publisher.setPublishAudio(isAudioOff);
            }
        });

        // Besides routing output, turning the speaker off also stops receiving audio from every
        // connected group subscriber, and turning it on resumes it.
        groupSpeakerImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                boolean isSpeakerOn = GlobalValue.getInstance().isSpeakerOn();
                GlobalValue.getInstance().setSpeakerOn(!isSpeakerOn);
                if (GlobalValue.getInstance().isSpeakerOn()) {
                    groupSpeakerImgView.setImageResource(R.mipmap.ls_audio_on);
                    customAudioDevice.setOutputMode(OutputMode.SpeakerPhone);
                    multiChatAudioSwitch(subscriberList, true);
                } else {
                    groupSpeakerImgView.setImageResource(R.mipmap.ls_audio_off);
                    customAudioDevice.setOutputMode(OutputMode.Handset);
                    multiChatAudioSwitch(subscriberList, false);
                }
            }
        });

        // Toggles only the published video and the shared flag; the grid layout does not change.
        groupVideoImgView.setOnClickListener(view -> {
            if (GlobalValue.getInstance().isPublisherCreate()) {
                boolean isVideoOn = GlobalValue.getInstance().isVideoOn();
                publisher.setPublishVideo(!isVideoOn);
                GlobalValue.getInstance().setVideoOn(!isVideoOn);
            }
        });

        //接聽鍵
        answerImgView.setOnClickListener(view -> {
            // Swaps the answer/refuse pair for the in-call controls, stops vibration and ringing,
            // then starts the answer sequence, since callingFunction is "AnswerCalling" on this
            // path.
            answerImgView.setVisibility(View.GONE);
            refuseImgView.setVisibility(View.GONE);
            hangupImgView.setVisibility(View.VISIBLE);
            centerbar.setVisibility(View.VISIBLE);
            centerbarCLayout.setVisibility(View.VISIBLE);
            stopIncomingCallTimer();
            stopRingtone();
            startVideoConnect();
        });

        //拒絕通話
        refuseImgView.setOnClickListener(view -> {
            // Refusing first ends the vibration pulses and the ringtone.
            stopIncomingCallTimer();
            stopRingtone();
            // Blocks repeated taps until the server replies: refuse success closes the screen
            // through refuseCallCloseUI, and refuse failure unlocks the button again.
            refuseImgView.setClickable(false);
            clearUnreadMissedCallCountAPI.run();
            // The refused call no longer counts as missed, so the one added in getIntentData is
            // taken back; e.g. a stored 3 becomes 2. The guard keeps the count from dropping below
            // zero.
            if (missedCalls >= 1) {
                missedCalls = missedCalls - 1;
                SharedPreferenceManager.INSTANCE.setMissedCallAmount(missedCalls);
            }
            mDialingFunction.incomingcallRefuse(userPhoneNumber, roomName);
            closeNotification();           //取消通話通知
        });

        // Call controls stay disabled until createRoom or getinPersonChat enables them while a
        // session is being set up.
        speakerImgView.setEnabled(false);
        micImgView.setEnabled(false);
        videoImgView.setEnabled(false);
    }

    /**
     * Outgoing ring timeout: a 60-second countdown ticking each second. If nothing calls stopTimer
     * first, onFinish marks the callee busy and sends dialingHangup, whose success shows the busy
     * toast and closes the screen. Exceptions inside onFinish are dropped.
     */
    private void startTime() {
        callTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
            }

            public void onFinish() {
                try {
                    isTimerRunning = false;
                    callTimer.cancel();
                    isBusy = true;
                    mDialingFunction.dialingHangup(userPhoneNumber, roomName);
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * With no other participant's stream present, the server is told through dialingHangup and its
     * callback closes the screen; otherwise the screen is torn down here directly, without a
     * server request.
     */
    private void hangUpGroupCall() {
        stopRingtone();
        stopTimer();
        if (otherStreamCount < 1) {         //沒有其他連線，status "hangup".
            mDialingFunction.dialingHangup(userPhoneNumber, roomName);
        } else {
            if (customAudioDevice != null) {
                customAudioDevice.destroyRenderer();
            }
            if (isBusy) {
                Toast.makeText(getApplicationContext(), getString(R.string.a_1_videoconnect_other_busy_recall), Toast.LENGTH_SHORT).show();
            }
            closeNotification();
            isLockScreen = false;
            finishActivity();
        }
    }

    //接收來電響鈴
    private void playCallRing() {
        // Creates a new looping player on every call; it keeps playing until stopRingtone stops
        // it. For outgoing dials it is the ringback tone heard while waiting.
        ringtoneMediaPlayer = MediaPlayer.create(this, R.raw.incomingcall);
        ringtoneMediaPlayer.setLooping(true);
        ringtoneMediaPlayer.start();
    }

    //接收來電連續震動
    private void startIncomingCallholdTime() {
        // Vibrates 850 ms every 2 seconds for up to 60 seconds, about 30 pulses, unless
        // stopIncomingCallTimer ends it first.
        incomingCallTimer = new CountDownTimer(60000, 2000) {
            public void onTick(long millisUntilFinished) {
                isIncomingCallTimerRunning = true;
                long milliseconds = 850;
                ringVibrator.vibrate(milliseconds);
            }

            public void onFinish() {
                try {
                    isIncomingCallTimerRunning = false;
                    incomingCallTimer.cancel();
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    private IntentFilter fcmServiceUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ACTION_REFUSE_CALL);

        return intentFilter;
    }

    /**
     * Installs the CustomAudioDevice singleton as the OpenTok audio device before any Session is
     * built, so it must run before createRoom or getinPersonChat. Dialing then asks for a room,
     * continued in getRoomNumberSuccess; answering clears the unread count, takes the call off the
     * missed count and sends the answer request, continued in incomingcallAnswerSuccess. The
     * group-incoming path in getIntentData answers without this method.
     */
    private void startVideoConnect() {
        customAudioDevice = CustomAudioDevice.getInstance();
        customAudioDevice.initCustomAudioDevice(this);
        AudioDeviceManager.setAudioDevice(customAudioDevice);
        customAudioDevice.initRenderer();

        if ("Dial".equals(callingFunction)) {       //撥打電話
            hangupImgView.setEnabled(false);        //等待API回應前停用掛斷
            mDialingFunction.getRoomNumber(userPhoneNumber);
        } else if ("AnswerCalling".equals(callingFunction)) {
            clearUnreadMissedCallCountAPI.run();
            if (missedCalls >= 1) {
                missedCalls = missedCalls - 1;
                SharedPreferenceManager.INSTANCE.setMissedCallAmount(missedCalls);
            }
            mDialingFunction.incomingcallAnswer(userPhoneNumber, roomName);        //接聽
        }

        // Posts the ongoing-call notification for both directions; closeNotification removes it on
        // hangup or refuse.
        showNotification();
    }

    /**
     * Used once the server accepts a refusal: ends vibration, keeps the refuse button locked and
     * closes the screen.
     */
    private void refuseCallCloseUI() {
        stopIncomingCallTimer();
        refuseImgView.setClickable(false);
        isLockScreen = false;
        finishActivity();
    }

    private void refuseCallBtnClickable() {
        refuseImgView.setClickable(true);
    }

    @Override
    protected void onPause() {
        // Unregistered on every pause because onResume registers it again on every resume.
        unregisterReceiver(fcmServiceBroadcastReceiver);
        super.onPause();
    }

    /**
     * Per-participant record for one group grid cell: phone number and view come from
     * initGridLayout, the stream id from that peer's "Published" signal, and the Subscriber from
     * addStreamUpDateUI once stream and id meet.
     */
    private class SubscriberObject {
        String phoneNumber;
        String contactName;
        Subscriber subscriber;
        String streamID;
        View view;

        public Subscriber getSubscriber() {
            return subscriber;
        }

        public void setSubscriber(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        public String getStreamID() {
            return streamID;
        }

        public void setStreamID(String streamId) {
            streamID = streamId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactName() {
            return contactName;
        }

        public void setView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Handles the room response for an outgoing call, reading name, token, session and type from
     * its "room" object and api_key from the top level. Session.connect is asynchronous, so
     * publishing happens later in onConnected; meanwhile the signal listener is attached, the
     * controls are enabled, and the invite goes out to otherPhoneNumber, a comma-separated list in
     * group calls.
     */
    private void createRoom(JSONObject json) {
        Log.d(TAG, "createRoom");

        roomName = json.optJSONObject("room").optString("name", "");
        tokboxToken = json.optJSONObject("room").optString("tokbox_token", "");
        tokboxSession = json.optJSONObject("room").optString("tokbox_session", "");
        apiKey = json.optString("api_key", "");
        roomType = json.optJSONObject("room").optString("room_type", "");

        //創建連接
        session = new Session(this, apiKey, tokboxSession);
        session.setSessionListener(this);
        session.connect(tokboxToken);
        status.setText(getString(R.string.a_1_videoconnect_in_connection));

        setSignalListener();

        speakerImgView.setEnabled(true);
        micImgView.setEnabled(true);
        videoImgView.setEnabled(true);

        speakerImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        speakerImgView.setImageResource(R.mipmap.ls_audio_off);
        micImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        micImgView.setImageResource(R.mipmap.ls_mic_off);
        videoImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        videoImgView.setImageResource(R.mipmap.ls_video_off);
        // Sent right after connect without waiting for onConnected; inviteOtherUsersSuccess or a
        // failure callback answers it and re-enables hang-up.
        mDialingFunction.inviteOtherUsers(otherPhoneNumber, roomName, chatRoomName);
    }

    //撥打通話失敗顯示
    private void showHangupBtn() {
        hangupImgView.setEnabled(true);
    }

    //邀請通話成功顯示
    private void inviteOtherUserSuccess(JSONObject json) {
        // A non-empty server message replaces the status text. For a group call, recognized by a
        // comma in otherPhoneNumber, the chat room name and room name are stored so hangup success
        // can clear them again.
        if (!json.optString("message", "").isEmpty()) {
            status.setText(json.optString("message"));
        }

        hangupImgView.setEnabled(true);

        if (otherPhoneNumber.contains(",")) {
            SharedPreferenceManager.INSTANCE.setRoomName(chatRoomName);
            SharedPreferenceManager.INSTANCE.setGroupCallingNumber(roomName);
        }
    }

    //撥打電話失敗Alert
    private void inviteOnFailure(JSONObject errorJson) {
        // Picks the feedback by what the error body carries: a "message" opens a dialog whose
        // close button hangs up, an "error" only shows a toast, and without either the error text
        // is followed by the JSON, which reads "null" for a null body. Hang-up is re-enabled in
        // every case.
        String message = "";
        String error = "";
        if (errorJson != null) {
            if (errorJson.has("message")) {
                message = errorJson.optString("message");
            }

            if (errorJson.has("error")) {
                error = errorJson.optString("error");
            }
        }

        if (!message.isEmpty()) {
            showAlertDialog(message);
        } else if (!error.isEmpty()) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.a_1_videoconnect_error) + errorJson, Toast.LENGTH_SHORT).show();
        }
        enableHangupImgView();
    }

    private void enableHangupImgView() {
        hangupImgView.setEnabled(true);
    }

    //Signal的監聽器
    private void setSignalListener() {
        // Only "Published" signals are handled; their payload names a phone number and a stream
        // id, the id is stored on every grid entry with that number, and addStreamUpDateUI
        // subscribes at once if that stream has already arrived. If the signal comes first,
        // nothing is subscribed until a later signal from the same peer.
        signalListener = (session, type, data, connection) -> {
            if (type.equals("Published")) {
                Log.i(TAG, "onSignalReceived: " + data);

                JSONObject signalJson = null;
                try {
                    signalJson = new JSONObject(data);
                    String phoneNumber = signalJson.optString("number");
                    String streamID = signalJson.optString("streamId");

                    for (SubscriberObject obj : subscriberList) {
                        if (phoneNumber.equals(obj.getPhoneNumber()) && streamID != null) {
                            obj.setStreamID(streamID);
                            addStreamUpDateUI(obj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        session.setSignalListener(signalListener);
    }

    //推流回呼
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        // The user's own stream is live: marking the publisher created enables the call controls,
        // and vibration ends. An outgoing call takes needOpenVideo from whether this stream
        // carries video, and the stream id is then announced to the room in a "Published" signal.
        Log.i(TAG, "1.call to onStreamCreated of the PublisherListener");
        Log.i(TAG, "stream: hasAudio: " + stream.hasAudio() + ", hasVideo: " + stream.hasVideo());

        GlobalValue.getInstance().setPublisherCreate(true);
        stopIncomingCallTimer();
        if (!isIncomingCall) {
            needOpenVideo = stream.hasVideo();
        }

        mStreamID = stream.getStreamId();

        streamJson = new JSONObject();
        try {
            streamJson.put("number", userPhoneNumber);
            streamJson.put("streamId", mStreamID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (streamJson != null) {
            session.sendSignal("Published", streamJson.toString());
        }
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(TAG, "2.call to onStreamDestroyed of the PublisherListener");
        // Clearing the flag makes the call controls inert again.
        GlobalValue.getInstance().setPublisherCreate(false);
        stopIncomingCallTimer();
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.i(TAG, "3.PublisherListener error: " + opentokError.getMessage());
        stopIncomingCallTimer();
    }

    //連接SessionKit的回呼
    @Override
    public void onConnected(Session session) {
        // Publishes the user's camera and microphone once connected. One-to-one calls publish
        // video only when needOpenVideo asks for it and keep the publisher view hidden until the
        // video layout shows it; group calls publish video, set the shared video flag and put the
        // publisher view into grid cell 0, resetting that cell to column 0, row 0 and hiding its
        // connecting label.
        Log.i(TAG, "4.call to onConnected of the SessionListener");

        // Reset here so the controls stay inert until onStreamCreated confirms this publisher's
        // stream.
        GlobalValue.getInstance().setPublisherCreate(false);

        if (!isGroupCall) {
            publisher = new Publisher(this);
            publisher.setPublisherListener(this);
            //判斷是否要開視訊
            publisher.setPublishVideo(needOpenVideo);
            publisherView.addView(publisher.getView(), publisherParams);
            session.publish(publisher);
            publisherView.setVisibility(View.INVISIBLE);
            status.setText(getString(R.string.a_1_videoconnect_dialing));
        } else {
            stopIncomingCallTimer();
            publisher = new Publisher(this);
            publisher.setPublisherListener(this);
            publisher.setPublishVideo(true);
            session.publish(publisher);

            GlobalValue.getInstance().setVideoOn(true);

            View view = gridLayout.getChildAt(0);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = 0;
            layoutParams.width = 0;
            layoutParams.setGravity(Gravity.CENTER);
            layoutParams.columnSpec = GridLayout.spec(0, 1, 1.0f);
            layoutParams.rowSpec = GridLayout.spec(0, 1, 1.0f);
            view.setLayoutParams(layoutParams);

            LinearLayout layout = view.findViewById(R.id.a_2_subscriber_layout);
            layout.addView(publisher.getView());
            TextView textView = view.findViewById(R.id.a_2_subscriber_contact_txv);
            textView.setText("Me");
            TextView disconnectTxv = view.findViewById(R.id.a_2_subscriber_disconnect_txv);
            disconnectTxv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisconnected(Session session) {
        // Cleans up sounds, timers and the audio renderer but does not close the screen;
        // finishActivity, which disconnects, closes it.
        Log.i(TAG, "5.call to onDisconnected of the SessionListener");

        GlobalValue.getInstance().setPublisherCreate(false);

        stopIncomingCallTimer();
        stopRingtone();
        stopTimer();
        if (customAudioDevice != null) {
            customAudioDevice.destroyRenderer();
        }
    }

    //訂閱回呼
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // For an incoming call the remote stream decides needOpenVideo. One-to-one: subscribes,
        // matches the user's own video to it, switches to speakerphone and the video layout when
        // video is on, and starts the on-screen call timer. In both kinds of call, ringing and the
        // outgoing timeout end here.
        Log.i(TAG, "6.call to onStreamReceived of SessionListener");
        Log.i(TAG, "stream: hasAudio: " + stream.hasAudio() + ", hasVideo: " + stream.hasVideo());

        int layoutCount = subscriberList.size() + 1;
        Log.i(TAG, "LayoutCount: " + layoutCount);
        Log.i(TAG, "StreamId: " + stream.getStreamId());

        if (isIncomingCall) {
            needOpenVideo = stream.hasVideo();
        }
        if (!isGroupCall) {
            status.setText(getString(R.string.a_1_videoconnect_connected));
            Subscriber subscriber = new Subscriber(this, stream);
            subscriber.setVideoListener(this);
            subscriberView.setVisibility(View.INVISIBLE);
            subscriberView.addView(subscriber.getView(), subscriberParams);
            session.subscribe(subscriber);

            publisher.setPublishVideo(needOpenVideo);
            if (needOpenVideo) {                //連線成功
                logoRippleBg.startRippleAnimation();
                videoImgView.setEnabled(true);
                videoImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
                videoImgView.setImageResource(R.mipmap.ls_video_off);
                videoImgView.setImageResource(R.mipmap.ls_video_on);
                GlobalValue.getInstance().setSpeakerOn(true);
                speakerImgView.setImageResource(R.mipmap.ls_audio_on);
                customAudioDevice.setOutputMode(OutputMode.SpeakerPhone);
                objectTransition();
            }
            showCurrentCallTime();
        } else {
            // Group: the stream is counted and queued in streamList until a "Published" signal
            // names its id, and the user's own signal is re-sent so the peer can match this side
            // as well.
            otherStreamCount++;
            streamList.add(stream);

            if (streamJson != null) {
                session.sendSignal("Published", streamJson.toString());
            }
        }

        stopRingtone();
        stopTimer();
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.i(TAG, "7.call to onStreamDropped of the SessionListener");
        Log.i("StreamId2", stream.getStreamId());

        if (!isGroupCall) {
            session.unsubscribe(new Subscriber(this, stream));
            subscriberView.removeAllViews();
            new DialogUtil(this, (getString(R.string.a_1_videoconnect_end_call)),
                    getString(R.string.a_1_videoconnect_other_end_call), 0);

            stopRingtone();
            stopTimer();
            finishActivity();
        } else {
            otherStreamCount--;
            //取得stream被丟棄的subscribers
            for (int i = 0; i < subscriberList.size(); i++) {
                if (stream.getStreamId().equals(subscriberList.get(i).getStreamID())) {
                    View view = subscriberList.get(i).getView();
                    //移除subscriber的view
                    TextView textView = view.findViewById(R.id.a_2_subscriber_disconnect_txv);
                    textView.setVisibility(View.VISIBLE);
                    LinearLayout layout = view.findViewById(R.id.a_2_subscriber_layout);
                    layout.removeAllViews();
                }
            }
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        // Any session error ends the call locally after a toast.
        Log.i(TAG, "8.SessionListener error: " + opentokError.getMessage());
        stopRingtone();
        stopTimer();
        Toast.makeText(this, getString(R.string.a_1_videoconnect_disconnect_recall), Toast.LENGTH_SHORT).show();
        finishActivity();
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.i(TAG, "9.call to onConnected of the SubscriberListener");
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        // Shows a notice whose button only closes the dialog; the call itself stays up.
        Log.i(TAG, "10.call to onDisconnected of the SubscriberListener");
        stopRingtone();
        stopTimer();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.a_1_videoconnect_poor_connection_close))
                .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                })
                .create().show();
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Log.i(TAG, "11.SubscriberListener error: " + opentokError.getMessage());
    }

    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {
        // Re-sends the user's own "Published" signal whenever a subscriber reports video data,
        // giving peers another chance to match this stream.
        Log.i(TAG, "12.call to onVideoDataReceived of the VideoListener");

        if (streamJson != null) {
            session.sendSignal("Published", streamJson.toString());
        }
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String s) {
        Log.i(TAG, "13.call to onVideoDisabled of the VideoListener");
    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String s) {
        Log.i(TAG, "14.call to onVideoEnabled of the VideoListener");
    }

    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        Log.i(TAG, "15.call to onVideoDisableWarning of the VideoListener");
    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        Log.i(TAG, "16.call to onVideoDisableWarning of the VideoListener");
    }

    //取得intent資料入口
    private void getIntentData(Intent intent) {
        // Dispatches on the intent extras, checked in this order: "resume_activity" (the
        // notification tap) only restores the in-call controls, "dialog_voice_room_name" answers a
        // group call, "calling_detail" shows an incoming one-to-one call, and "otherPhoneNumber"
        // dials out. With no extras at all the in-call controls are shown. Called once through
        // permissionCheck and again for each onNewIntent.
        Log.d(TAG, "getIntentData");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            // Read on every path, so a resume intent without the extra resets needOpenVideo to
            // false.
            needOpenVideo = bundle.getBoolean("openVideo", false);
            if (!bundle.containsKey("resume_activity")) isGroupCall = false; // each new call starts one-to-one; the group branches set it

            if (bundle.containsKey("resume_activity")) {
                answerImgView.setVisibility(View.GONE);
                refuseImgView.setVisibility(View.GONE);
                hangupImgView.setVisibility(View.VISIBLE);
                centerbar.setVisibility(View.VISIBLE);
                centerbarCLayout.setVisibility(View.VISIBLE);
            } else if (bundle.containsKey("dialog_voice_room_name")) {
                isGroupCall = true;
                singleCallBg.setVisibility(View.GONE);
                groupCallBackground.setVisibility(View.VISIBLE);
                callingFunction = "AnswerCalling";

                if (SharedPreferenceManager.INSTANCE.getSettingVibrate()) {
                    startIncomingCallholdTime();        //來電連續震動
                }

                if (SharedPreferenceManager.INSTANCE.getSettingRing()) {
                    playCallRing();                     //來電響鈴
                }

                showNotification();

                roomName = bundle.getString("dialog_voice_room_name", "");
                otherPhoneNumber = bundle.getString("dialog_other_phone_numbers", "");
                // Comma-separated list, one grid cell per entry; e.g. "a,b,c" gives three peer
                // cells plus the user's own.
                String[] phoneArray = otherPhoneNumber.split(",");

                initGridLayout(phoneArray);
                stopIncomingCallTimer();
                stopRingtone();
                mDialingFunction.incomingcallGroupStartAnswer(roomName);
            } else if (bundle.containsKey("calling_detail")) {        //取得呼叫單號
                callingFunction = "AnswerCalling";

                if (SharedPreferenceManager.INSTANCE.getSettingVibrate()) {
                    startIncomingCallholdTime();        //來電連續震動
                }

                if (SharedPreferenceManager.INSTANCE.getSettingRing()) {
                    playCallRing();                     //來電響鈴
                }

                answerImgView.setVisibility(View.VISIBLE);
                refuseImgView.setVisibility(View.VISIBLE);
                hangupImgView.setVisibility(View.INVISIBLE);
                centerbar.setVisibility(View.INVISIBLE);
                centerbarCLayout.setVisibility(View.INVISIBLE);
                status.setText(getString(R.string.a_1_videoconnect_incomingcall));
                Log.i(TAG, "getIntentData: " + bundle.getString("calling_detail"));
                String isAlarm = bundle.getString("is_alarm");
                String textContent = bundle.getString("text_content");
                if (isAlarm != null) {
                    // An "is_alarm" value of "YES" hides the answer button, leaving only refuse,
                    // and shows text_content in place of the caller; calling_detail is not parsed
                    // on that path.
                    if ("YES".equals(isAlarm)) {
                        answerImgView.setVisibility(View.INVISIBLE);
                        if (textContent != null) {
                            otherPhoneNumberTxw.setText(textContent);
                            showNotification();
                        }
                    } else {
                        spliteIntentData(bundle.getString("calling_detail"));
                        showNotification();
                    }
                } else {
                    spliteIntentData(bundle.getString("calling_detail"));
                    showNotification();
                }
                // Counted as missed on arrival; answering or refusing takes it back off, so only
                // an unhandled call stays counted. E.g. a stored 2 becomes 3 here and returns to 2
                // on answer.
                missedCalls = SharedPreferenceManager.INSTANCE.getMissedCallAmount() + 1;
                SharedPreferenceManager.INSTANCE.setMissedCallAmount(missedCalls);
            } else if (bundle.containsKey("otherPhoneNumber")) { //撥打電話

                // Outgoing call: starts the ringback and the 60-second timeout, then connects
                // straight away through startVideoConnect.
                callingFunction = "Dial";

                playCallRing();

                Log.i(TAG, "getIntentData: " + bundle.getString("otherPhoneNumber"));
                startTime();

                // Only the key's presence is checked, so an "openVideo" extra set to false still
                // sets isOpenVideoFirst.
                if (bundle.containsKey("openVideo")) {
                    isOpenVideoFirst = true;
                }

                chatRoomName = bundle.getString("chatRoomName", "");
                otherPhoneNumber = bundle.getString("otherPhoneNumber");
                setContactName(otherPhoneNumber);
                // A comma in the number marks a group dial: the grid replaces the single-call
                // layout and isGroupCall switches every session callback to its group branch.
                if (otherPhoneNumber.contains(",")) {
                    isGroupCall = true;
                    String[] phoneArray = otherPhoneNumber.split(",");
                    initGridLayout(phoneArray);
                    singleCallBg.setVisibility(View.GONE);
                    groupCallBackground.setVisibility(View.VISIBLE);
                } else {
                    singleCallBg.setVisibility(View.VISIBLE);
                    groupCallBackground.setVisibility(View.GONE);
                }

                answerImgView.setVisibility(View.GONE);
                refuseImgView.setVisibility(View.GONE);
                hangupImgView.setVisibility(View.VISIBLE);
                centerbar.setVisibility(View.VISIBLE);
                centerbarCLayout.setVisibility(View.VISIBLE);
                startVideoConnect();
            }
        } else {
            answerImgView.setVisibility(View.GONE);
            refuseImgView.setVisibility(View.GONE);
            hangupImgView.setVisibility(View.VISIBLE);
            centerbar.setVisibility(View.VISIBLE);
            centerbarCLayout.setVisibility(View.VISIBLE);
        }
    }

    //群連等通話接通
    private void getinGroupChat(JSONObject json) {
        // Group join: needs api_key plus room.tokbox_session and room.tokbox_token; getString
        // throws for any missing key, which is caught and logged, leaving no session. The signal
        // listener is attached so peers' "Published" signals reach the grid.
        String apiKey;
        String tokboxSession;
        String tokboxToken;

        try {
            apiKey = json.getString("api_key");
            JSONObject roomJson = json.getJSONObject("room");
            tokboxSession = roomJson.getString("tokbox_session");
            tokboxToken = roomJson.getString("tokbox_token");
            Log.d(TAG, "getinGroupChat");
            Log.d(TAG, "apiKey:" + apiKey);
            Log.d(TAG, "tokboxSession:" + tokboxSession);

            session = new Session(this, apiKey, tokboxSession);
            session.setSessionListener(this);
            session.connect(tokboxToken);
            setSignalListener();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //單人通話接通
    private void getinPersonChat(JSONObject json) {
        // One-to-one join after both answer steps succeeded; reads the same three keys as
        // getinGroupChat and connects. The status and control setup after the try matches
        // createRoom but sends no invite.
        String apiKey;
        String tokboxSession;
        String tokboxToken;

        try {
            apiKey = json.getString("api_key");
            JSONObject roomJson = json.getJSONObject("room");
            tokboxSession = roomJson.getString("tokbox_session");
            tokboxToken = roomJson.getString("tokbox_token");

            Log.d(TAG, "getinPersonChat");
            Log.d(TAG, "apiKey:" + apiKey);
            Log.d(TAG, "tokboxSession:" + tokboxSession);

            session = new Session(this, apiKey, tokboxSession);
            session.setSessionListener(this);
            session.connect(tokboxToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        status.setText(getString(R.string.a_1_videoconnect_in_connection));
        speakerImgView.setEnabled(true);
        micImgView.setEnabled(true);
        videoImgView.setEnabled(true);

        speakerImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        speakerImgView.setImageResource(R.mipmap.ls_audio_off);
        micImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        micImgView.setImageResource(R.mipmap.ls_mic_off);
        videoImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        videoImgView.setImageResource(R.mipmap.ls_video_off);
    }

    //分割id資料
    private void spliteIntentData(String data) {
        // Expects "callWay:callerNumber:roomName"; e.g. "v:12345:r9" sets callWay "v",
        // callerNumber "12345" and roomName "r9". Fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] split = data.split(":");
        Log.i(TAG, "spliteIntentData: " + split);
        callWay = split[0];
        callerNumber = split[1];
        roomName = split[2];
        setContactName(callerNumber);
        Log.i(TAG, "spliteIntentData: " + callWay + ":" + callerNumber + ":" + roomName);
    }

    //塞入對方姓名
    private void setContactName(String phoneNumber) {
        //找聯絡人資訊
        Realm realmInstance = Realm.getDefaultInstance();
        // Scans every stored contact; when several match, the last one wins because realmIndex is
        // overwritten. Without a match the raw number is shown, and either way
        // PhoneNumberDataFormat.checkOutputNumber formats the text.
        RealmResults<ContactRealmObject> realmResults = realmInstance.where(ContactRealmObject.class).findAll();
        int realmIndex = -1;

        for (int i = 0; i < realmResults.size(); i++) {
            ContactRealmObject contact = realmResults.get(i);
            if (contact.getPhoneNum().equals(phoneNumber)) {
                realmIndex = i;
            }
        }

        String numberToShow;
        if (realmIndex != -1) {
            numberToShow = realmResults.get(realmIndex).getContactName();
        } else {
            numberToShow = phoneNumber;

        }
        otherPhoneNumberTxw.setText(PhoneNumberDataFormat.checkOutputNumber(numberToShow));
    }

    //取得權限是否通過
    private boolean permissionIsGranted(String permission) {
        int grantResult = ContextCompat.checkSelfPermission(getApplicationContext(), permission);

        if (grantResult == PackageManager.PERMISSION_GRANTED) {//已提供權限
            return true;
        } else { //未提供權限
            return false;
        }
    }

    //是否請求所有權限
    private boolean allPermissionIsGranted() {
        // True only if every permission in permissionArray is granted; the first denied one
        // returns false.
        for (String permission : permissionArray) {
            if (!permissionIsGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    //透權權限說明
    private boolean shouldShowRequestRationale(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldShowRequestRationale() {
        // Returns true as soon as one permission has no rationale to show, and false only when
        // every permission would show one; permissionCheck requests permissions only on true.
        for (String permission : permissionArray) {
            if (!shouldShowRequestRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    //判斷是否同意權限
    private void permissionCheck() {
        // With all permissions granted the launching intent is processed. Otherwise a request may
        // open the system dialog; when it closes, onResume runs permissionCheck again and, if
        // everything is now granted, processes the intent then.
        if (allPermissionIsGranted()) {
            if (!isIntentHandled) {         //onResume runs again while no session exists; the intent is handled once
                isIntentHandled = true;
                getIntentData(getIntent());
            }
        } else {
            if (shouldShowRequestRationale()) {
                ActivityCompat.requestPermissions(this, permissionArray, permissionRequestCode);
            }
        }
    }

    //拒絕權限Alert
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked: a denial of READ_EXTERNAL_STORAGE closes the screen
        // here, while a denial of a later entry is caught by the next permissionCheck instead.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.a_1_videoconnect_request_permission), Toast.LENGTH_SHORT).show();
                isLockScreen = false;
                if (session != null) {
                    session.disconnect();
                }
                finishActivity();
            }
        }
    }

    //顯示掛斷對話盒
    private void showUserDialog(String title, String content, int intentCode) {
        // The confirm button stops ringing and the timeout and sends dialingHangup; the screen
        // closes in the hangup callbacks, not here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            Log.i(TAG, "User Leave");
            stopRingtone();
            stopTimer();
            mDialingFunction.dialingHangup(userPhoneNumber, roomName);
        });
        if (intentCode == Conf.hang_up) {
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                Log.i(TAG, "nothing");
            });
        }
        builder.show();
    }

    //掛斷撥打成功外做的事情
    private void dialingHanpupSuccess(JSONObject json) {
        // Last step after the server accepts a hangup: stored group room values are cleared, the
        // audio renderer is released, the busy toast shows after a timeout, the notification is
        // removed and the screen closes.
        SharedPreferenceManager.INSTANCE.setRoomName("");
        SharedPreferenceManager.INSTANCE.setGroupCallingNumber("");
        Log.v(TAG, "json: " + json.toString());
        if (customAudioDevice != null) {
            customAudioDevice.destroyRenderer();
        }
        if (isBusy) {
            Toast.makeText(getApplicationContext(), getString(R.string.a_1_videoconnect_other_busy_recall), Toast.LENGTH_SHORT).show();
        }
        closeNotification();
        isLockScreen = false;
        finishActivity();
    }

    /**
     * A failed hangup request still releases audio, removes the notification and closes the
     * screen, so the user is not left on the call UI.
     */
    private void dialingHangupFailed() {
        if (customAudioDevice != null) {
            customAudioDevice.destroyRenderer();
        }
        closeNotification();
        finishActivity();
    }

    //切換為視訊畫面佈局
    private void objectTransition() {
        // Switches the single-call layout to video: the publisher view leaves the chains and is
        // shifted by 8 and 4 pixels, status and control bar attach to its right, and the
        // subscriber view moves below the controls. The edits accumulate in applyConstraintSet, so
        // repeating the switch reapplies the same changes.
        TransitionManager.beginDelayedTransition(singleCallBg);

        applyConstraintSet.removeFromVerticalChain(R.id.a_1_videoconnect_publisherView);
        applyConstraintSet.removeFromHorizontalChain(R.id.a_1_videoconnect_publisherView);
        applyConstraintSet.setTranslation(R.id.a_1_videoconnect_publisherView, 8, 4);

        applyConstraintSet.removeFromVerticalChain(R.id.a_1_videoconnect_status_relative);
        applyConstraintSet.removeFromVerticalChain(R.id.a_1_videoconnect_centerbar);
        applyConstraintSet.removeFromVerticalChain(R.id.a_1_videoconnect_centercLayout);
        applyConstraintSet.connect(R.id.a_1_videoconnect_status_relative, ConstraintSet.LEFT, R.id.a_1_videoconnect_publisherView, ConstraintSet.RIGHT);
        applyConstraintSet.connect(R.id.a_1_videoconnect_centerbar, ConstraintSet.LEFT, R.id.a_1_videoconnect_publisherView, ConstraintSet.RIGHT);
        applyConstraintSet.connect(R.id.a_1_videoconnect_centercLayout, ConstraintSet.TOP, R.id.a_1_videoconnect_status_relative, ConstraintSet.BOTTOM);

        applyConstraintSet.connect(R.id.a_1_videoconnect_centerbar, ConstraintSet.TOP, R.id.a_1_videoconnect_status_relative, ConstraintSet.BOTTOM);
        applyConstraintSet.setMargin(R.id.a_1_videoconnect_centerbar, ConstraintSet.TOP, 8);
        applyConstraintSet.setMargin(R.id.a_1_videoconnect_centercLayout, ConstraintSet.TOP, 16);
        applyConstraintSet.connect(R.id.a_1_videoconnect_subscriberView, ConstraintSet.TOP, R.id.a_1_videoconnect_centercLayout, ConstraintSet.BOTTOM);
        applyConstraintSet.setMargin(R.id.a_1_videoconnect_hangup, ConstraintSet.BOTTOM, 20);
        applyConstraintSet.applyTo(singleCallBg);

        // Raises the hang-up button and the publisher view to the front of their parent's drawing
        // order so the other views do not cover them.
        hangupImgView.bringToFront();
        publisherView.bringToFront();

        // Logo and ripple give way to the two video views, and the button circles are cleared
        // against the now white control bar.
        logoRippleBg.stopRippleAnimation();
        logoImgView.setVisibility(View.INVISIBLE);
        logoRippleBg.setVisibility(View.GONE);
        subscriberView.setVisibility(View.VISIBLE);
        publisherView.setVisibility(View.VISIBLE);

        micImgBg.setBackgroundResource(0);
        videoImgBg.setBackgroundResource(0);
        speakerImgBg.setBackgroundResource(0);
        centerbar.setBackgroundColor(Color.WHITE);
    }

    /**
     * Undoes objectTransition by applying the layout cloned at startup, then restores the logo,
     * ripple, hidden video views and circled buttons.
     */
    private void returnObjectTransition() {

        TransitionManager.beginDelayedTransition(singleCallBg);

        resetConstraintSet.applyTo(singleCallBg);

        logoImgView.setVisibility(View.VISIBLE);
        logoRippleBg.setVisibility(View.VISIBLE);
        logoRippleBg.startRippleAnimation();
        subscriberView.setVisibility(View.INVISIBLE);
        publisherView.setVisibility(View.INVISIBLE);

        micImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        videoImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        speakerImgBg.setBackgroundResource(R.drawable.videoconnect_circlebg_80);
        centerbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The first update comes after one second; updateTimerThread then reposts itself each second
     * until finishActivity removes it.
     */
    private void showCurrentCallTime() {
        startTime = System.currentTimeMillis();
        currentCallTimeHandler.postDelayed(updateTimerThread, 1000);
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Elapsed time shown as minutes and seconds; e.g. 125 seconds gives mins 125, timeMins
            // 2, secs 5, timeSecs 5, shown as "02:05".
            long totalSeconds = ((currentTime - startTime) / 1000);
            long hours = totalSeconds / 3600;
            long mins = totalSeconds % 3600;
            long secs = totalSeconds % 60;
            int timeMins = (int) (mins / 60);
            int timeSecs = (int) (secs % 60);
            String timeStr = String.format("%02d:%02d", timeMins, timeSecs);
            status.setText(getString(R.string.a_1_videoconnect_callingtime) + " " + timeStr);
            currentCallTimeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Used for a failed invite that carries a message; closing the dialog ends the call through
     * dialingHangup.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton(getString(R.string.close), (dialog, which) -> {
            stopRingtone();
            stopTimer();
            mDialingFunction.dialingHangup(userPhoneNumber, roomName);
        }).show();
    }

    private void stopRingtone() {
        // Stopped only, not released; playCallRing builds a new player for the next ring.
        if (ringtoneMediaPlayer != null) {
            if (ringtoneMediaPlayer.isPlaying()) {
                ringtoneMediaPlayer.stop();
            }
        }
    }

    private void stopTimer() {
        // Cancels only a timeout that has ticked and is still flagged running; isTimerRunning
        // itself is not cleared here.
        if (callTimer != null && isTimerRunning) {
            callTimer.cancel();
        }
    }

    private void stopIncomingCallTimer() {
        // Calls the timer's own onFinish, which clears the running flag and cancels the countdown,
        // ending the vibration pulses.
        if (incomingCallTimer != null && isIncomingCallTimerRunning) {
            incomingCallTimer.onFinish();
        }
    }

    @Override
    protected void onStop() {
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
        stopRingtone();
        stopTimer();
        stopIncomingCallTimer();
        if (isLockScreen) {
            Log.i(TAG, "onStop: ");
            mDialingFunction.dialingHangup(userPhoneNumber, roomName);
        }

        // With the display off and no session started yet, e.g. an unanswered incoming call when
        // the screen times out, the screen closes.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isInteractive() && session == null) {
            finishActivity();
        }
    }

    /**
     * Runs from onCreate before permissions are checked, so the audio mode and caller label come
     * from the extras even before getIntentData. Incoming calls use the ringtone mode and parse
     * calling_detail; outgoing calls use communication mode and show the dialed number.
     */
    private void setDeviceAudioOnNoPermissionsStatus() {
        Bundle bundle = getIntent().getExtras();
        Log.d(TAG, "setDeviceAudioOnNoPermissionsStatus: " + bundle);
        if (bundle != null) {
            if (bundle.containsKey("calling_detail")) {
                callingFunction = "AnswerCalling";
                m_audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                m_audioManager.setMode(AudioManager.MODE_RINGTONE);
                status.setText(getString(R.string.a_1_videoconnect_incomingcall));
                Log.i(TAG, "getIntentData: " + bundle.getString("calling_detail"));
                spliteIntentData(bundle.getString("calling_detail"));
            } else if (bundle.containsKey("otherPhoneNumber")) {
                // getIntentData overwrites this with "Dial" when it handles the same extra.
                callingFunction = "Ditel";
                m_audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                m_audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                otherPhoneNumber = bundle.getString("otherPhoneNumber");
                setContactName(otherPhoneNumber);
            }
        }
    }

    /**
     * Posts notification id 0, the id closeNotification cancels; tapping it opens this activity
     * with "resume_activity", which getIntentData treats as a return to a running call.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same request.
     */
    private void showNotification() {
        Intent intent = new Intent();
        intent.setClass(this.getApplication(), A_1_VideoConnect.class);
        intent.putExtra("resume_activity", "resumeActivity");

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.a_1_videoconnect_calling))
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.mainpage_logo))
                .setContentIntent(pi);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel is required; creating it again with the same id updates it. Its
        // description includes callerNumber, which stays empty for outgoing calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = this.getApplicationContext().getString(R.string.default_notification_channel_id);
            String name = this.getApplicationContext().getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(callerNumber + getString(R.string.fcm_canceled_call));
            manager.createNotificationChannel(channel);
            builder.setChannelId(id);
        }
        manager.notify(0, builder.build());
    }

    private void closeNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
    }

    //取得最上層intent
    @Override
    protected void onNewIntent(Intent intent) {
        // New intents, such as a notification tap, go straight to getIntentData without the
        // permission check or the isIntentHandled guard; getIntent keeps returning the first
        // intent.
        getIntentData(intent);
    }

    //視訊結束後的動作
    private void finishActivity() {
        // Common exit: stops the call-time updates, disconnects the session, which leads to the
        // onDisconnected cleanup, and clears the shared video flag so the next call screen starts
        // with video views hidden in onResume.
        currentCallTimeHandler.removeCallbacks(updateTimerThread);
        if (session != null) {
            session.disconnect();
        }
        GlobalValue.getInstance().setVideoOn(false);
        this.finish();
    }

    /**
     * Called when a signal has set the entry's stream id: if that stream already arrived, hides
     * the disconnected label, subscribes, places the subscriber view in the cell and re-sends the
     * user's own signal. Without a matching stream nothing changes until a later signal.
     */
    private void addStreamUpDateUI(SubscriberObject object) {
        for (int i = 0; i < streamList.size(); i++) {
            Stream stream = streamList.get(i);
            if (object.getStreamID().equals(stream.getStreamId())) {
                View view = object.getView();
                TextView disconnectTxv = view.findViewById(R.id.a_2_subscriber_disconnect_txv);
                disconnectTxv.setVisibility(View.GONE);
                Subscriber subscriber = new Subscriber(this, stream);
                subscriber.setVideoListener(this);
                session.subscribe(subscriber);
                object.setSubscriber(subscriber);

                LinearLayout layout = view.findViewById(R.id.a_2_subscriber_layout);
                layout.addView(subscriber.getView());
                streamList.remove(i);   //避免無限制addview
                if (streamJson != null) {
                    session.sendSignal("Published", streamJson.toString());
                }
            }
        }
    }

    /**
     * Applies the choice to every entry in the list, skipping those with no subscriber yet.
     */
    private void multiChatAudioSwitch(List<SubscriberObject> list, boolean able) {
        for (SubscriberObject object : list) {
            //防止沒有人加入卻開啟
            if (object.getSubscriber() != null) {
                object.getSubscriber().setSubscribeToAudio(able);
            }
        }
    }

    /**
     * Empty override disables the back key, so the screen is left only through hang-up, refuse or
     * a call-ending event.
     */
    @Override
    public void onBackPressed() {
    }

    /*
        API CALLBACK
     */
    @Override
    public void getRoomNumberSuccess(JSONObject json) {
        // Room granted for an outgoing call; createRoom connects and sends the invite.
        createRoom(json);
    }

    @Override
    public void getRoomNumberFailed(int statusCode, JSONObject error) {
        // Room request failed: the code is shown and hang-up re-enabled so the user can leave the
        // screen.
        showStatusCode(statusCode);

        showHangupBtn();
    }

    @Override
    public void getRoomNumberFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);

        showHangupBtn();
    }

    @Override
    public void inviteOtherUsersSuccess(JSONObject json) {
        inviteOtherUserSuccess(json);
    }

    @Override
    public void inviteOtherUsersFailed(int statusCode, JSONObject json) {
        // JSON failures get the detailed handling in inviteOnFailure; the Throwable variant below
        // only shows the code.
        inviteOnFailure(json);
    }

    @Override
    public void inviteOtherUsersFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);

        enableHangupImgView();
    }

    @Override
    public void incomingcallAnswerSuccess(JSONObject json) {
        // First answer step accepted; the second step asks for the room credentials, which arrive
        // in incomingcallPersonStartAnswerSuccess.
        mDialingFunction.incomingcallPersonStartAnswer(roomName);
    }

    @Override
    public void incomingcallAnswerFailed(int statusCode, JSONObject json) {
        // Answer failures only show the code; the screen stays open with the in-call controls.
        showStatusCode(statusCode);
    }

    @Override
    public void incomingcallAnswerFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);
    }

    @Override
    public void incomingcallRefuseSuccess(JSONObject json) {
        // Server accepted the refusal, so the screen closes.
        refuseCallCloseUI();
    }

    @Override
    public void incomingcallRefuseFailed(int statusCode, JSONObject json) {
        // Refuse failed: the button locked in the refuse handler is unlocked for another try.
        showStatusCode(statusCode);

        refuseCallBtnClickable();
    }

    @Override
    public void incomingcallRefuseFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);

        refuseCallBtnClickable();
    }

    @Override
    public void incomingcallGroupStartAnswerSuccess(JSONObject json) {
        // Marks the call incoming before connecting, so onStreamReceived takes the video choice
        // from the remote stream.
        isIncomingCall = true;
        getinGroupChat(json);
    }

    @Override
    public void incomingcallGroupStartAnswerFailed(int statusCode, JSONObject json) {
        showStatusCode(statusCode);
    }

    @Override
    public void incomingcallGroupStartAnswerFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);
    }

    @Override
    public void incomingcallPersonStartAnswerSuccess(JSONObject json) {
        isIncomingCall = true;
        getinPersonChat(json);
    }

    @Override
    public void incomingcallPersonStartAnswerFailed(int statusCode, JSONObject json) {
        showStatusCode(statusCode);
    }

    @Override
    public void incomingcallPersonStartAnswerFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);
    }

    @Override
    public void dialingHangupSuccess(JSONObject json) {
        // Clears stored group room values, which dialingHanpupSuccess clears again before closing
        // the screen.
        SharedPreferenceManager.INSTANCE.setRoomName("");
        SharedPreferenceManager.INSTANCE.setGroupCallingNumber("");
        dialingHanpupSuccess(json);
    }

    @Override
    public void dialingHangupFailed(int statusCode, JSONObject json) {
        showStatusCode(statusCode);

        dialingHangupFailed();
    }

    @Override
    public void dialingHangupFailed(int statusCode, Throwable throwable) {
        showStatusCode(statusCode);

        dialingHangupFailed();
    }

    private void showStatusCode(int code) {
        // Toast with the internet error text followed by the numeric code; e.g. a code of 500
        // appends "500".
        Toast.makeText(getApplicationContext(), getString(R.string.error_internet) + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unreadCountClearSuccess(@Nullable JSONObject json) {

    }

    @Override
    public void unreadCountClearFailed(int statusCode, @Nullable JSONObject json) {

    }

    @Override
    public void unreadCountClearFailed(int statusCode, @Nullable Throwable throwable) {

    }
}
