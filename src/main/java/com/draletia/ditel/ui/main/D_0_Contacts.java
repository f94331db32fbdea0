/*
 * Shows the contacts stored in the local Realm database as two lists, favorites and all others,
 * each with a header row and both narrowed by one search box. Both lists are filled by Realm
 * queries on the isFavorite flag, copied out of Realm and handed to an adapter that keeps the full
 * list and a filtered list. The ContactFunction singleton gets this fragment as its listener and
 * calls refreshContactListView when contact data changes, which re-queries and re-filters. Taps
 * open an action dialog, long presses confirm deletion, and the edit icon and toolbar menu start
 * the add/edit activity; its result goes back to ContactFunction, then contacts are reloaded.
 */
package com.draletia.ditel.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.draletia.ditel.R;
import com.draletia.ditel.contactdata.ContactFunction;
import com.draletia.ditel.contactdata.D0OnListItemInfoIconClickCallback;
import com.draletia.ditel.contactdata.ID0ContactsCallBack;
import com.draletia.ditel.dialog.ShowContactActionDialog;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.D_1_AddEditNewContacts;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.draletia.ditel.util.SetListViewHeightBasedOnChildren;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click and long-click listener for both ListViews, so each handler
 * first works out which list fired by comparing the parent with the two fields.
 */
