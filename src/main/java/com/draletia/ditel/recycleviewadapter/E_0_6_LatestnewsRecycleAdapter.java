/*
 * Fills a list of news items, each showing an image loaded through Glide and the item's content as
 * its title, with the description view hidden. An item with a non-empty link opens that link in
 * the app's web view activity when tapped, and an item without one gets no click action.
 */
package com.draletia.ditel.recycleviewadapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.draletia.ditel.R;
import com.draletia.ditel.infolist.InfoListPOJO;
import com.draletia.ditel.recycleviewadapter.viewholder.E_0_6_LatestnewsViewHolder;
import com.draletia.ditel.tabfragmaent.E_0_WebViewActivity;

import java.util.List;

public class E_0_6_LatestnewsRecycleAdapter extends RecyclerView.Adapter<E_0_6_LatestnewsViewHolder> {

    private static final String TAG = E_0_6_LatestnewsRecycleAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Built once from the constructor's context and reused for every image load and clear.
     */
    private final RequestManager glide;
    private List<InfoListPOJO> mInfoList;


    public E_0_6_LatestnewsRecycleAdapter(Context context, List<InfoListPOJO> infoList) {
        this.context = context;
        this.glide = Glide.with(context);
        this.mInfoList = infoList;
    }

    @Override
    public E_0_6_LatestnewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_0_6_latestnews_news_item, parent, false);

        return new E_0_6_LatestnewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull E_0_6_LatestnewsViewHolder holder, int position) {
        InfoListPOJO info = mInfoList.get(position);
        String imgURL = info.getImageURL();
        String content = info.getContent();

        // A null image URL skips the load and clears what a reused holder showed.
        if (imgURL != null) {
            glide.load(imgURL).into(holder.adImg);
        } else {
            glide.clear(holder.adImg);
        }

        holder.titleTxw.setText(content);
        // The description line is hidden on every bind, so each row shows only the image and the
        // title.
        holder.descripTxw.setVisibility(View.GONE);

        // Open the news link in the web view when the item is clicked
        if(!info.getLinkUrl().isEmpty()) {
            holder.mainClayout.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(context, E_0_WebViewActivity.class);
                intent.putExtra("url", info.getLinkUrl());
                context.startActivity(intent);
            });
        } else {
            // Removing the listener stops a recycled holder from opening the link of the item it
            // showed before.
            holder.mainClayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which no method replaces.
        return mInfoList.size();
    }
}
