/*
 * Shows two check-box lists of contacts read from Realm, favourites and the rest, and lets the
 * user pick one contact to send a bottle letter to. Both lists use ListItemAdapter and report box
 * changes to onListItemClick. That method holds one selection across both lists in checkButton and
 * selectedRealmObject, and the ignoreOnChanged flag keeps programmatic unchecking from being
 * reported back. Typing in the search box filters both adapters by name. Any menu item opens
 * G_2_BottleLetter_gift with the selected number. While the activity lives, a Handler calls
 * ContactFunction's getAllContactsFromHandler every DELAY_TIME milliseconds.
 */
package com.draletia.ditel.tabfragmaent

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletia.ditel.R
import com.draletia.ditel.contactdata.ContactFunction
import com.draletia.ditel.contactdata.IG11OnListItemClickCallback
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat
import com.draletia.ditel.realmobject.ContactRealmObject
import com.draletia.ditel.util.ActivityManager
import com.draletia.ditel.util.SetListViewHeightBasedOnChildren

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.Realm

class G_1_1_BottleLetter_Select_Designation : AppCompatActivity(), IG11OnListItemClickCallback {

    private lateinit var mToolbar: Toolbar
    private lateinit var searchEditText: EditText
    private lateinit var favoriteListView: ListView
    private lateinit var otherListView: ListView
    private lateinit var adapter: ListItemAdapter
    private lateinit var favAdapter: ListItemAdapter

    /**
     * Check box that currently shows the selection, or null when nothing is selected; it changes
     * together with selectedRealmObject so that a new pick can uncheck the old box.
     */
    private var checkButton: CompoundButton? = null
    private lateinit var favList: List<ContactRealmObject>
    private lateinit var contactsWithoutFavList: List<ContactRealmObject>
    private var selectedRealmObject: ContactRealmObject? = null
    private lateinit var selectList: List<ContactRealmObject>
    private var myRealm: Realm? = null
    private val handler = Handler()
    /**
     * Shared with the inner adapters: while true, their check-box listeners do not call
     * onListItemClick, so setting isChecked in code is not taken as a user choice.
     */
    var ignoreOnChanged = false
    private val TAG: String = G_1_1_BottleLetter_Select_Designation::class.java.simpleName
    private val DELAY_TIME: Long = 5000
    /**
     * Posts itself again after each run, so the refresh repeats every 5000 ms until onDestroy
     * removes it.
     */
    private val getData = object : Runnable {
        override fun run() {
            ContactFunction.getInstance().getAllContactsFromHandler()
            handler.postDelayed(this,DELAY_TIME)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g_1_1_bottle_letter_select_designation)
        ActivityManager.addActivity(this)
        // Must be set before initialView, because createContentView queries myRealm with !!.
        myRealm = Realm.getDefaultInstance()
        // 將 Context 設給 contactFunction
        ContactFunction.getInstance().setmContext(applicationContext)
        initialView()
    }

