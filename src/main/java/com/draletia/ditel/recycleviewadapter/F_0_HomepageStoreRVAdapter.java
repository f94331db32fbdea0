/*
 * Shows store cards built from two parallel lists, pairing the name at each position with the
 * picture at the same position. A caller can swap both lists at once through setStoreList, which
 * redraws every row.
 */
package com.draletia.ditel.recycleviewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.draletia.ditel.R;
import com.draletia.ditel.recycleviewadapter.viewholder.F_0_HomepageStoreViewHolder;

import java.util.ArrayList;

public class F_0_HomepageStoreRVAdapter extends RecyclerView.Adapter<F_0_HomepageStoreViewHolder> {

    private static final String TAG = F_0_HomepageStoreRVAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * This list also sets the item count, so storePicList must hold at least as many entries.
     */
    private ArrayList<String> storeNameList;
    private ArrayList<String> storePicList;

    /**
     * Holds only the most recently inflated item view, since each onCreateViewHolder call
     * overwrites it.
     */
    private View mView;


    public F_0_HomepageStoreRVAdapter(Context context, ArrayList<String> storeList, ArrayList<String> storePicList) {
        this.mContext = context;
        this.storeNameList = storeList;
        this.storePicList = storePicList;
    }

    public void setStoreList(ArrayList<String> storeList, ArrayList<String> storePicList) {
        this.storeNameList = storeList;
        this.storePicList = storePicList;
        // Needed because the lists are replaced rather than edited; without it the view keeps
        // showing rows built from the old lists.
        notifyDataSetChanged();
    }

    @Override
    public F_0_HomepageStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_0_homepage_store_item, parent, false);

        return new F_0_HomepageStoreViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(F_0_HomepageStoreViewHolder holder, int position) {

        // Glide is asked for a request manager from mContext on each bind, and it loads the
        // picture at the same index as the name.
        Glide.with(mContext).load(storePicList.get(position)).into(holder.storeImg);
        holder.storeTxw.setText(storeNameList.get(position));
    }

    @Override
    public int getItemCount() {
        return storeNameList.size();
    }


}
