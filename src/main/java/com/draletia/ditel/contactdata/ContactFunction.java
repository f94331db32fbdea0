/*
 * Keeps the local Realm contact table in step with the server's contact list, and sends the add,
 * edit and delete requests that come back from the add/edit contact screen. A result from that
 * screen enters through onActivityResult, which shows a progress dialog, sets a pending-operation
 * flag and fires a request handled by JsonResponseHandler; a success message there triggers
 * getAllContacts, whose contacts array reaches storeContactToRealm. That method upserts every
 * server row, deletes local rows the server no longer lists, merges a just-added contact into call
 * records by phone number, clears the matching flag and dismisses the dialog. Callers use the
 * shared instance from getInstance, and must set a context, activity or fragment before dialogs or
 * toasts can appear.
 */
package com.draletia.ditel.contactdata;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.entity.ContactBean;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.D_1_AddEditNewContacts;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFunction {

    /**
     * Log tag, taken from the class name.
     */
    private final String TAG = ContactFunction.class.getSimpleName();

    /**
     * Lazily created shared instance, so flags, listeners and the dialog set by one screen are
     * seen by the response handlers of requests started from another.
     */
    private static ContactFunction contactFuntion;

    /**
     * Three possible UI sources; toasts and the progress dialog try mContext first, then the
     * fragment's activity, then mActivity.
     */
    private Context mContext;
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * Only the most recently shown dialog is kept; showing a new one replaces this reference
     * without dismissing the old one.
     */
    private ProgressDialog progressDialog;
    private ID0ContactsCallBack d0Callback;
    private IC0CallRecordCallBack c0CallBack;
    private IB1MessageViewCallBack b1CallBack;

    /**
     * Pending-operation flags, set before a request and cleared in storeContactToRealm once the
     * refreshed list arrives.
     */
    private Boolean isAddingContact = false;
    private Boolean isAddingFavorite = false;
    private Boolean isEditingContact = false;
    private Boolean isDeletingContact = false;

    /**
     * The contact awaiting confirmation; storeContactToRealm matches it against server rows by
     * phone number only.
     */
    private ContactBean addingContactBean;

    /**
     * Refreshed from preferences on every genParams call and sent as the caller's identity.
     */
    private String fcm_token_uuid;
    private String myPhoneNumber;
    private String device_udid;

    /**
     * Operation selectors for genParams; 0 and 1111 build the same parameters.
     */
    private static final int GET_ALL_CONTACTS = 1111;
    private static final int ADD_CONTACT = 2222;
    private static final int UPDATE_CONTACT = 3333;
    private static final int DELETE_CONTACT = 4444;
    private static final int ALWAYS_GET_ALL_CONTACTS = 0;

    /**
     * Shared handler for all four request kinds: a contacts array is stored, while a message is
     * toasted and, on a success message, followed by a full refetch so local data matches the
     * server.
     */
    JsonHttpResponseHandler JsonResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d(TAG, "onSuccess:\n" + response);
            // get all contacts
            if(response.optJSONArray("contacts") != null) {

                JSONArray jsonArray = response.optJSONArray("contacts");

                if(jsonArray != null){

                    storeContactToRealm(jsonArray);

                } else {
                    dismissProgressDialog();
                }

            } else {
                // A message containing 成功 (success) starts getAllContacts and leaves the dialog
                // open until storeContactToRealm closes it; any other message just closes it.
                if(response.optString("message") != null) {
                    String message = response.optString("message");
                    showToast(message);

                    if(message.contains("成功")) {
                        getAllContacts();

                    } else if(message.contains("已經加入")){
                        showToast(message);
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();

                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            // Network or HTTP failure: the dialog is closed and a generic error toast shown, but
            // pending flags stay set.
            Log.d(TAG, "網路連線問題" + statusCode  + " " + response);
            dismissProgressDialog();

            // Unlike showToast, the fragment is not consulted here.
            Context context = mContext != null?mContext:mActivity;
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.error_internet), Toast.LENGTH_LONG).show();
            }
        }
    };

    public ContactFunction() {
    }

    public void setB1Listener(IB1MessageViewCallBack listener){
        b1CallBack = listener;
    }

    public void setC0Listener(IC0CallRecordCallBack listener){
        c0CallBack = listener;
    }

    public void setD0Listener(ID0ContactsCallBack listener){
        d0Callback = listener;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static ContactFunction getInstance(){
        if(contactFuntion == null){
            contactFuntion = new ContactFunction();
        }

        return contactFuntion;
    }

    /**
     * Set by the caller before deleteContactFromServer so the next stored contact list closes the
     * progress dialog.
     */
    public void setIsDeletingContact(Boolean isDeleting) {
        isDeletingContact = isDeleting;
    }

    /**
     * Handles the add/edit screen's result for request code 5555; resultCode picks the action and
     * the extras carry id, name and number, each defaulting to an empty string when absent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5555) {

            if(data == null) {return; }

            Bundle bundle = data.getExtras(); // bundle不應該為空

            if(bundle == null) {return; }

            String id = bundle.getString("id", "");
            String afterContactName = bundle.getString("afterContactName", ""); // 進來的人物名稱
            String afterContactNumber = bundle.getString("afterContactNumber", "");// 進來的人物電話號碼

            Log.i(TAG, "onActivityResult: " + resultCode + "\nid: " +id + "\nafterContactName: "+afterContactName + "\nafterContactNumber: " + afterContactNumber);


            switch (resultCode) {

                // Edit: sends the new alias for the given id; the follow-up refetch refreshes call
                // records and closes the dialog because isEditingContact is set.
                case D_1_AddEditNewContacts.CONTACT_EDIT: {
                    showProgressDialog();
                    isEditingContact = true;
                    ContactBean cbean = new ContactBean();
                    cbean.setId(id);
                    cbean.setContactName(afterContactName);
                    cbean.setPhoneNum(afterContactNumber);

                    updateContactData(cbean);
                    break;
                }

                // Add: the built bean is kept in addingContactBean so the refetched list can be
                // matched against its phone number.
                case D_1_AddEditNewContacts.CONTACT_ADD_WITHOUT_FAVORITE: {
                    showProgressDialog();
                    addingContactBean = genContactBean(afterContactName, afterContactNumber);
                    isAddingContact = true;
                    addContactToServer(addingContactBean);
                    break;
                }

                // Same as plain add, but isAddingFavorite makes storeContactToRealm also mark the
                // stored contact as favorite.
                case D_1_AddEditNewContacts.CONTACT_ADD_WITH_FAVORITE:
                    showProgressDialog();
                    addingContactBean = genContactBean(afterContactName, afterContactNumber);
                    isAddingFavorite = true;

                    addContactToServer(addingContactBean);
                    break;

                // Nothing changed on the server, so only the call record list is redrawn.
                case D_1_AddEditNewContacts.CONTACT_NOCHANGE: {

                    if(c0CallBack != null) {
                        c0CallBack.refreshCallRecordListView();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Fetches the full contact list for this device; the synchronized block covers only building
     * and dispatching the request, since the response arrives asynchronously.
     */
    public synchronized void getAllContacts() {

        RequestParams rParams = genParams("",GET_ALL_CONTACTS);
        Log.d(TAG, "rParams: " + rParams.toString());
        Log.d(TAG, "getAllContacts: " + Conf.api_url + "/contacts" + "?");
        // Every request gets an org header, plus an apn_sandbox header when the API URL contains
        // "staging", up to 20 retries and a 10000 ms timeout.
        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        client.setMaxRetriesAndTimeout(20,10000);
        client.get(Conf.api_url + "/contacts", rParams, JsonResponseHandler);
    }

    /**
     * POSTs a friend request carrying the bean's alias and phone number.
     */
    public void addContactToServer(ContactBean cBean) {

        RequestParams rParams = genParams(cBean, ADD_CONTACT);
        Log.d(TAG, "rParams: " + rParams.toString());
        Log.d(TAG, "addContactToServer: " + Conf.api_url + "/contacts/send_friend_request" + "?");
        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        client.setMaxRetriesAndTimeout(20,10000);
        client.post(Conf.api_url + "/contacts/send_friend_request", rParams, JsonResponseHandler);
    }

    /**
     * PATCHes /contacts/{id}; genParams sends only alias and id, so a changed phone number in the
     * bean is not transmitted.
     */
    public void updateContactData(ContactBean cBean) {

        RequestParams rParams = genParams(cBean, UPDATE_CONTACT);
        Log.i(TAG, "rParams: " + rParams.toString());
        Log.i(TAG, "updateContactData: " + Conf.api_url + "/contacts" + "/" + cBean.getId());
        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        client.setMaxRetriesAndTimeout(20,10000);
        client.patch(Conf.api_url + "/contacts" + "/" + cBean.getId(), rParams, JsonResponseHandler);
    }

    /**
     * DELETEs /contacts/{id}; the id is looked up in Realm, and if no local contact has it, an
     * empty id goes into the parameters although the URL still carries the given id.
     */
    public void deleteContactFromServer(String id) {

        RequestParams rParams = genParams(id, DELETE_CONTACT);
        Log.i(TAG, "rParams: " + rParams.toString());
        Log.i(TAG, "deleteContactFromServer: " + Conf.api_url + "/contacts" + "/" + id);
        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        client.setMaxRetriesAndTimeout(20,10000);
        client.delete(Conf.api_url + "/contacts" + "/" + id, rParams, JsonResponseHandler);
    }

    /**
     * Builds request parameters for one operation; returns an empty set when the FCM token or
     * saved phone number is missing, so the request goes out without identity fields.
     */
    private RequestParams genParams(String id, String friendAlias, String friendPhoneNumber, int function) {

        fcm_token_uuid = SharedPreferenceManager.INSTANCE.getFcmToken();
        device_udid = SharedPreferenceManager.INSTANCE.getUdid();
        myPhoneNumber = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberLong();

        RequestParams rParams = new RequestParams();

        // 基本判斷
        if(fcm_token_uuid == null){
            return rParams;
        } else if(myPhoneNumber == null) {
            return rParams;
        } else {

            // Every operation sends phone_number, uuid and udid; add also sends alias and friend
            // number, update alias and id, delete only id.
            switch (function) {
                case ALWAYS_GET_ALL_CONTACTS:
                case GET_ALL_CONTACTS:
                    rParams.put("phone_number", myPhoneNumber);
                    rParams.put("uuid", fcm_token_uuid);
                    rParams.put("udid", device_udid);
                    break;

                case ADD_CONTACT:
                    rParams.put("phone_number", myPhoneNumber);
                    rParams.put("uuid", fcm_token_uuid);
                    rParams.put("udid", device_udid);
                    rParams.put("friend_alias", friendAlias);
                    rParams.put("friend_phone_number", friendPhoneNumber);
                    break;

                case UPDATE_CONTACT:
                    rParams.put("phone_number", myPhoneNumber);
                    rParams.put("uuid", fcm_token_uuid);
                    rParams.put("udid", device_udid);
                    rParams.put("friend_alias", friendAlias);
                    rParams.put("id", id);
                    break;

                case DELETE_CONTACT:
                    rParams.put("phone_number", myPhoneNumber);
                    rParams.put("uuid", fcm_token_uuid);
                    rParams.put("udid", device_udid);
                    rParams.put("id", id);
                    break;
                default:
                    break;
            }
        }
        return rParams;
    }

    /**
     * Looks the contact up in Realm by id and builds parameters from the stored row, or from empty
     * strings when none is found (as for a full fetch).
     */
    private RequestParams genParams(String id, int function) {

        ContactRealmObject cObject = Realm.getDefaultInstance().where(ContactRealmObject.class).equalTo("id", id).findFirst();
        Log.d(TAG, "id: " + id + ", function: " + function + ", " + cObject);

        if (cObject == null) { return genParams( "", "", "", function); }
        else { return genParams(cObject.getId(), cObject.getContactName(), cObject.getPhoneNum(), function); }
    }

    /**
     * Builds parameters straight from the bean without touching Realm.
     */
    private RequestParams genParams(ContactBean bean, int function) {
        return genParams(bean.getId(), bean.getContactName(), bean.getPhoneNum(), function);
    }

    /**
     * New bean with name and number set and favorite false; no id, since the server assigns it.
     */
    public ContactBean genContactBean(String name, String num) {

        ContactBean cbean = new ContactBean();
        cbean.setContactName(name);
        cbean.setPhoneNum(num);
        cbean.setFavorite(false);

        return cbean;
    }

    /**
     * Links every call record whose phone number equals the new contact's to that contact by
     * copying name, friend device id and id, one transaction per record, then closes the dialog
     * and refreshes room names.
     */
    private void addContactModifyCallRecordList(ContactRealmObject cObject) {

        Realm realm = Realm.getDefaultInstance();

        RealmResults<CallRecordRealmObject> results = realm.where(CallRecordRealmObject.class).equalTo("phoneNum", cObject.getPhoneNum()).findAll();

        for (CallRecordRealmObject result:results) {
            realm.beginTransaction();

            result.setContactName(cObject.getContactName());
            result.setFriendDeviceId(cObject.getFriendDeviceId());
            result.setId(cObject.getId());

            realm.commitTransaction();
        }

        progressDialog.dismiss();

        if(b1CallBack != null) {
            b1CallBack.refreshRoomDisplayName();
        }
    }

    /**
     * Unlinks call records for a contact id by blanking name, friend device id and id, so they
     * show as unknown callers again.
     */
    public void modifyCallRecordList(String id) {

        Realm realm = Realm.getDefaultInstance();

        RealmResults<CallRecordRealmObject> results = realm.where(CallRecordRealmObject.class).equalTo("id", id).findAll();

        for (CallRecordRealmObject result:results) {
            realm.beginTransaction();

            result.setContactName("");
            result.setFriendDeviceId("");
            result.setId("");

            realm.commitTransaction();
        }
    }

    /**
     * Marks the contact found by friend device id as favorite.
     */
    private void addFavoriteContact(String friendDeviceId) {
        Realm realm = Realm.getDefaultInstance();

        ContactRealmObject resultCObject = realm.where(ContactRealmObject.class).equalTo("friendDeviceId", friendDeviceId).findFirst();

        realm.beginTransaction();

        resultCObject.setFavorite(true);

        realm.commitTransaction();
    }

    /**
     * Full fetch with its own handler: a message response is only toasted and closes the dialog,
     * never starting another fetch, so it cannot loop.
     */
    public void getAllContactsFromHandler() {

        RequestParams rParams = genParams("", ALWAYS_GET_ALL_CONTACTS);

        Log.i(TAG, "rParams: " + rParams.toString());
        Log.i(TAG, "getAllContactsFromHandler: " + Conf.api_url + "/contacts" + "?"+ rParams.toString());

        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        client.setMaxRetriesAndTimeout(20,10000);
        client.get(Conf.api_url + "/contacts", rParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d(TAG, "getAllContactsFromHandler: onSuccess:\n" + response);

                if(response.optJSONArray("contacts") != null) {

                    JSONArray jsonArray = response.optJSONArray("contacts");

                    if(jsonArray != null){

                        storeContactToRealm(jsonArray);

                    } else {
                        dismissProgressDialog();
                    }

                } else {
                    if(response.optString("message") != null) {
                        showToast(response.optString("message"));
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Log.d(TAG, "網路連線問題" + statusCode + "\n" + throwable);
                dismissProgressDialog();
                Context context = mContext!=null?mContext:mActivity;
                if(context != null) {
                    Toast.makeText(context, context.getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Makes Realm match the server array: upserts each row, deletes local rows absent from it, and
     * clears everything when the array is empty; listeners are notified afterwards even if parsing
     * failed.
     */
    private void storeContactToRealm(JSONArray jsonArray) {

        Realm realm = Realm.getDefaultInstance();

        try {
            if(jsonArray.length() > 0) {

                for(int i=0; i<jsonArray.length(); i++){

                    // ----------------------- 將最新資料存入Realm -------------------------------------------

                    JSONObject object = jsonArray.getJSONObject(i);

                    // The server id is the join key; a missing id becomes an empty string.
                    String id = object.optString("id");
                    ContactRealmObject cBean = realm.where(ContactRealmObject.class).equalTo("id", id).findFirst();

                    // New ids get a placeholder row in its own transaction so the field update
                    // below has a row to write to.
                    if(cBean == null){
                        cBean = new ContactRealmObject();
                        cBean.setId(id);

                        realm.beginTransaction();
                        realm.copyToRealm(cBean);
                        realm.commitTransaction();
                    }

                    // Re-queried so the fields are set on the row stored in Realm rather than on
                    // the placeholder object built above.
                    ContactRealmObject cBeanResults = realm.where(ContactRealmObject.class).equalTo("id", id).findFirst();

                    realm.beginTransaction();
                    cBeanResults.setDeviceId(object.optString("device_id", ""));
                    cBeanResults.setFriendDeviceId(object.optString("friend_device_id", ""));
                    cBeanResults.setContactName(object.optString("friend_alias", ""));
                    cBeanResults.setState(object.optString("state", ""));
                    cBeanResults.setApprovedAt(object.optString("approved_at", ""));
                    cBeanResults.setCreatedAt(object.optString("created_at", ""));
                    cBeanResults.setUpdatedAt(object.optString("updated_at", ""));
                    cBeanResults.setPhoneNum(object.optString("friend_phone_number", ""));
                    cBeanResults.setImageURL(object.optString("friend_avatar_url", ""));
                    realm.commitTransaction();

                    //--------------------------------------------
                    // 判斷是否有剛加入的contact，有的話跟CallRecord與Room Data merge
                    if(isAddingContact && addingContactBean.getPhoneNum().equals(cBeanResults.getPhoneNum())) {
                        addContactModifyCallRecordList(cBeanResults);
                        isAddingContact = false;
                        addingContactBean = new ContactBean();

                    } else if(isAddingFavorite && addingContactBean.getPhoneNum().equals(cBeanResults.getPhoneNum())) {
                        addContactModifyCallRecordList(cBeanResults);
                        addFavoriteContact(cBeanResults.getFriendDeviceId());
                        isAddingFavorite = false;
                        addingContactBean = new ContactBean();
                    }
                }

                //----------------------- 刪除本機和server同步之後有問題的資料 ---------------------------------------
                // localAry是realm裡面的資料，如果本機的資料不存在於server最新的資料裡面，也就是說如果localCBean不存在於jsonArray裡面就刪除。
                RealmResults<ContactRealmObject> localAry = realm.where(ContactRealmObject.class).findAll();

                // Walks backwards because deleting rows shrinks the results; for local ids a, b, c
                // and server ids a, c, only b is deleted.
                for(int localI=localAry.size()-1; localI>=0; localI--) {

                    ContactRealmObject localCBean = localAry.get(localI);
                    boolean existsOnServer = false;
                    for(int serI=0; serI<jsonArray.length(); serI++) {

                        JSONObject serObject = jsonArray.getJSONObject(serI);
                        if(localCBean.getId().equals(serObject.optString("id", ""))) {
                            existsOnServer = true;
                        }
                    }

                    if(!existsOnServer) {
                        realm.beginTransaction();
                        localCBean.deleteFromRealm();
                        realm.commitTransaction();
                    }
                }

            } else {

                // An empty server list means no contacts remain, so all local contacts are
                // removed.
                realm.beginTransaction();
                realm.where(ContactRealmObject.class).findAll().deleteAllFromRealm();
                realm.commitTransaction();
            }

        } catch (JSONException e) {
            // Parsing stopped partway; rows already written stay and the dialog is closed.
            dismissProgressDialog();
            e.printStackTrace();
        }

        Log.i(TAG, "storeContactToRealm: " + realm.where(ContactRealmObject.class).findAll().toString());

        // Each listener is told to redraw; edit and delete then close the dialog here because no
        // per-row step does it for them.
        if(d0Callback != null) {
            d0Callback.refreshContactListView();
        }

        if(b1CallBack != null) {
            b1CallBack.refreshRoomDisplayName();
        }

        if(isEditingContact) {
            if(c0CallBack != null) {
                c0CallBack.refreshCallRecordListView();
            }

            dismissProgressDialog();
            isEditingContact = false;
        } else if(isDeletingContact) {
            isDeletingContact = false;

            dismissProgressDialog();
        }
    }

    /**
     * Shows a long toast using the first available of mContext, the fragment's activity or
     * mActivity; without any, nothing is shown.
     */
    private void showToast(String message) {

        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        } else if (mFragment != null) {
            Toast.makeText(mFragment.getActivity(), message, Toast.LENGTH_LONG).show();
        } else if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a non-cancelable-by-design indeterminate dialog with an empty title, using the same
     * context precedence as showToast; without a context no dialog is created.
     */
    public void showProgressDialog() {

        Context context = mContext;

        if (context == null) {
            context = (mFragment != null) ? mFragment.getActivity() : (mActivity != null) ? mActivity : null;
        }

        if (context != null) {
            String title = "";
            String message = context.getString(R.string.data_processing);
            progressDialog = ProgressDialog.show(context, title, message, true);
        }
    }

    /**
     * Safe to call when no dialog was ever shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
