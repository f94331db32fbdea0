/*
 * Fetches the restaurant list from the API and shows it as a three-column grid of name and picture
 * tiles. Tapping a tile opens that restaurant's url in E_0_WebViewActivity, with the restaurant
 * name as the title. onCreate sets up the toolbar and getStoreList sends an asynchronous GET. The
 * response body is read on the OkHttp thread, while parsing and all view setup run on the UI
 * thread. The four lists are parallel, so grid position i reads the name, picture and url at index
 * i.
 */
package com.draletia.ditel.tabfragmaent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.recycleviewadapter.F_0_HomepageStoreRVAdapter;
import com.draletia.ditel.recycleviewadapter.listener.RecyclerItemClickListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_0_1_Store extends AppCompatActivity {

    public static final String TAG = "com.draletia.ditel.tabfragmaent.E_0_1_Store";

    private Toolbar mToolbar;
    RecyclerView storeListRecycleView;
    F_0_HomepageStoreRVAdapter storeRVAdapter;

    /**
     * Parallel lists with one entry per restaurant at the same index; each response replaces them
     * with new lists.
     */
    ArrayList<String> storeNameList = new ArrayList<>();
    ArrayList<String> storePicList = new ArrayList<>();
    ArrayList<String> stroeSortList = new ArrayList<>();
    ArrayList<String> storeUrlList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_1_store);
        initBindView();
    }

    /**
     * The toolbar replaces the action bar with an empty title and no home or up icon, so the
     * options menu is the only way out besides the back button.
     */
    private void initBindView() {
        mToolbar = findViewById(R.id.e_0_1_store_toolbar);
        storeListRecycleView = findViewById(R.id.e_0_1_store_recycleview);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        initialView();
    }

    private void initialView(){
        getStoreList();
    }

    private void getStoreList() {
        OkHttpClient okHttpClient = new OkHttpClient();
        HttpUrl httpUrl = new HttpUrl.Builder().scheme(Conf.SCHEME).host(Conf.API_HOST).addPathSegments("v2/restaurants").build();
        Headers.Builder headersBuilder = new Headers.Builder();
        // The sandbox header is added only when the configured API url contains "staging".
        if (Conf.api_url.contains("staging")) {
            headersBuilder.add("apn_sandbox", "mobile");
        }
        Headers headers = headersBuilder.build();
        Request request = new Request.Builder().headers(headers).url(httpUrl).get().build();
        // enqueue runs the request off the main thread, and OkHttp delivers both callbacks on its
        // own thread, so any view work must go through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread because reading it does network
                // I/O; only the resulting string is handed to the UI thread.
                String responseBodyJson = response.body().string();
                Log.i("OKHTTP", "getStoreList onResponse: " + responseBodyJson);
                runOnUiThread(() -> {
                    // Fresh lists are made for each response. The adapter keeps the name and
                    // picture references, and the click listener reads the url and name fields
                    // when a tile is tapped, so both use the same data.
                    storeNameList = new ArrayList<>();
                    storePicList = new ArrayList<>();
                    stroeSortList = new ArrayList<>();
                    storeUrlList = new ArrayList<>();

                    JSONObject jsonObject = null;
                    // A missing field throws and ends parsing. Entries added before that point are
                    // kept, and the grid is still built from them. The name, which sets the tile
                    // count, is added last, so an entry cut short gets no tile.
                    try {
                        jsonObject = new JSONObject(responseBodyJson);
                        JSONArray restaurantsArray = jsonObject.getJSONArray("restaurants");

                        // For each restaurant the fields are read in this order: image.url, sort,
                        // url, then name.
                        for(int i=0;i<restaurantsArray.length();i++){
                            storePicList.add(restaurantsArray.getJSONObject(i).getJSONObject("image").getString("url"));
                            stroeSortList.add(restaurantsArray.getJSONObject(i).getString("sort"));
                            storeUrlList.add(restaurantsArray.getJSONObject(i).getString("url"));
                            storeNameList.add(restaurantsArray.getJSONObject(i).getString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter gets only names and pictures; urls are looked up by position on
                    // click.
                    storeRVAdapter = new F_0_HomepageStoreRVAdapter(getApplicationContext(), storeNameList, storePicList);
                    // Tells the RecyclerView that adapter changes never change its own size, so it
                    // can skip a full relayout.
                    storeListRecycleView.setHasFixedSize(true);
                    // Three columns, so for example 7 restaurants fill rows of 3, 3 and 1.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                    storeListRecycleView.setLayoutManager(gridLayoutManager);
                    storeListRecycleView.setAdapter(storeRVAdapter);
                    storeListRecycleView.addOnItemTouchListener(
                            new RecyclerItemClickListener(getApplicationContext(), storeListRecycleView, new RecyclerItemClickListener.IOnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The same position indexes the url and name lists, which
                                    // works only because both were filled in the same loop order.
                                    openWebPage(storeUrlList.get(position), storeNameList.get(position));
                                }

                                @Override
                                public void onLongItemClick(View view, int position) {
                                }
                            }));
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the stack trace is printed, and the grid is never
                // built.
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts E_0_WebViewActivity with the url and title under the extra keys "url" and "title".
     */
    public void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(this, E_0_WebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e_0_1_store, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the activity, whichever one was tapped.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
