package com.draletia.ditel.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.api.DigoAPIHelper;
import com.draletia.ditel.dialog.CQRcodeDialog;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.E_0_10_Member;
import com.draletia.ditel.tabfragmaent.E_0_11_Recommender;
import com.draletia.ditel.tabfragmaent.E_0_12_voucher;
import com.draletia.ditel.tabfragmaent.E_0_13_Meet_Tiwe;
import com.draletia.ditel.tabfragmaent.E_0_1_Store;
import com.draletia.ditel.tabfragmaent.E_0_6_LatestNews;
import com.draletia.ditel.tabfragmaent.E_0_Scanview;
import com.draletia.ditel.tabfragmaent.E_7_PersonalInfo;
import com.draletia.ditel.tabfragmaent.E_8_ShowVersion;
import com.draletia.ditel.tabfragmaent.F_1_ConsumerDetails;
import com.draletia.ditel.tabfragmaent.G_1_1_BottleLetter_Select_Designation;
import com.draletia.ditel.tabfragmaent.G_1_2_1_Bottle_Letter_Random_Introduction;
import com.draletia.ditel.ui.shop.ShopActivity;
import com.draletia.ditel.util.BuildInTextUtil;
import com.draletia.ditel.util.NumberFormatter;
import com.draletia.ditel.util.UIUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class E_0_MyData extends Fragment {
    private static final String TAG = E_0_MyData.class.getName();
    private View view;

    private CircleImageView userImg;
    private String localImagePath;
    private ConstraintLayout coinClayout, storeClayout, latestNewsClayout, bounsTicketClayout, meetDigoClayout, myQrcodeClayout, designationGiftClayout
            , randomGiftClayout, shoppingClayout, scanClayout, memberClayout, recommenderClayout;
    /**
     * A new dialog is built on each tap of the QR code tile, replacing the previous reference.
     */
    private CQRcodeDialog mCQRcodeDialog;
    private String qrcodeStr = "";
    /**
     * Request code 101 is passed by both bottle letter tiles, so a returned result cannot tell the
     * two screens apart by its code alone.
     */
    private Integer FLAG_G0_ACTIVITY = 101;
    private TextView currentCoinTxw;
    private TextView copyRightVersionTxw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.e_0_my_data, container, false);
        // Must run before returning, since onResume uses userImg and currentCoinTxw, which are set
        // here.
        initialView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePoint();
        // The photo is read from shared preferences again on every resume, so a photo saved while
        // another screen was in front shows on return.
        UIUtil.INSTANCE.setPhotoFromSharedPreference(this.getContext(), userImg);
        // Starts the polling loop. refreshPointsRun calls updatePoint itself, so each resume sends
        // this request and a second one as soon as the posted run executes.
        refreshPointsHandler.post(refreshPointsRun);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this the handler would keep rescheduling itself, keep the fragment referenced,
        // and keep calling the server after the screen is hidden.
        refreshPointsHandler.removeCallbacks(refreshPointsRun);
    }

    private void initialView() {
        userImg = view.findViewById(R.id.e_0_mydata_user_img);
        coinClayout = view.findViewById(R.id.e_0_mydata_coin_clayout);

        currentCoinTxw = view.findViewById(R.id.e_0_mydata_coin_number_txw);
        // The cached value is shown with Integer.toString and no separator until the first server
        // reply arrives. For example, 12345 appears first, and then the reply text from
        // addThousandsSeparator replaces it.
        currentCoinTxw.setText(Integer.toString(SharedPreferenceManager.INSTANCE.getRewardPoints()));
        storeClayout = view.findViewById(R.id.e_0_mydata_store_clayout);
        latestNewsClayout = view.findViewById(R.id.e_0_mydata_latest_news_clayout);
        bounsTicketClayout = view.findViewById(R.id.e_0_mydata_bonus_ticket_clayout);
        meetDigoClayout = view.findViewById(R.id.e_0_mydata_meet_digo_clayout);
        myQrcodeClayout = view.findViewById(R.id.e_0_mydata_my_qrcode_clayout);
        designationGiftClayout = view.findViewById(R.id.e_0_mydata_designation_gift_clayout);
        randomGiftClayout = view.findViewById(R.id.e_0_mydata_random_gift_clayout);
        shoppingClayout = view.findViewById(R.id.e_0_mydata_shopping_clayout);
        scanClayout = view.findViewById(R.id.e_0_mydata_scanview_clayout);
        memberClayout = view.findViewById(R.id.e_0_mydata_member_clayout);
        recommenderClayout = view.findViewById(R.id.e_0_mydata_recommender_clayout);
        copyRightVersionTxw = view.findViewById(R.id.e_0_mydata_tiwe_copyright_version_txw);
        // Listeners are attached after every findViewById above, because each call dereferences a
        // field set there.
        setOnClickListener();
        UIUtil.INSTANCE.setPhotoFromSharedPreference(this.getContext(), userImg);
        copyRightVersionTxw.setText(BuildInTextUtil.INSTANCE.getCopyrightAndVersion(this.getActivity()));
    }

    private void setOnClickListener() {
//        预览用户界面 點擊代幣區域進入詳情
        coinClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(E_0_MyData.this.getActivity(), F_1_ConsumerDetails.class);
            startActivity(i);
        });