public class D_0_Contacts extends Fragment implements ID0ContactsCallBack, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = D_0_Contacts.class
            .getSimpleName();

    private ListView favoriteListView;
    private ListView otherListView;

    private ConstraintLayout mydataClayout;
    private EditText searchEditText;

    private ListItemAdapter adapter;
    private ListItemAdapter favAdapter;
    private android.support.v7.widget.Toolbar mToolbar;

    /**
     * Detached copies of the query results, replaced on every refresh; the click handlers use them
     * only to test for an empty list.
     */
    private List<ContactRealmObject> favList;
    private List<ContactRealmObject> contactsWithoutFavList;
    /**
     * Opened in onCreate and used by every query in createContentView and refreshList, so those
     * must not run before onCreate.
     */
    private Realm myRealm;
    private View view;
    ImageView D_0_contact_detail_show;
    TextView D_0_contact_top_menu;
    ConstraintLayout    D_0_contact_user_content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        myRealm = Realm.getDefaultInstance();

        // Context and listener are registered here, before onCreateView asks ContactFunction to
        // load contacts, so the load can call back into this fragment.
        ContactFunction.getInstance().setmContext(getContext());
        ContactFunction.getInstance().setD0Listener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.d_0_contacts, container, false);

        // initialview must build both adapters before the load starts, because refreshList calls
        // setData on them without a null check.
        initialview();
        ContactFunction.getInstance().getAllContactsFromHandler();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result from the add/edit activity is passed to ContactFunction, and contacts are
        // loaded again so the lists show the change.
        ContactFunction.getInstance().setmContext(getContext());
        ContactFunction.getInstance().onActivityResult(requestCode, resultCode, data);
        ContactFunction.getInstance().getAllContactsFromHandler();
    }

    @Override
    public void refreshContactListView() {
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        List<ContactRealmObject> tempList;

        if(parent == otherListView){
            tempList = contactsWithoutFavList;
        } else if(parent == favoriteListView) {
            tempList = favList;
        } else {
            return;
        }

        // An empty source list means the header is the only row, so there is nothing to act on;
        // this checks the unfiltered list, not the current search result.
        if(tempList == null || tempList.size() == 0){
            return;
        }
        // The header sits at position 0, so a header tap becomes -1 and is ignored.
        position = position - 1; //for headerview pos decrement
        if(position < 0) {
            return;
        }

        // getItemAtPosition is given the original position because the ListView counts the header
        // itself. For example, a tap on the first contact row (position 1) becomes 0 above, then
        // getItemAtPosition(1) returns adapter item 0, which is the first entry of the filtered
        // list.
        final ContactRealmObject contactRealmObject = (ContactRealmObject) parent.getItemAtPosition(position + 1);
        // The dialog receives the contact's id and number, and only its id-based edit callback is
        // wired to editContact; the two-argument variant does nothing here.
        ShowContactActionDialog showContactActionDialog = new ShowContactActionDialog(getContext(), contactRealmObject.getId(), contactRealmObject.getPhoneNum(), new ShowContactActionDialog.IOnDialogClickListener() {
            @Override
            public void editContactData(String contactDataId) {
                editContact(contactDataId);
            }

            @Override
            public void editContactData(String deviceName, String phoneNumber) { }
        });
        showContactActionDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        List<ContactRealmObject> tempList;

        if(parent == otherListView){
            tempList = contactsWithoutFavList;
        } else if(parent == favoriteListView) {
            tempList = favList;
        } else {
            return true;
        }

        if(tempList == null || tempList.size() == 0){
            return true;
        }
        position = position - 1; //for headerview pos decrement
        if(position < 0) {
           return true;
        }

        // The id is read now and captured by the dialog's lambda, so the deletion targets the row
        // pressed even if the list changes while the dialog is open.
        final String id_realm = ((ContactRealmObject) parent.getItemAtPosition(position + 1)).getId();

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.d_0_contacts_addfavorite_deletecontact_title))
                .setMessage(getString(R.string.d_0_contacts_addfavorite_deletecontact_message))

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(getString(R.string.d_0_contacts_addfavorite_deletecontact_yes), (dialog, which) -> {
                    deleteContact(id_realm);
                })
                .setNegativeButton(getString(R.string.d_0_contacts_addfavorite_deletecontact_no), (dialog, which) -> dialog.dismiss())
                .show();

        return true;
    }

    private void initialview(){
        // Lists start empty so both fields are non-null before createContentView replaces them
        // with query results.
        favList = new ArrayList<>();
        contactsWithoutFavList = new ArrayList<>();

        searchEditText = view.findViewById(R.id.search_contact_edtext);
        mToolbar = view.findViewById(R.id.d_0_contacts_toolbar);

        mydataClayout = view.findViewById(R.id.d_0_contacts_mydata_clayout);

        favoriteListView = view.findViewById(R.id.d_contacts_listview_group);
        otherListView = view.findViewById(R.id.d_contacts_listview_contacts_name);

        D_0_contact_detail_show = view.findViewById(R.id.d_0_contact_detail_show);
        D_0_contact_top_menu = view.findViewById(R.id.d_0_top_menu);
        D_0_contact_user_content = view.findViewById(R.id.d_0_header_user_content);

        // Switches the header between the top menu and the user content. Only the expand direction
        // is animated with a delayed transition, and the arrow icon changes to match the new
        // state.
        D_0_contact_detail_show.setOnClickListener(view->{
            if(D_0_contact_top_menu.getVisibility() == View.VISIBLE){
                TransitionManager.beginDelayedTransition(mydataClayout);
                D_0_contact_top_menu.setVisibility(View.GONE);
                D_0_contact_user_content.setVisibility(View.VISIBLE);
                D_0_contact_detail_show.setImageResource(R.drawable.icon_expend_more);
            }else{
                D_0_contact_user_content.setVisibility(View.GONE);
                D_0_contact_top_menu.setVisibility(View.VISIBLE);
                D_0_contact_detail_show.setImageResource(R.drawable.icon_expend_less);
            }
        });

        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        // The title is cleared after the toolbar becomes the support action bar, so the toolbar
        // shows no activity title.
        mToolbar.setTitle("");

        createContentView();
    }

    private void createContentView(){
        /*Other list*/
        RealmResults<ContactRealmObject> realmList = myRealm.where(ContactRealmObject.class).equalTo("isFavorite", false).findAll();

        // copyFromRealm returns unmanaged objects that do not follow later database changes, which
        // is why refreshList runs the queries again instead of relying on live results.
        contactsWithoutFavList = myRealm.copyFromRealm(realmList);
        adapter = new ListItemAdapter(Glide.with(this), otherListView, contactsWithoutFavList);
        // The row's edit icon opens the same editor as the dialog's edit action, keyed by the
        // contact's id.
        adapter.setListener(info -> editContact(info.getId()));
        otherListView.setAdapter(adapter);
        otherListView.setOnItemClickListener(this);
        otherListView.setOnItemLongClickListener(this);

        /*Fav list*/
        RealmResults<ContactRealmObject> favRealmList = myRealm.where(ContactRealmObject.class).equalTo("isFavorite", true).findAll();
        favList = myRealm.copyFromRealm(favRealmList);
        favAdapter = new ListItemAdapter(Glide.with(this), favoriteListView, favList);
        favAdapter.setListener(info -> editContact(info.getId()));
        favoriteListView.setAdapter(favAdapter);
        favoriteListView.setOnItemClickListener(this);
        favoriteListView.setOnItemLongClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters both lists with the same text, so favorites and others
                // always match the same query.
                adapter.getFilter().filter(s.toString());
                favAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Headers are added after the adapters are set, and the click handlers' position
        // arithmetic depends on each list having exactly one header.
        addHeader();
    }

    /**
     * Shows progress, asks for the server-side delete, flags that a delete is in progress and
     * updates call records for the id; nothing here touches the lists, which change only when
     * refreshContactListView is called.
     */
    private void deleteContact(String id){

        ContactFunction.getInstance().showProgressDialog();

        ContactFunction.getInstance().deleteContactFromServer(id);
        ContactFunction.getInstance().setIsDeletingContact(true);
        ContactFunction.getInstance().modifyCallRecordList(id);
    }

    /**
     * Re-queries both groups and replaces each adapter's full and filtered data, then reapplies
     * the current search text so an active search survives the reload. Once filtering finishes,
     * the filter notifies the adapter and resizes the list.
     */
    private void refreshList(){
        RealmResults<ContactRealmObject> favRealmList = myRealm.where(ContactRealmObject.class).equalTo("isFavorite", true).findAll();
        favList = myRealm.copyFromRealm(favRealmList);
        RealmResults<ContactRealmObject> realmList = myRealm.where(ContactRealmObject.class).equalTo("isFavorite", false).findAll();
        contactsWithoutFavList = myRealm.copyFromRealm(realmList);
        adapter.setData(contactsWithoutFavList);
        favAdapter.setData(favList);
        adapter.getFilter().filter(searchEditText.getText().toString());
        favAdapter.getFilter().filter(searchEditText.getText().toString());
    }

    private void addNewContactData(){
        Intent add_contact = new Intent();
        add_contact.setClass(getActivity(), D_1_AddEditNewContacts.class);
        // Adding and editing share request code 5555; onActivityResult hands every code to
        // ContactFunction without checking it.
        startActivityForResult(add_contact, 5555);
    }

    private void editContact(String id){
        Intent add_contact = new Intent();
        add_contact.setClass(getActivity(), D_1_AddEditNewContacts.class);
        Log.d(TAG, "Intent id: " + id);
        // The "id" extra is what separates an edit from an add, since addNewContactData starts the
        // same activity without it.
        add_contact.putExtra("id", id);
        startActivityForResult(add_contact, 5555);
    }

    private void addHeader(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(R.layout.d_0_header_view, null);

        TextView headerName = headerView.findViewById(R.id.header);
        headerName.setText(getString(R.string.d_0_contacts_myfavorite_header));
        favoriteListView.addHeaderView(headerView);

        View headerView2 = inflater.inflate(R.layout.d_0_header_view, null);
        TextView headerName2 = headerView2.findViewById(R.id.header);
        headerName2.setText(getString(R.string.d_0_contacts_otheruser_header));
        otherListView.addHeaderView(headerView2);

        // Applied once the headers exist, and again after every filter result, so each list's
        // height follows its current rows.
        SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(favoriteListView);
        SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(otherListView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        ContactFunction.getInstance().setmContext(getContext());
        // Redraws both lists from their current filtered data without re-querying Realm.
        favAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.d_0_contacts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item starts the add-contact flow, whichever item was selected.
        addNewContactData();
        return super.onOptionsItemSelected(item);
    }

    /**
     * contactList holds the full data and filterList the rows shown. setData points both at the
     * same list, and only a filter result replaces filterList, so filtering always starts from the
     * full list.
     */
    private class ListItemAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater myInflater;

        private List<ContactRealmObject> filterList;
        private List<ContactRealmObject> contactList;
        private final RequestManager glide;
        /**
         * Kept so publishResults can resize the list it belongs to.
         */
        private ListView listView;
        private D0OnListItemInfoIconClickCallback listener;

        ListItemAdapter(RequestManager glide, ListView listView, List<ContactRealmObject> filterList){
            this.myInflater = LayoutInflater.from(getContext());
            this.glide = glide;
            this.listView = listView;
            setData(filterList);
        }

        public void setData(List<ContactRealmObject> list) {
            this.filterList = list;
            this.contactList = list;
        }

        public void setListener(D0OnListItemInfoIconClickCallback listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Count, items and ids all come from filterList, so positions are positions within the
            // current search result.
            return filterList.size();
        }

        @Override
        public Object getItem(int position) {
            return filterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip findViewById.
         */
        private class Holder{
            TextView contactNameTxw;
            TextView phoneNumberTxw;
            private CircleImageView profileImg;
            private TextView profileTxw;
            private LinearLayout editLayout;

            private Holder(TextView contactName, TextView phoneNumber, CircleImageView profileImg, TextView profileTxw, LinearLayout editLayout){
                this.contactNameTxw = contactName;
                this.phoneNumberTxw = phoneNumber;
                this.profileImg = profileImg;
                this.profileTxw = profileTxw;
                this.editLayout = editLayout;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if(convertView == null){
                convertView = myInflater.inflate(R.layout.d_0_custom_listview, null);
                holder = new Holder(convertView.findViewById(R.id.d_customlistview_Contact),
                        convertView.findViewById(R.id.d_customlistview_PhoneNumber),
                        convertView.findViewById(R.id.d_customlistview_profile_img),
                        convertView.findViewById(R.id.d_0_contactdialog_profile_txw),
                        convertView.findViewById(R.id.edit_icon));
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            ContactRealmObject contactRealmObject = filterList.get(position);
            String contactName = contactRealmObject.getContactName();
            // A contact whose name equals its number is treated as unnamed, so the name field
            // shows the number in the same short format as the number field.
            if(contactName.equals(contactRealmObject.getPhoneNum())){
                holder.contactNameTxw.setText(MyPhoneNumberUtil.INSTANCE.formatToShortType(contactName));
            } else {
                holder.contactNameTxw.setText(contactName);
            }

            holder.phoneNumberTxw.setText(
                    MyPhoneNumberUtil.INSTANCE.formatToShortType(contactRealmObject.getPhoneNum()));

            String imageURL = contactRealmObject.getImageURL();
            Log.d(TAG, "imageURL: '" + imageURL + "'");
            // Only URLs starting with "//" count as images; they are loaded by Glide with "https:"
            // put in front. Anything else, including null, shows the name's first letter on a
            // plain color, which needs a non-empty name.
            if (imageURL == null || !imageURL.startsWith("//")) {
                holder.profileTxw.setText(contactName.substring(0, 1));
                holder.profileImg.setImageResource(R.color.DarkThemeColor);
            } else {
                holder.profileTxw.setText("");
                glide.load("https:" + imageURL).into(holder.profileImg);
            }

            // The listener is set on every bind so a recycled row always reports the contact it
            // currently shows.
            holder.editLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onListItemInfoIconClick(contactRealmObject);
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Android runs performFiltering on a worker thread
            // and publishResults on the UI thread, which is where filterList is swapped.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterList = (List<ContactRealmObject>)results.values;
                    notifyDataSetChanged();
                    SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(listView);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Matching is a lowercase substring test on name or number, so an empty query
                    // keeps every contact. For example, "an" matches a contact named "Anna".
                    String query = constraint.toString().toLowerCase();
                    FilterResults results = new FilterResults();

                    List<ContactRealmObject> finalList = new ArrayList<>();
                    for(ContactRealmObject object:contactList){
                        String name = object.getContactName();
                        String phoneNum = object.getPhoneNum();

                        if(name.toLowerCase().contains(query) || phoneNum.toLowerCase().contains(query)){
                            finalList.add(object);
                        }
                    }
                    results.values = finalList;
                    return results;
                }
            };
        }
    }
}
