/*
 * Loads "info" news items from the API and lists them vertically with dividers, showing a progress
 * dialog while the request runs. initialView shows the dialog and starts getInfoListData. On the
 * OkHttp callback thread, getResponseData parses the JSON array into InfoListPOJO items and stores
 * them in the InfoListData singleton. showInfoListData then builds the adapter from that singleton
 * and attaches it on the UI thread. Every outcome (failure, empty array, success) calls
 * ToastUtil's backgroundThreadShortToast with the progress dialog.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.infolist.InfoListData;
import com.draletia.ditel.infolist.InfoListPOJO;
import com.draletia.ditel.recycleviewadapter.E_0_6_LatestnewsRecycleAdapter;
import com.draletia.ditel.util.JsonParseUtil;
import com.draletia.ditel.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class E_0_6_LatestNews extends AppCompatActivity {

    private static final String TAG="com.draletia.ditel.tabfragmaent.E_0_6_LatestNews";

    /**
     * Sent as the typing query parameter, so the request path becomes v2/infos?typing=info.
     */
    private static final String TYPING_TYPE = "info";

    private Toolbar mtoolbar;

    private RecyclerView infoListRecycleView;
    private E_0_6_LatestnewsRecycleAdapter latestNewsRecycleAdapter;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_6_latest_news);

        initialView();
    }

    private void initialView(){
        mtoolbar = findViewById(R.id.e_0_6_latestnews_toolbar);
        infoListRecycleView = findViewById(R.id.e_0_6_latestnews_news_recycleview);

        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The indeterminate dialog is shown before the request starts, so it covers the whole
        // load.
        progressDialog= ProgressDialog.show(this,"",getString(R.string.e_0_6_latestnews_getdata_loading),true);

        getInfoListData();
    }

    private void getInfoListData(){
        OkHttpClient okHttpClient = new OkHttpClient();

        HttpUrl httpUrl = new HttpUrl.Builder().scheme(Conf.SCHEME).host(Conf.API_HOST).addPathSegments("v2/infos")
                .addQueryParameter("typing", TYPING_TYPE).build();

        Headers.Builder headersBuilder = new Headers.Builder();
        if (Conf.api_url.contains("staging")) {
            headersBuilder.add("apn_sandbox", "mobile");
        }
        // The org header is always sent, while the sandbox header depends on the staging check
        // above.
        headersBuilder.add("org", "tiwe");
        Headers headers = headersBuilder.build();
        Request request = new Request.Builder().headers(headers).url(httpUrl).get().build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's thread; nothing on this path touches
                // views until the runOnUiThread block in showInfoListData.
                getResponseData(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_6_LatestNews.this, getString(R.string.e_0_6_latestnews_getdata_error),progressDialog);
            }
        });
    }

    private void getResponseData(String response){
        // The whole body is treated as a top-level JSON array of info objects.
        JSONArray jsonArray = JsonParseUtil.INSTANCE.toArray(response);
        int arrayLength = jsonArray.length();

        List<InfoListPOJO> infoList = new ArrayList<>();
        // An empty array shows a "No Data" toast but still falls through, so an empty list is
        // stored and an empty adapter is attached.
        if(arrayLength >0){
            for(int i=0; i<arrayLength; i++){
                JSONObject jobj = jsonArray.optJSONObject(i);

                InfoListPOJO info = new InfoListPOJO();
                // optString with an empty default turns a missing field into an empty string
                // instead of throwing, so one incomplete item does not stop the parse.
                info.setId(jobj.optString("id",""));
                info.setContent(jobj.optString("content",""));
                info.setCreated_at(jobj.optString("created_at",""));
                info.setUpdated_at(jobj.optString("updated_at",""));
                info.setTyping(jobj.optString("typing",""));
                info.setLinkUrl(jobj.optString("link",""));

                // optJSONObject returns null when the image or its thumb is absent; an item
                // without an image keeps a null image URL, which the adapter skips.
                JSONObject imageObj = jobj.optJSONObject("image");
                if (imageObj != null) {
                    info.setImageURL(imageObj.optString("url",""));
                    JSONObject thumbObj = imageObj.optJSONObject("thumb");
                    // When the image exists but has no thumb, the thumb URL becomes an empty
                    // string rather than null.
                    info.setImageThumbURL(thumbObj == null ? "" : thumbObj.optString("url",""));
                }

                infoList.add(info);
            }
        }else{
            ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_6_LatestNews.this, "No Data",progressDialog);
        }

        // The list goes through the singleton, and showInfoListData reads it back from there
        // instead of taking it as an argument.
        InfoListData.getInstance().setmInfoList(infoList);
        showInfoListData();
    }

    private void showInfoListData() {
        // Building the adapter here touches no views, so it is done off the UI thread; only
        // attaching it needs the main thread.
        latestNewsRecycleAdapter = new E_0_6_LatestnewsRecycleAdapter(E_0_6_LatestNews.this, InfoListData.getInstance().getmInfoList());
        // On success the same toast helper is called with an empty message and the progress
        // dialog.
        ToastUtil.INSTANCE.backgroundThreadShortToast(E_0_6_LatestNews.this, "",progressDialog);
        // Called from the OkHttp thread, so setting the adapter and layout manager must be posted
        // to the UI thread.
        this.runOnUiThread(() -> {
            infoListRecycleView.setAdapter(latestNewsRecycleAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(E_0_6_LatestNews.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            infoListRecycleView.setLayoutManager(linearLayoutManager);

            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(infoListRecycleView.getContext(),
                            linearLayoutManager.getOrientation());

            // Adds a divider line between rows that follows the vertical orientation of the layout
            // manager.
            infoListRecycleView.addItemDecoration(dividerItemDecoration);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e_0_6_latestnews, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close item finishes the activity; any other item just goes to the default
        // handling.
        if (R.id.e_0_6_latestnews_close_item ==item.getItemId()){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
