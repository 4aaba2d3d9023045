/*
 * Keeps the chats that have do-not-disturb set, one user or group id per row, in the table named
 * by the DisturbDao interface, through the shared DbOpenHelper. getDisturbList returns them keyed
 * by id for quick lookup. saveDisturb writes one id through replace, saveDisturbList saves many
 * and reports whether all of them succeeded, and deleteDisturb removes one.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.Disturb;
import com.lordefen.hongmu.chat.model.DisturbDao;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisturbDaoImpl implements DisturbDao {
    private DbOpenHelper userHelper;

    public DisturbDaoImpl(Context context) {
        userHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public Map<String, Disturb> getDisturbList() {
        Map<String, Disturb> disturbs = new HashMap<>();
        SQLiteDatabase db = userHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                Disturb d = new Disturb();
                d.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                disturbs.put(d.getUserId(), d);
            }
            cursor.close();
        }
        return disturbs;
    }

    @Override
    public long saveDisturb(Disturb disturb) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        // Stays 0 when the database is not open; replace returns the row id, or -1 when it fails.
        long value = 0;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(USER_ID, disturb.getUserId());
            value = db.replace(TABLE_NAME, null, values);
        }
        return value;
    }

    @Override
    public boolean saveDisturbList(List<Disturb> disturbList) {
        boolean isSuccess = true;
        for (Disturb d : disturbList) {
            // &= does not short-circuit, so every item is saved even after a failure. An empty
            // list returns true.
            isSuccess &= saveDisturb(d) > 0;
        }
        return isSuccess;
    }

    @Override
    public long deleteDisturb(String userId) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        long value = 0;
        if (db.isOpen()) {
            // Returns how many rows were deleted: 0 when the id was not stored, and 0 when the
            // database is not open.
            value = db.delete(TABLE_NAME, USER_ID + " = ?", new String[]{userId});
        }
        return value;
    }
}
