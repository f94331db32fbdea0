/*
 * Keeps one process-wide InfoListData, created on the first getInstance call, holding the last
 * info list handed to it.
 */
package com.draletia.ditel.infolist;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared holder of the last loaded info list.
 */
public class InfoListData {
    private static InfoListData mInfoListData;
    private List<InfoListPOJO> mInfoList = new ArrayList<>();

    public static InfoListData getInstance() {
        if (mInfoListData == null) {
            mInfoListData = new InfoListData();
        }
        return mInfoListData;
    }

    public List<InfoListPOJO> getmInfoList() {
        // Returns the held list itself, so changes a caller makes alter the shared list.
        return mInfoList;
    }

    public void setmInfoList(List<InfoListPOJO> mInfoList) {
        // Keeps the caller's list by reference, and stores null too.
        this.mInfoList = mInfoList;
    }
}
