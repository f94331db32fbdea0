/*
 * Lists the call records stored in Realm, newest first, and lets the user open a contact action
 * dialog or delete a record. On each resume, createContentView copies id, friend device id, name
 * and image URL from the first Realm contact with a matching phone number into each call record,
 * then binds the records to MyAdapter. The adapter and both click handlers map list position i to
 * record size-1-i to show that reversed order. Edits open D_1_AddEditNewContacts for a result that
 * ContactFunction handles, and ContactFunction can call refreshCallRecordListView back.
 */
package com.draletia.ditel.tabfragmaent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.contactdata.ContactFunction;
import com.draletia.ditel.contactdata.IC0CallRecordCallBack;
import com.draletia.ditel.dialog.ShowContactActionDialog;
import com.draletia.ditel.entity.ContactBean;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.util.ShortcutBadgerUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IC0CallRecordCallBack so ContactFunction can ask this screen to rebuild its list.
 */
public class C_0_CallRecord extends Fragment implements IC0CallRecordCallBack {

    private static final String TAG = C_0_CallRecord.class.getSimpleName();
    private View view;
    private Context context;
    private Boolean isAddingContact = false;
    private Boolean isEditingContact = false;
    private Boolean isAddingFavorite = false;
    private ContactBean addingContactBean;
    private String myPhoneNumber;
    private ListView callRecordListView;
    private MyAdapter adapter;
    private Toolbar mToolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the ContactFunction singleton's listener and context before
        // any view exists.
        ContactFunction.getInstance().setmContext(getContext());
        ContactFunction.getInstance().setC0Listener(this);
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initialView must run before setClickHandler, because the click handlers attach to the
        // list view that initialView looks up.
        view = inflater.inflate(R.layout.c_0_callrecord, container, false);
        initialView();
        setClickHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume so contact details changed elsewhere are copied into
        // the records; the singleton's context is reset to this fragment each time it becomes
        // visible.
        createContentView();
        ContactFunction.getInstance().setmContext(getContext());
        setShortcutBadger();
    }

    private void setShortcutBadger() {
        // Asks the server to clear the unread missed-call count, then sets the launcher badge from
        // the JSON it returns.
        DitelAPI.INSTANCE.clearUnreadMissedCallCount()
                .onResponseJSONObject((jsonObject, response) -> {
                    ShortcutBadgerUtil.INSTANCE.applyCount(context, jsonObject);
                    return null;
                })
                .run();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the 5555 request started by editContact are handled by ContactFunction, not
        // in this fragment.
        ContactFunction.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshCallRecordListView() {

        // Called through IC0CallRecordCallBack; it rebuilds the adapter and rebinds it just as
        // onResume does.
        createContentView();
    }

    //Initialization view
    private void initialView() {
        context = getContext();
        mToolbar = view.findViewById(R.id.c_0_callrecord_toolbar);
        callRecordListView = view.findViewById(R.id.c_0_callrecord_callrecordlv);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(this.getString(R.string.c_0_call_record));
        myPhoneNumber =  SharedPreferenceManager.INSTANCE.getPhoneNumber();
    }

    //set view, update list
    private void createContentView() {

        // A new adapter is built on each call rather than reused, and is set on the list only
        // after the records are updated.
        adapter = new MyAdapter();
        RealmResults<CallRecordRealmObject> callRecordRealmObjects;
        Realm realm = Realm.getDefaultInstance();
        callRecordRealmObjects = realm.where(CallRecordRealmObject.class).findAll();

        RealmResults<ContactRealmObject> contactRealmObjects;
        contactRealmObjects = realm.where(ContactRealmObject.class).findAll();

        //update call record with DB new data
        if (callRecordRealmObjects != null && contactRealmObjects != null) {
            // Each record is matched by phone number; records whose number belongs to no contact
            // keep the name they already hold. E.g. with records for 111 and 222 and only 222
            // saved as a contact, only the 222 record is rewritten.
            for (int i = 0; i < callRecordRealmObjects.size(); i++) {
                CallRecordRealmObject updateCallRecord = callRecordRealmObjects.get(i);

                ContactRealmObject contactFilter = realm.where(ContactRealmObject.class)
                        .equalTo("phoneNum", callRecordRealmObjects.get(i).getPhoneNum()).findFirst();

                if (contactFilter != null) {
                    // Realm objects may be changed only inside a write transaction, so each
                    // matched record is updated in its own short transaction.
                    realm.beginTransaction();
                    updateCallRecord.setId(contactFilter.getId());
                    updateCallRecord.setFriendDeviceId(contactFilter.getFriendDeviceId());
                    updateCallRecord.setContactName(contactFilter.getContactName());
                    updateCallRecord.setImageURL(contactFilter.getImageURL());
                    realm.commitTransaction();
                }
            }
        }
        // The adapter keeps the Realm result list itself, not a copy.
        adapter.setCallRecord(callRecordRealmObjects);
        callRecordListView.setAdapter(adapter);
    }

    private void setClickHandler() {
        //Set listview  click event
        callRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // The records are queried again at click time, and size-1-index undoes the
                // adapter's reversal: with 5 records, tapping the top row (index 0) picks record
                // 4, the newest.
                RealmResults<CallRecordRealmObject> callRecordResults = Realm.getDefaultInstance().where(CallRecordRealmObject.class).findAll();
                ContactBean contactBean = new ContactBean();
                CallRecordRealmObject cr = callRecordResults.get(callRecordResults.size() -1 - index);
                contactBean.setPhoneNum(cr.getPhoneNum());
                contactBean.setContactName(cr.getContactName());
                contactBean.setId(cr.getId());
                contactBean.setImageURL(cr.getImageURL());
                // The dialog's two callbacks route to the two editContact overloads, one of which
                // also passes the phone number.
                ShowContactActionDialog showContactActionDialog = new ShowContactActionDialog(getContext(), contactBean.getId(), contactBean.getPhoneNum(), new ShowContactActionDialog.IOnDialogClickListener() {
                    @Override
                    public void editContactData(String id, String phoneNum) {
                        editContact(id, phoneNum);
                    }

                    @Override
                    public void editContactData(String id) {
                        editContact(id);
                    }
                });
                showContactActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Log.i(TAG, "ShowContactActionDialog: onDismiss: ");
                        // On dismiss the adapter gets a freshly queried record set so changes made
                        // through the dialog are drawn.
                        RealmResults<CallRecordRealmObject> callRecordResults = Realm.getDefaultInstance().where(CallRecordRealmObject.class).findAll();
                        adapter.setCallRecord(callRecordResults);
                        adapter.notifyDataSetChanged();
                    }
                });
                showContactActionDialog.show();
            }
        });

        //Set listview long click event,delete call record
        callRecordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {

                // Asks for confirmation first; only the positive button touches Realm.
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.c_0_delete_call_record)).setMessage(getString(R.string.c_0_do_you_sure_delete_this_call_record))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Realm realm = Realm.getDefaultInstance();
                                RealmResults<CallRecordRealmObject> callRecordResults = realm.where(CallRecordRealmObject.class).findAll();

                                realm.beginTransaction();
                                // Uses the same size-1-index mapping as the click handler, so the
                                // record removed is the row that was long-pressed.
                                CallRecordRealmObject deleteCallRecord = callRecordResults.get(callRecordResults.size() -1 - index);
                                deleteCallRecord.deleteFromRealm();
                                realm.commitTransaction();
                                // Redraws the list from the adapter's record set after the
                                // deletion is committed.
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

                //true:Do not trigger click event listener
                return true;
            }
        });
    }

    // edit new contact data / Edit the original contact data
    private void editContact(String contactID,String phoneNum) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), D_1_AddEditNewContacts.class);
        // A null id is left out of the intent, while the phone number is always passed.
        if (contactID != null) intent.putExtra("id", contactID);
        intent.putExtra("phoneNumber", phoneNum);

        // Request code 5555 is what onActivityResult receives and forwards to ContactFunction.
        startActivityForResult(intent, 5555);
    }

    private void editContact(String contactID) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), D_1_AddEditNewContacts.class);
        // Only the id is passed here, with no phone number.
        intent.putExtra("id", contactID);

        startActivityForResult(intent, 5555);
    }

    /**
     * Groups the four views of one list row while getView fills them.
     */
    class Holder {
        TextView callingNameTxw;
        TextView callingNumberTxw;
        TextView callingTimeTxw;
        ImageView callingInfoImg;
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 before setCallRecord is first called.
         */
        private List<CallRecordRealmObject> callRecordList = new ArrayList<>();

        private MyAdapter() {
        }

        private void setCallRecord (List<CallRecordRealmObject> callRecord) {
            callRecordList = callRecord;
        }

        @Override
        public int getCount() {
            return callRecordList.size();
        }

        @Override
        public Object getItem(int i) {
            return callRecordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the list position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Holder holder = new Holder();
            View custom = inflater.inflate(R.layout.c_0_custom_listview, null);
            holder.callingNameTxw = custom.findViewById(R.id.c_customlistview_name);
            holder.callingNumberTxw = custom.findViewById(R.id.c_customlistview_number);
            holder.callingTimeTxw = custom.findViewById(R.id.c_customlistview_calltime);
            holder.callingInfoImg = custom.findViewById(R.id.c_customlistview_infoimg);

            // newest record first; an empty contact name shows the unknown-number label
            if (!"".equals(callRecordList.get(getCount() -1 - i).getContactName())){
                holder.callingNameTxw.setText(callRecordList.get(getCount() -1 - i).getContactName());
            } else {
                holder.callingNameTxw.setText(C_0_CallRecord.this.getString(R.string.c_0_unknown_number));
            }
            // Number and time use the same reversed index as the name, so with 3 records row 0
            // shows record 2 in all three fields.
            holder.callingNumberTxw.setText(callRecordList.get(getCount() -1 - i).getPhoneNum());
            holder.callingTimeTxw.setText(callRecordList.get(getCount() -1 - i).getTime());

            return custom;
        }
    }
}
