/*
 * Voucher screen with an auto-advancing ad banner above three coupon tabs. onCreate shows one
 * progress dialog and starts two requests, one for ad info and one for coupons. Each reply fills a
 * singleton (InfoListData or CouponList) and then builds its part of the UI on the main thread.
 * Each callback dismisses the dialog, so it closes when the first of the two finishes. The tab
 * fragments read CouponList when their views are created, so the pager adapter is attached only
 * after the coupon lists are stored. The banner advances on a Timer whose task shares currentPage
 * and totalPage with the page listener.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.draletia.ditel.R;
import com.draletia.ditel.adapter.E_0_12_BannerViewAdapter;
import com.draletia.ditel.adapter.MyFragmentAdapter;
import com.draletia.ditel.api.DigoAPI;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.coupon.CouponList;
import com.draletia.ditel.coupon.DigoCouponPOJO;
import com.draletia.ditel.infolist.InfoListData;
import com.draletia.ditel.infolist.InfoListPOJO;
import com.draletia.ditel.util.DateUtil;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class E_0_12_voucher extends AppCompatActivity {

    private static final String TAG = E_0_12_voucher.class.getName();
    /**
     * Created once with the activity and reused by every adapter built in updateUIView; the order
     * must match titleList.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(new E_0_12_voucher_firstpage());
            add(new E_0_12_voucher_secondpage());
            add(new E_0_12_voucher_thirdpage());
        }
    };
    private MyFragmentAdapter fragmentAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPager adImgViewPager;
    private PageIndicatorView adDotView;
    private ProgressDialog progressDialog;

    /**
     * Index of the next banner to show. The timer task advances it, and onPageScrolled overwrites
     * it when the pager scrolls.
     */
    int currentPage = 0;
    /**
     * Banner count, set in showBannerData; RemindTask wraps currentPage back to 0 once it passes
     * totalPage - 1.
     */
    private int totalPage = 0;
    private E_0_12_BannerViewAdapter bannerViewAdapter;
    private ArrayList<String> titleList;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_12_voucher_main);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further page switches after the activity is gone; a dialog
        // left open by a pending request is also cancelled.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.e_0_12_voucher_toolbar);
        adImgViewPager = findViewById(R.id.e_0_12_voucher_ad_viewpager);
        adDotView = findViewById(R.id.e_0_12_voucher_pageIndicatorView);
        tabLayout = findViewById(R.id.e_0_12_voucher_main_tabLayout);
        viewPager = findViewById(R.id.e_0_12_voucher_viewpager);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // One dialog covers both requests. The two calls below are started back to back, and
        // nothing orders their replies.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.e_0_12_voucher_getdata_loading), true);
        getAdInfoList();
        getCouponList();
    }

    private void getAdInfoList() {
        DitelAPI.INSTANCE.getAdInfoList().onResponseJSONArray((jsonArray, response) -> {
            getInfoListResponseData(jsonArray);
            closeProgressDialog();
            return null;
        }).onFailure((e) -> {
            e.printStackTrace();
            closeProgressDialog();
            return null;
        }).run();
    }

    private void getCouponList() {
        DigoAPI.INSTANCE.getCouponList().onResponseJSONArray(((jsonArray, response) -> {
            getPromocodesResponseData(jsonArray);
            closeProgressDialog();
            return null;
        })).onFailure((e -> {
            e.printStackTrace();
            closeProgressDialog();
            return null;
        })).run();
    }

    /**
     * Missing string fields become "". The image URL is read from image.url and the thumbnail URL
     * from image.thumb.url in each element.
     */
    private void getInfoListResponseData(JSONArray jsonArray) {
        List<InfoListPOJO> infoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            InfoListPOJO infoListPOJO = new InfoListPOJO();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            infoListPOJO.setId(jsonObject.optString("id",""));
            infoListPOJO.setContent(jsonObject.optString("content",""));
            infoListPOJO.setCreated_at(jsonObject.optString("created_at",""));
            infoListPOJO.setUpdated_at(jsonObject.optString("updated_at",""));
            infoListPOJO.setTyping(jsonObject.optString("typing",""));
            infoListPOJO.setLinkUrl(jsonObject.optString("link",""));
            JSONObject jsonImgObject = jsonObject.optJSONObject("image");
            infoListPOJO.setImageURL(jsonImgObject.optString("url",""));
            JSONObject jsonThumbObject = jsonImgObject.optJSONObject("thumb");
            infoListPOJO.setImageThumbURL(jsonThumbObject.optString("url",""));
            infoList.add(infoListPOJO);
        }
        // Stored in the singleton first, because showBannerData reads the list back from
        // InfoListData instead of taking a parameter.
        InfoListData.getInstance().setmInfoList(infoList);
        showBannerData();
    }

    private void getPromocodesResponseData(JSONArray jsonArray) {
        // Read once before the loop, so every coupon is compared with the same instant; an expiry
        // equal to that instant does not count as expired.
        Date today = Calendar.getInstance().getTime();
        final String USED = "1";
        List<DigoCouponPOJO> usedDigoCoupons = new ArrayList<>();
        List<DigoCouponPOJO> unUsedDigoCoupons = new ArrayList<>();
        List<DigoCouponPOJO> expiredDigoCoupons = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            DigoCouponPOJO digoCouponPOJO = new DigoCouponPOJO();
            digoCouponPOJO.setId(jsonObject.optString("id", ""));
            digoCouponPOJO.setCode(jsonObject.optString("code", ""));
            digoCouponPOJO.setDescription(jsonObject.optString("description", ""));
            digoCouponPOJO.setDiscount(jsonObject.optInt("discount", 0));
            digoCouponPOJO.setDiscountType(jsonObject.optString("discount_type", ""));
            digoCouponPOJO.setIsUsed(jsonObject.optString("is_used", ""));
            digoCouponPOJO.setExpiredAt(jsonObject.optString("expires_at", ""));
            digoCouponPOJO.setNotes(jsonObject.optString("notes", ""));
            // Expiry is checked first. A coupon that expired yesterday with is_used "1" lands in
            // the expired list, not the used one. Only the exact string "1" counts as used. A
            // coupon without a readable expiry date never counts as expired.
            Date expiredDate = DateUtil.formatStringToDate(digoCouponPOJO.getExpiredAt());
            if (expiredDate != null && expiredDate.compareTo(today) < 0) {
                expiredDigoCoupons.add(digoCouponPOJO);
            } else {
                if (USED.equals(digoCouponPOJO.getIsUsed())) {
                    usedDigoCoupons.add(digoCouponPOJO);
                } else {
                    unUsedDigoCoupons.add(digoCouponPOJO);
                }
            }
        }
        // All three lists are replaced on each reply, so coupons from an earlier load do not
        // linger.
        CouponList.getInstance().setUsedDigoCouponList(usedDigoCoupons);
        CouponList.getInstance().setUnUsedDigoCouponList(unUsedDigoCoupons);
        CouponList.getInstance().setExpiredDigoCouponList(expiredDigoCoupons);
        updateUIView();
    }

    /**
     * Builds a new adapter each time from the current fragmentList; with autoRefresh set to true,
     * the tabs rebuild when the adapter's data changes.
     */
    private void updateUIView() {
        runOnUiThread(() -> {
            titleList = new ArrayList<>();
            titleList.add(getString(R.string.e_0_12_voucher_firstpage));
            titleList.add(getString(R.string.e_0_12_voucher_secondpage));
            titleList.add(getString(R.string.e_0_12_voucher_thirdpage));
            fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), titleList, fragmentList);
            viewPager.setAdapter(fragmentAdapter);
            tabLayout.setupWithViewPager(viewPager, true);
        });
    }

    /**
     * The dialog is dismissed but the field is not cleared, so the second callback dismisses the
     * same dialog again.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
    }

    /**
     * Sets totalPage from the stored list, binds the adapter and the dot indicator to the banner
     * pager, adds the scroll listener and starts the timer.
     */
    private void showBannerData() {
        runOnUiThread(()-> {
            adDotView.setVisibility(View.VISIBLE);
            totalPage = InfoListData.getInstance().getmInfoList().size();
            bannerViewAdapter = new E_0_12_BannerViewAdapter(E_0_12_voucher.this, Glide.with(E_0_12_voucher.this),InfoListData.getInstance().getmInfoList());
            adImgViewPager.setAdapter(bannerViewAdapter);
            adDotView.setViewPager(adImgViewPager);
            adDotView.setCount(totalPage);
            adDotView.setRadius(3);
            adDotView.setPadding(6);
            adDotView.setStrokeWidth(1);

            adImgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Tracking the scrolled position lets the timer carry on from a page the user
                    // swiped to, instead of jumping back to its own count.
                    currentPage = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A timer is started for each run of showBannerData, which happens once per ad-info
            // reply.
            pageSwitcher();
        });
    }

    /**
     * Each tick runs on the UI thread: it wraps the index, shows that page, then advances. With 3
     * banners it shows 0, 1, 2; then currentPage is 3, which is greater than 2, so it is reset to
     * 0 before showing. With 0 banners, 0 > -1 resets it on every tick.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(() -> {
                if (currentPage > totalPage - 1) {
                    currentPage = 0;
                }
                adImgViewPager.setCurrentItem(currentPage);
                currentPage++;
            });
        }
    }

    /**
     * The first tick runs at once (delay 0), then every 5000 ms. Each call starts its own Timer;
     * onDestroy cancels the latest.
     */
    private void pageSwitcher() {

        timer = new Timer();
        final long frequence = 5000;
        timer.scheduleAtFixedRate(new RemindTask(), 0, frequence);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e_0_12_voucher, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item finishes the activity; super is still called.
        if (R.id.e_0_12_vouncher_close_item == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