//        預覽用戶界面 點擊商家專區進入
        storeClayout.setOnClickListener(v -> {
//            預覽用戶界面 點擊商家專區進入
            Intent i = new Intent();
            i.setClass(E_0_MyData.this.getContext(), E_0_1_Store.class);
            startActivity(i);
        });
//        預覽用戶界面 點擊優惠券進入
        bounsTicketClayout.setOnClickListener(v -> {
//            預覽用戶界面 點擊優惠券圖示進入
            Intent i = new Intent();
            i.setClass(E_0_MyData.this.getActivity(), E_0_12_voucher.class);
            startActivity(i);
        });
//        預覽用戶界面 點擊TIWE進入
        meetDigoClayout.setOnClickListener(v -> {
//            預覽用戶界面 點擊TIWE進入
            Intent i = new Intent();
            i.setClass(E_0_MyData.this.getActivity(), E_0_13_Meet_Tiwe.class);
            startActivity(i);
        });
//        預覽用戶界面 二維條碼
        myQrcodeClayout.setOnClickListener(v -> {
            // The phone number is read at tap time, so the code shows the value currently stored
            // rather than one captured when the view was built.
            qrcodeStr = SharedPreferenceManager.INSTANCE.getPhoneNumber();
            mCQRcodeDialog = new CQRcodeDialog(E_0_MyData.this.getContext(), qrcodeStr);
            mCQRcodeDialog.show();
            // A ColorDrawable built with no color is fully transparent, so only the dialog's own
            // content is visible.
            mCQRcodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            mCQRcodeDialog.setCanceledOnTouchOutside(true);
        });
//        預覽用戶界面 最新消息
        latestNewsClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(E_0_MyData.this.getActivity(), E_0_6_LatestNews.class);
            startActivity(i);
        });
//        用戶預覽界面 指定寄件 漂流瓶寫信 點選進入
        designationGiftClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), G_1_1_BottleLetter_Select_Designation.class);
            // Using startActivityForResult on the fragment sends the result back to this fragment
            // rather than only to the host activity.
            startActivityForResult(i, FLAG_G0_ACTIVITY);
        });
//        用戶預覽界面 隨機寄件 漂流瓶寫信圖示 點選進入
        randomGiftClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), G_1_2_1_Bottle_Letter_Random_Introduction.class);
            startActivityForResult(i, FLAG_G0_ACTIVITY);
        });
//        用戶產品介紹店內購物
        shoppingClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), ShopActivity.class);
            startActivity(i);
        });
//        用戶預覽界面 掃瞄條碼
        scanClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), E_0_Scanview.class);
            startActivity(i);
        });
//        用戶預覽界面 會員編號
        memberClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), E_0_10_Member.class);
            startActivity(i);
        });
//        用戶預覽界面 推薦人
        recommenderClayout.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), E_0_11_Recommender.class);
            startActivity(i);
        });
//        用戶預覽界面 版本資訊
        copyRightVersionTxw.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), E_8_ShowVersion.class);
            startActivity(i);
        });
//        用戶預覽界面 個人資訊
        userImg.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setClass(getActivity(), E_7_PersonalInfo.class);
            startActivity(i);
        });
    }

    private void updatePoint()  {
        // The callback may run after the fragment has been detached, which is why the activity is
        // checked for null before any view is touched.
        DigoAPIHelper.INSTANCE.getCurrentPoints((success, returnPoints) -> {
            Activity activity = getActivity();
            if (success && activity != null) {
                // View updates must happen on the main thread, so the text change is posted
                // through the activity.
                activity.runOnUiThread(() -> {
                    currentCoinTxw.setText(NumberFormatter.INSTANCE.addThousandsSeparator(returnPoints.intValue()));
                });
            }
            // The callback has to return a value, and null is returned because nothing uses it.
            return null;
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, the
     * main thread, so refreshPointsRun runs there.
     */
    private final Handler refreshPointsHandler = new Handler();
    private final Runnable refreshPointsRun = new Runnable() {
        @Override
        public void run() {
            updatePoint();
            // The next run is scheduled 5000 ms after the request is sent, not after its reply. A
            // reply slower than five seconds can therefore overlap the next request.
            refreshPointsHandler.postDelayed(this, 5000);
        }
    };
}
