/*
 * Keeps the contact list in SQLite through the shared DbOpenHelper. readUser turns each row into
 * an EaseUser and toValues turns an EaseUser back into a row, so the two must cover the same
 * columns. A contact can be found by its chat user name or by its server id, and getEaseUser and
 * getUserByUserId share queryUser for both. searchUser matches on nickname or remark and converts
 * the hits to UserBean. When the database is not open, each method skips its work and returns an
 * empty collection or null.
 */
package com.lordefen.hongmu.chat.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.common.DbOpenHelper;
import com.lordefen.hongmu.common.MyApplication;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The contacts in table "uers", keyed by the chat user name; user_id is the server's id of the
 * same user.
 */
public class UserDao {
    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
    public static final String COLUMN_NAME_NATIVE_PATH = "nativePath";
    public static final String COLUMN_NAME_REMARK = "remark";
    public static final String COLUMN_NAME_IS_FAVORITE = "is_favorite";

    /**
     * Shared helper from DbOpenHelper.getInstance, asked for a database on every call.
     */
    private DbOpenHelper helper;

    /**
     * The no-argument form uses the application context from MyApplication.
     */
    public UserDao() {
        this(MyApplication.getContext());
    }

    public UserDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    public Map<String, EaseUser> getContactList() {
        // Keyed by username, so a later row with the same username overwrites an earlier one in
        // the map.
        Map<String, EaseUser> users = new Hashtable<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                EaseUser user = readUser(cursor);
                users.put(user.getUsername(), user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * Replaces all stored contacts with the given ones.
     */
    public void saveContactList(List<EaseUser> contacts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            // Deleting all rows first drops every contact that is absent from the new list; an
            // empty list leaves the table empty.
            db.delete(TABLE_NAME, null, null);
            for (EaseUser user : contacts) {
                // replace inserts the row, or overwrites an existing row that conflicts with it on
                // a unique key.
                db.replace(TABLE_NAME, null, toValues(user));
            }
        }
    }

    public void saveContact(EaseUser user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.replace(TABLE_NAME, null, toValues(user));
        }
    }

    /**
     * Deletes the contact whose user name or server id is userId.
     */
    public void deleteContact(String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            // Both placeholders are bound to the same value, so a match on either column deletes
            // the row.
            db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ? or " + COLUMN_NAME_USER_ID + " = ?",
                    new String[]{userId, userId});
        }
    }

    /**
     * Changes only the columns present in values, on the row whose username matches.
     */
    public void updateUser(String username, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{username});
        }
    }

    /**
     * The contact with this chat user name, or null.
     */
    public EaseUser getEaseUser(String username) {
        return queryUser(COLUMN_NAME_ID, username);
    }

    /**
     * The contact with this server id, or null.
     */
    public EaseUser getUserByUserId(String userId) {
        return queryUser(COLUMN_NAME_USER_ID, userId);
    }

    /**
     * Contacts whose nickname or remark contains the text. nickName is the remark when there is
     * one, name the nickname.
     */
    public List<UserBean> searchUser(String text) {
        List<UserBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // Wrapping the text in % on both sides lets it match anywhere: "li" matches the
            // nickname "Alice". A % or _ inside the text also acts as a wildcard.
            String like = "%" + text + "%";
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_NICK
                    + " like ? or " + COLUMN_NAME_REMARK + " like ?", new String[]{like, like});
            while (cursor.moveToNext()) {
                EaseUser user = readUser(cursor);
                UserBean bean = new UserBean();
                bean.setId(user.getId());
                bean.setHuanxin_user(user.getUsername());
                bean.setAvatar(user.getAvatar());
                bean.setName(user.getNickname());
                bean.setRemark(user.getRemark());
                // The remark wins when it is non-empty: remark "Mom" with nickname "Ann" gives
                // nickName "Mom", while a contact with no remark shows "Ann".
                bean.setNickName(TextUtils.isEmpty(user.getRemark()) ? user.getNickname() : user.getRemark());
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * column is pasted into the SQL and must be one of the column constants; only value is bound.
     * When several rows match, the first one the cursor returns is used.
     */
    private EaseUser queryUser(String column, String value) {
        EaseUser user = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + column + " = ?",
                    new String[]{value});
            if (cursor.moveToFirst()) {
                user = readUser(cursor);
            }
            cursor.close();
        }
        return user;
    }

    private EaseUser readUser(Cursor cursor) {
        // The username goes to the constructor; every other field is set afterwards by column
        // name.
        EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
        user.setId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
        user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
        user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
        user.setUpdate_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPDATE_TIME)));
        user.setNativeString(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NATIVE_PATH)));
        user.setRemark(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMARK)));
        user.setIsFavorite(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_FAVORITE)));
        return user;
    }

    /**
     * Puts every column, including null fields, so saving an EaseUser overwrites all of that
     * contact's stored values.
     */
    private ContentValues toValues(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_USER_ID, user.getId());
        values.put(COLUMN_NAME_NICK, user.getNickname());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(COLUMN_NAME_UPDATE_TIME, user.getUpdate_time());
        values.put(COLUMN_NAME_NATIVE_PATH, user.getNativeString());
        values.put(COLUMN_NAME_REMARK, user.getRemark());
        values.put(COLUMN_NAME_IS_FAVORITE, user.getIsFavorite());
        return values;
    }
}
