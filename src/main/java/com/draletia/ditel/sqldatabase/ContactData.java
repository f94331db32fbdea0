/*
 * Maps ContactBean objects to rows of the SQLite Contacts table and back. The constructor takes
 * the shared database from DBHelper.getDatabase, and every method runs against it. insert and
 * update copy all thirteen bean fields into ContentValues keyed by the column constants. get,
 * getAll and getRecord rebuild beans from cursors by column position. CREATE_TABLE fixes that
 * column order, so the constants, the table definition and the index reads in getRecord must
 * change together.
 */
package com.draletia.ditel.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draletia.ditel.entity.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactData {

    private static final String TAG = "ContactData";

    public final static String TABLE_NAME = "Contacts";
    public final static String KEY_ID = "_id";
    public final static String DEVICEID = "deviceId";
    public final static String FRIENDDEVICEID = "friendDeviceId";
    public final static String STATE = "state";
    public final static String APPROVED_AT = "approvedAt";
    public final static String CREATED_AT = "createdAt";
    public final static String UPDATED_AT = "updatedAt";

    public final static String CONTACTNAME = "contactName";
    public final static String PHONENUM = "phoneNum";
    public final static String ISFAVORITE = "isFavorite";
    public final static String ACTIONMODE = "actionMode";
    public final static String FRIEND_AVATAR_URL = "friend_avatar_url";
    public final static String FRIEND_AVATAR_FILEPATH = "friend_avatar_filepath";

    /**
     * No column is declared a primary key, so the schema does not reject two rows with the same
     * _id; only the first seven columns are NOT NULL.
     */
    public final static String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ID + " INTEGER NOT NULL, " +
                    DEVICEID + " INTEGER NOT NULL, " +
                    FRIENDDEVICEID + " INTEGER NOT NULL, " +
                    STATE + " TEXT NOT NULL, " +
                    APPROVED_AT + " INTEGER NOT NULL, " +
                    CREATED_AT + " INTEGER NOT NULL, " +
                    UPDATED_AT + " INTEGER NOT NULL, " +
                    CONTACTNAME + " TEXT, " +
                    PHONENUM + " INTEGER, " +
                    ISFAVORITE + " INTEGER, " +
                    ACTIONMODE + " TEXT, " +
                    FRIEND_AVATAR_URL + " TEXT, " +
                    FRIEND_AVATAR_FILEPATH + " TEXT" + ")";

    /**
     * Points at the one connection DBHelper caches, so every ContactData instance shares it.
     */
    private SQLiteDatabase db;

    public ContactData(Context context) {
        db = DBHelper.getDatabase(context);
    }

    /**
     * Closes the shared connection itself, so ContactData objects created earlier keep a closed
     * handle; a ContactData built afterwards gets a reopened one through DBHelper.getDatabase.
     */
    public void close() {
        db.close();
    }

    /**
     * The bean comes back as passed in; the row id db.insert produces is not read back, so the
     * bean's own id is what later get, update and delete calls match on.
     */
    public ContactBean insert(ContactBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, bean.getId());
        cv.put(DEVICEID, bean.getDeviceId());
        cv.put(FRIENDDEVICEID, bean.getFriendDeviceId());
        cv.put(STATE, bean.getState());
        cv.put(APPROVED_AT, bean.getApprovedAt());
        cv.put(CREATED_AT, bean.getCreatedAt());
        cv.put(UPDATED_AT, bean.getUpdatedAt());
        cv.put(CONTACTNAME, bean.getContactName());
        cv.put(PHONENUM, bean.getPhoneNum());
        cv.put(ISFAVORITE, bean.isFavorite());
        cv.put(ACTIONMODE, bean.getActionMode());
        cv.put(FRIEND_AVATAR_URL, bean.getImageURL());
        cv.put(FRIEND_AVATAR_FILEPATH, bean.getImageFilePath());

        // call insert function to save in database
        db.insert(TABLE_NAME, null, cv);

        // return contactBean
        return bean;
    }

    /**
     * Overwrites every column, _id included, of the rows whose _id equals the bean's id; returns
     * true when at least one row changed and false when none matched.
     */
    public boolean update(ContactBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, bean.getId());
        cv.put(DEVICEID, bean.getDeviceId());
        cv.put(FRIENDDEVICEID, bean.getFriendDeviceId());
        cv.put(STATE, bean.getState());
        cv.put(APPROVED_AT, bean.getApprovedAt());
        cv.put(CREATED_AT, bean.getCreatedAt());
        cv.put(UPDATED_AT, bean.getUpdatedAt());
        cv.put(CONTACTNAME, bean.getContactName());
        cv.put(PHONENUM, bean.getPhoneNum());
        cv.put(ISFAVORITE, bean.isFavorite());
        cv.put(ACTIONMODE, bean.getActionMode());
        cv.put(FRIEND_AVATAR_URL, bean.getImageURL());
        cv.put(FRIEND_AVATAR_FILEPATH, bean.getImageFilePath());

        // the id is bound as an argument instead of being concatenated into the SQL
        String key = KEY_ID + "=?";
        return db.update(TABLE_NAME, cv, key, new String[]{String.valueOf(bean.getId())}) > 0;
    }

    /**
     * Removes the rows whose _id equals id; true if any row went, false when the id matches
     * nothing.
     */
    public boolean delete(long id) {
        String where = KEY_ID + "=" + id;
        return db.delete(TABLE_NAME, where , null) > 0;
    }

    /**
     * Passing null columns selects every column in table order, which getRecord's positional reads
     * rely on; an empty table yields an empty list, not null.
     */
    public List<ContactBean> getAll() {
        List<ContactBean> result = new ArrayList<>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns null when no row has this id.
     */
    public ContactBean get(long id) {
        ContactBean contactBean;

        // build conditions
        String where = KEY_ID + "=" + id;

        // execute query
        Cursor result = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);

        // get return content
        if (result.moveToFirst()) {
            contactBean = getRecord(result);
        } else  {
            // no result, return null
            contactBean = null;
        }

        result.close();
        return contactBean;
    }

    /**
     * The caller must already have moved the cursor onto a row and selected all columns in table
     * order, as get and getAll do.
     */
    public ContactBean getRecord(Cursor cursor) {
        // column indexes follow the column order of the Contacts table
        ContactBean contactBean = new ContactBean();
        contactBean.setId(cursor.getString(0));
        contactBean.setDeviceId(cursor.getString(1));
        contactBean.setFriendDeviceId(cursor.getString(2));
        contactBean.setState(cursor.getString(3));
        contactBean.setApprovedAt(cursor.getString(4));
        contactBean.setCreatedAt(cursor.getString(5));
        contactBean.setUpdatedAt(cursor.getString(6));
        contactBean.setContactName(cursor.getString(7));
        contactBean.setPhoneNum(cursor.getString(8));
        // The favorite flag is stored as an integer; integerToBoolean turns 1 into true and any
        // other value, such as 0, into false.
        contactBean.setFavorite(integerToBoolean(cursor.getInt(9)));
        contactBean.setActionMode(cursor.getInt(10));
        contactBean.setImageURL(cursor.getString(11));
        contactBean.setImageFilePath(cursor.getString(12));

        return contactBean;
    }

    /**
     * COUNT(*) returns one row holding the number of rows, so the first moveToNext reads it;
     * result stays 0 only if no row comes back.
     */
    public int getCount() {
        int result = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);

        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        return result;
    }

    private boolean integerToBoolean(int anInteger) {
        return anInteger == 1;
    }
}