    override fun onResume() {
        super.onResume()
        ContactFunction.getInstance().setmContext(applicationContext)
        // Rebinding the rows makes each box match selectedRealmObject again when the user returns
        // from the gift screen.
        favAdapter.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the self-reposting getData runnable would keep running after the activity
        // is gone.
        handler.removeCallbacks(getData)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.g_1_2_2_select_designation, menu)
        return true
    }

    /**
     * Every menu item goes through this check: with no selection only a toast is shown, otherwise
     * the selected contact's phone number and mode "designation" go to the gift screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (selectedRealmObject != null) {
            val intent= Intent().setClass(applicationContext,G_2_BottleLetter_gift::class.java)
            intent.putExtra("number",selectedRealmObject!!.phoneNum)
            intent.putExtra("mode","designation")
            startActivity(intent)
        }else{
            Toast.makeText(this,"請選擇您要贈送的對象", Toast.LENGTH_SHORT).show()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Single-selection logic. Unchecking the selected box clears the selection. Checking another
     * box first unchecks the old one with ignoreOnChanged set, so the old box's listener does not
     * call back in here, and then records the new box and contact. Checking the already selected
     * box again changes nothing.
     */
    override fun onListItemClick(buttonView: CompoundButton, isChecked: Boolean, realmObject: ContactRealmObject) {
        Log.d(TAG,"buttonView: $buttonView, isChecked: $isChecked")
        if (buttonView == checkButton){
            if (!isChecked){
                checkButton = null
                selectedRealmObject = null
            }
        }else{
            if (checkButton != null){
                ignoreOnChanged = true
                checkButton!!.isChecked = false
                ignoreOnChanged = false
            }
            checkButton = buttonView
            selectedRealmObject = realmObject
        }
    }

    private fun initialView() {
        // Empty placeholders; createContentView replaces favList and contactsWithoutFavList with
        // the query results.
        favList = ArrayList()
        contactsWithoutFavList = ArrayList()
        selectList = java.util.ArrayList()
        mToolbar = findViewById(R.id.g_1_1_bottle_letter_toolbar)
        searchEditText = findViewById(R.id.g_search_contact_edtext)
        mToolbar = findViewById(R.id.g_1_1_bottle_letter_toolbar)
        favoriteListView = findViewById(R.id.d_contacts_listview_group)
        otherListView = findViewById(R.id.d_contacts_listview_contacts_name)
        // The first contact refresh runs one DELAY_TIME after creation, not at once.
        handler.postDelayed(getData,DELAY_TIME)
        //toolbar start
        setSupportActionBar(mToolbar)
        supportActionBar!!.title = ""
        createContentView()
    }

    private fun createContentView() {
        // copyFromRealm returns unmanaged copies, so each list is a fixed snapshot taken here.
        // Selection works on these copies, and the adapters compare rows against
        // selectedRealmObject.
        favList = myRealm!!.copyFromRealm(myRealm!!.where(ContactRealmObject::class.java)
                .equalTo("isFavorite", true).findAll())
        contactsWithoutFavList = myRealm!!.copyFromRealm(myRealm!!.where(ContactRealmObject::class.java)
                .equalTo("isFavorite", false).findAll())
        adapter = ListItemAdapter(Glide.with(this), otherListView,contactsWithoutFavList)
        adapter.setListener(this)
        otherListView.adapter = adapter
        favAdapter = ListItemAdapter(Glide.with(this), favoriteListView,favList)
        favAdapter.setListener(this)
        favoriteListView.adapter = favAdapter
        searchEditText.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The same text goes to both adapters, so a search narrows the favourite and the other
            // list together.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter.filter.filter(s.toString())
                favAdapter.filter.filter(s.toString())
            }
        })
        addHeader()
    }

    /**
     * Header views are counted in the list height, so the heights are measured only after both
     * headers are added.
     */
    private fun addHeader() {
        val inflater = LayoutInflater.from(applicationContext)
        var view = inflater.inflate(R.layout.d_0_header_view, null)
        view.findViewById<TextView>(R.id.header).text = getString(R.string.d_0_contacts_myfavorite_header)
        favoriteListView.addHeaderView(view)

        view = inflater.inflate(R.layout.d_0_header_view, null)
        view.findViewById<TextView>(R.id.header).text = getString(R.string.d_0_contacts_otheruser_header)
        otherListView.addHeaderView(view)

        SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(favoriteListView)
        SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(otherListView)
    }



    /**
     * Shows contactList through filterList: contactList stays the full source, and filterList
     * holds what the last filter pass kept. listView is stored so its height can be measured again
     * after filtering.
     */
    internal inner class ListItemAdapter(private val glide: RequestManager, val listView: ListView, val contactList: List<ContactRealmObject>?) : BaseAdapter(), Filterable {
        private val myInflater: LayoutInflater = LayoutInflater.from(applicationContext)
        private var listener: IG11OnListItemClickCallback? = null
        var filterList: List<ContactRealmObject>? = contactList

        fun setListener(listener: IG11OnListItemClickCallback) {
            this.listener = listener
        }

        override fun getCount(): Int {
            return filterList!!.size
        }

        override fun getItem(position: Int): ContactRealmObject {
            return filterList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled through the Holder stored in view.tag, so every bind has to reset the
         * text, image, check state and listener from the current contact.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var view = view
            val holder: Holder
            if (view == null) {
                view = myInflater.inflate(R.layout.g_1_1_custom_listview, null)
                holder = Holder(
                        view!!.findViewById<ConstraintLayout>(R.id.item_clayout),
                        view.findViewById<TextView>(R.id.g_1_1_custom_item_contact_name),
                        view.findViewById<CheckBox>(R.id.g_1_1_custom_item_check_box),
                        view.findViewById<CircleImageView>(R.id.g_1_1_custom_item_profile_img),
                        view.findViewById<TextView>(R.id.g_1_1_custom_item_profile_txw)
                )
                view.tag = holder
            } else {
                holder = view.tag as Holder
            }
            val realmObject = filterList!![position]

            // INFO: 連絡人名字
            var contactName = realmObject.contactName.orEmpty()
            holder.contactNameTxw.text = PhoneNumberDataFormat.checkOutputNumber(contactName)

            // INFO: 連絡人照片
            val imageURL = realmObject.imageURL
            Log.d(TAG, "imageURL: '$imageURL', contactName: '$contactName'")
            // An imageURL that begins with "//" has no scheme, so "https:" is put in front. Any
            // other value, including null, falls back to a letter avatar.
            if (imageURL != null && imageURL.startsWith("//")) {
                // 如果連絡人有資訊的話，就依照 contactRealmObject 上的連結去取得照片
                holder.profileTxw.text = ""
                glide.load("https:$imageURL")
                        .into(holder.profileImg)
            } else {
                // 如果沒有連絡人照片，那就用連絡人名字的第一個字為預設的文字大頭貼
                contactName = contactName.take(1)
                holder.profileTxw.text = contactName
                holder.profileImg.setImageResource(R.color.DarkThemeColor)
            }
            // A reused row's box shows whether this row's contact is the selected one, without
            // reporting the change; checkButton follows the selected contact's box.
            ignoreOnChanged = true
            holder.checkBox.isChecked = realmObject == selectedRealmObject
            ignoreOnChanged = false
            // Without the else branch, a recycled box that used to show the selection would still
            // be checkButton, and a later pick would uncheck whatever contact that box now shows.
            if (holder.checkBox.isChecked) checkButton = holder.checkBox else if (checkButton == holder.checkBox) checkButton = null
            // Row clicks are consumed; selection goes through the check box
            holder.itemCLayout.setOnClickListener { }
            // The listener is replaced on every bind, so it always reports the contact the row
            // shows now, not the contact it showed before recycling.
            holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                // Unchecking the previous selection programmatically must not be reported back
                if (!ignoreOnChanged) {
                    listener?.onListItemClick(buttonView, isChecked, realmObject)
                }
            }
            return view
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    val keyword = constraint?.toString() ?: ""
                    // An empty or null constraint restores the full list.
                    val filtered = if (keyword.isEmpty()) {
                        contactList
                    } else {
                        // Matching ignores case and looks anywhere in the name, so "an" keeps
                        // "Anna" and "Dan". Contacts with a null name never match.
                        contactList?.filter { it.contactName?.contains(keyword, true) == true }
                    }
                    results.values = filtered
                    results.count = filtered?.size ?: 0
                    return results
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    // filterList is swapped only here, on the UI thread, and the row count follows
                    // it.
                    filterList = results.values as List<ContactRealmObject>?
                    notifyDataSetChanged()
                    // The list's height is measured again because the number of rows, and so the
                    // height they need, may have changed.
                    SetListViewHeightBasedOnChildren.SetListViewHeightBasedOnChildren(listView)
                }
            }
        }

        /**
         * Caches the row's child views, found once when the row is inflated.
         */
        inner class Holder(val itemCLayout: ConstraintLayout, val contactNameTxw: TextView, val checkBox: CheckBox, val profileImg: CircleImageView, val profileTxw: TextView)}
}
