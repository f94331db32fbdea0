/*
 * Lets the user add a new contact or edit an existing Realm contact record, and hands the outcome
 * back to the caller as a result code plus name and number extras on the launching intent.
 * getIntentData decides add versus edit from whether an "id" extra is present and pre-fills the
 * form from the Realm record. The confirm button runs checkEditData, which validates the number
 * through getInputPhoneNumber and rejects duplicates through isExistContact. A favorite change on
 * an existing record is written to Realm directly, while name and number changes are only
 * returned. Back and the toolbar arrow both return CONTACT_NOCHANGE.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.util.MyPhoneNumberUtil;

import io.realm.Realm;
import io.realm.RealmResults;

public class D_1_AddEditNewContacts extends AppCompatActivity {

    public static final String TAG = D_1_AddEditNewContacts.class.getName();
    /**
     * CONTACT_EDIT is 0, the same as the default resultCode in checkEditData. An edited existing
     * contact with a changed name or number is therefore reported with this value.
     */
    public static final int CONTACT_EDIT = 0;
    /**
     * The result codes are distinct powers of two (1, 2, 4), apart from CONTACT_EDIT, which is 0.
     */
    public static final int CONTACT_ADD_WITHOUT_FAVORITE = 0x1;
    public static final int CONTACT_NOCHANGE = 0x2;
    public static final int CONTACT_ADD_WITH_FAVORITE = 0x4;

    private Realm myRealm;
    private Toolbar mToolbar;
    private TextView subTitleTxw;
    private EditText contactNameEdit, contactNumberEdit;
    private Switch addFavoriteSwitch;
    private Button confirmBtn;
    private ProgressDialog progressDialog;

    /**
     * Set by getIntentData: true when there are no extras or no "id" extra; it selects the add or
     * edit branch in checkEditData.
     */
    private boolean isNewContact = false;
    private String id;
    /**
     * The former* values are loaded once from the intent or record, and the after* values are read
     * at confirm time; checkEditData compares the two sets to pick the result code.
     */
    private String formerContactName, formerContactNumber, afterContactName, afterContactNumber;
    private boolean formerIsFavorite, afterIsFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_1_addeditnewcontacts);
        initialView();
        getIntentData();
        onClickListener();
    }

    @Override
    public void onBackPressed() {
        // Reports no change and returns the launching intent as it was, with no new extras.
        setResult(CONTACT_NOCHANGE, getIntent());
        finish();
        super.onBackPressed();
    }

    private void initialView() {
        // Opened before getIntentData runs, because that method queries this instance for the
        // edited record.
        myRealm = Realm.getDefaultInstance();
        mToolbar = findViewById(R.id.d_1_addeditnewcontacts_toolbar);
        subTitleTxw = findViewById(R.id.d_1_addeditnewcontacts_toolbar_txw);
        contactNameEdit = findViewById(R.id.d_1_addeditnewcontacts_contactname_edit);
        contactNumberEdit = findViewById(R.id.d_1_addeditnewcontacts_contactnumber_edit);
        addFavoriteSwitch = findViewById(R.id.d_1_addeditnewcontacts_addfavorite_siwtch);
        confirmBtn = findViewById(R.id.d_1_addeditnewcontacts_confirm_btn);

        mToolbar.setTitle("");
        subTitleTxw.setText(getString(R.string.d_1_addeditnewcontacts_title));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_left_arrow);

        mToolbar.setNavigationOnClickListener((v) -> {
            setResult(CONTACT_NOCHANGE, getIntent());
            finish();
        });
    }

    private void onClickListener() {
        confirmBtn.setOnClickListener((v) -> checkEditData());
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        id = "";
        formerContactName = formerContactNumber = "";
        formerIsFavorite = false;

        if (bundle != null) {
            // An "id" extra means edit mode; any other extras, or none at all, mean add mode.
            isNewContact = !bundle.containsKey("id");
            String phoneNumber = bundle.getString("phoneNumber", "");
            // A non-empty phoneNumber extra pre-fills the number field and makes it non-editable
            // (TYPE_NULL). In edit mode, the record's own number then replaces it.
            if (!phoneNumber.isEmpty()){
                contactNumberEdit.setInputType(InputType.TYPE_NULL);
                formerContactNumber = phoneNumber;
            }
            if (!isNewContact) {
                id = bundle.getString("id");
                ContactRealmObject obj = myRealm.where(ContactRealmObject.class)
                        .equalTo("id", id)
                        .findFirst();

                if (obj != null) {
                    formerContactName = obj.getContactName();
                    formerContactNumber = obj.getPhoneNum();
                    formerIsFavorite = obj.isFavorite();
                    Log.d(TAG, "formerContactName: " + formerContactName +
                            "\nformerContactNumber: " + formerContactNumber +
                            "\nformerIsFavorite: " + formerIsFavorite);

                    // A stored name equal to the number is how checkEditData saves an empty name,
                    // so it is shown blank again. Example: name "0912..." and number "0912..."
                    // display an empty name field.
                    if (formerContactName.equals(formerContactNumber)){
                        formerContactName = "";
                    }
                }
            }
        } else {
            isNewContact = true;
        }

        contactNameEdit.setText(formerContactName);
        // The number is shown in short form; getInputPhoneNumber converts it back to long form
        // before any comparison.
        contactNumberEdit.setText(MyPhoneNumberUtil.INSTANCE.formatToShortType(formerContactNumber));
        addFavoriteSwitch.setChecked(formerIsFavorite);
    }

    /**
     * Returns "" after showing a toast for empty input, an invalid number, or the user's own saved
     * number; otherwise it returns the long-form number.
     */
    private String getInputPhoneNumber() {
        String inputNumber = contactNumberEdit.getText().toString();
        if (inputNumber.isEmpty()) {
            Toast.makeText(this, getString(R.string.a_0_enter_the_number), Toast.LENGTH_SHORT).show();
            return "";
        } else if (!MyPhoneNumberUtil.INSTANCE.isValidNumberForTaiwan(inputNumber)) {
            Toast.makeText(this, getString(R.string.a_0_enter_error_number), Toast.LENGTH_SHORT).show();
            return "";
        } else {
            String myPhoneNumber = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberLong();
            String inputPhoneNumber = MyPhoneNumberUtil.INSTANCE.formatToLongType(inputNumber);
            Log.d(TAG, "inputPhoneNumber: " + inputPhoneNumber);
            Log.d(TAG, "myPhoneNumber: " + myPhoneNumber);

            if (inputPhoneNumber.equals(myPhoneNumber)) {
                Toast.makeText(this, getString(R.string.a_0_error_must_other_number), Toast.LENGTH_SHORT).show();
                return "";
            } else {
                return inputPhoneNumber;
            }
        }
    }

    /**
     * Exact string match against all records, favorites included.
     */
    private boolean isExistContact(String phoneNumber) {
        RealmResults<ContactRealmObject> objects = myRealm.where(ContactRealmObject.class)
                .findAll();

        for (ContactRealmObject obj : objects) {
            Log.d(TAG, "#" + obj.getId() +
                    "\n  name: " + obj.getContactName() +
                    "\n  phone: " + obj.getPhoneNum());

            if (phoneNumber.equals(obj.getPhoneNum())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validation and duplicate checks run in order; only input that passes both ends the activity
     * with a result.
     */
    private void checkEditData() {
        afterContactNumber = getInputPhoneNumber();
        boolean isExist = isExistContact(afterContactNumber);
        int resultCode = 0;

        if (afterContactNumber.isEmpty()) {
            return;
        } else if (isExist &&
                (isNewContact || !formerContactNumber.equals(afterContactNumber))) {
            Toast.makeText(this, "此電話號碼已存在", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = getIntent();

            afterContactName = contactNameEdit.getText().toString();
            afterIsFavorite = addFavoriteSwitch.isChecked();

            // For a new contact, the favorite switch picks the code: on gives 4
            // (CONTACT_ADD_WITH_FAVORITE), off gives 1.
            if (isNewContact) {
                if (afterIsFavorite) {
                    resultCode = CONTACT_ADD_WITH_FAVORITE;
                } else {
                    resultCode = CONTACT_ADD_WITHOUT_FAVORITE;
                }
                // An empty name defaults to the long-form number, which getIntentData later shows
                // as blank.
                if (afterContactName.isEmpty()) {
                    afterContactName = MyPhoneNumberUtil.INSTANCE.formatToLongType(afterContactNumber);
                }
                intent.putExtra("afterContactName", afterContactName);
                intent.putExtra("afterContactNumber", afterContactNumber);
            } else {
                // The favorite state is written to Realm here rather than returned, so a
                // favorite-only edit still ends with CONTACT_NOCHANGE.
                if (formerIsFavorite != afterIsFavorite) {
                    changeFavorite();
                }
                // Because formerContactName was blanked when it equalled the number, leaving the
                // name empty compares "" to "" and counts as unchanged.
                if (formerContactName.equals(afterContactName) &&
                        formerContactNumber.equals(afterContactNumber)) {
                    resultCode = CONTACT_NOCHANGE;
                } else {
                    if (afterContactName.isEmpty()) {
                        afterContactName = MyPhoneNumberUtil.INSTANCE.formatToLongType(afterContactNumber);
                    }
                    intent.putExtra("afterContactName", afterContactName);
                    intent.putExtra("afterContactNumber", afterContactNumber);
                }
            }

            Log.d(TAG, "isNewContact: " + isNewContact +
                    "\nformerContactName: " + formerContactName + ", afterContactName: " + afterContactName +
                    "\nformerContactNumber: " + formerContactNumber + ", afterContactNumber: " + afterContactNumber +
                    "\nformerIsFavorite: " + formerIsFavorite + ", afterIsFavorite: " + afterIsFavorite);


            // The extras are added to the launching intent itself, which is then handed back as
            // the result data.
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * Flips the stored value instead of setting afterIsFavorite, so it matches the switch only
     * while the record still holds formerIsFavorite. The write must happen inside a Realm
     * transaction.
     */
    private void changeFavorite() {
        ContactRealmObject obj = myRealm.where(ContactRealmObject.class)
                .equalTo("id", id)
                .findFirst();
        if (obj != null) {
            myRealm.beginTransaction();
            obj.setFavorite(!obj.isFavorite());
            myRealm.commitTransaction();
        }
    }
}
