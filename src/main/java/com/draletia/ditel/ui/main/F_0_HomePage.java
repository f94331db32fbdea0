/*
 * Home tab fragment with an advertisement ViewPager above a three-column grid of stores.
 * onCreateView installs an empty store adapter and starts two requests. Their callbacks parse the
 * JSON into lists and hand them to the views on the hosting activity's UI thread. If the fragment
 * has no activity by the time a response arrives, the result is dropped.
 */
package com.draletia.ditel.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.draletia.ditel.R;
import com.draletia.ditel.adapter.F_0_AdViewPager;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.infolist.InfoListPOJO;
import com.draletia.ditel.recycleviewadapter.F_0_HomepageStoreRVAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the ad pager (infos of type "info") above the store list (restaurants).
 */
public class F_0_HomePage extends Fragment {
    private static final String TAG = F_0_HomePage.class.getName();
    private ViewPager adViewPager;
    private F_0_HomepageStoreRVAdapter storeRVAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_0_homepage, container, false);
        adViewPager = view.findViewById(R.id.f_0_homepage_ad_viewpager);
        RecyclerView storeRView = view.findViewById(R.id.f_0_homepage_store_recycleview);
        // Starting with empty lists lets the grid render before the store request answers;
        // setStoreList fills it later.
        storeRVAdapter = new F_0_HomepageStoreRVAdapter(getContext(), new ArrayList<>(), new ArrayList<>());
        storeRView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        storeRView.setAdapter(storeRVAdapter);
        getAdInfoList();
        getStoreList();
        return view;
    }

    private void getAdInfoList() {
        // Each ad becomes an InfoListPOJO with its link and image URL; an ad without an image
        // object keeps its place with an empty URL.
        DitelAPI.INSTANCE.getAdInfoList().onResponseJSONArray((jsonArray, response) -> {
            List<InfoListPOJO> infoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                InfoListPOJO info = new InfoListPOJO();
                info.setLinkUrl(jsonObject.optString("link", ""));
                JSONObject imageObject = jsonObject.optJSONObject("image");
                info.setImageURL(imageObject == null ? "" : imageObject.optString("url", ""));
                infoList.add(info);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Glide.with(this) ties the pager's image loads to this fragment's lifecycle.
                activity.runOnUiThread(() -> adViewPager.setAdapter(new F_0_AdViewPager(activity, Glide.with(this), infoList)));
            }
            // The callback type expects a return value, so each lambda returns null.
            return null;
        }).onFailure(e -> {
            e.printStackTrace();
            return null;
        }).run();
    }

    private void getStoreList() {
        DitelAPI.INSTANCE.getStoreList().onResponseJSONObject((jsonObject, response) -> {
            ArrayList<String> storeNameList = new ArrayList<>();
            ArrayList<String> storePicList = new ArrayList<>();
            JSONArray restaurants = jsonObject.optJSONArray("restaurants");
            // A missing restaurants array makes the loop run zero times, so empty lists are passed
            // on.
            for (int i = 0; restaurants != null && i < restaurants.length(); i++) {
                JSONObject store = restaurants.optJSONObject(i);
                storeNameList.add(store.optString("name", ""));
                JSONObject image = store.optJSONObject("image");
                // Names and image URLs go into two parallel lists, where index i in each describes
                // the same store, in the form setStoreList receives.
                storePicList.add(image == null ? "" : image.optString("url", ""));
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> storeRVAdapter.setStoreList(storeNameList, storePicList));
            }
            return null;
        }).onFailure(e -> {
            e.printStackTrace();
            return null;
        }).run();
    }
}
