/*
 * Stores blocked user IDs in the Block table of the app database shared through DbOpenHelper, one
 * row per userId. Saves use replace, so a row that clashes on the table's keys is overwritten
 * rather than rejected. Reads rebuild a Block from each row, keyed by userId. Every method skips
 * the database work when the database is not open.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.Block;
import com.lordefen.hongmu.chat.model.BlockDao;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockDaoImpl implements BlockDao {
    private DbOpenHelper userHelper;

    public BlockDaoImpl(Context context) {
        userHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public Map<String, Block> getBlockList() {
        Map<String, Block> blocks = new HashMap<>();
        SQLiteDatabase db = userHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from Block", null);
            while (cursor.moveToNext()) {
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                Block b = new Block();
                b.setUserId(userId);
                blocks.put(userId, b);
            }
            cursor.close();
        } else {
            blocks = null;
        }
        return blocks;
    }

    @Override
    public boolean saveBlockList(List<Block> userList) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        boolean isSuccess = false;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // One ContentValues is reused; each pass overwrites its single userId key before the
            // replace.
            for (Block user : userList) {
                values.put("userId", user.getUserId());
                db.replace("Block", null, values);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public long saveBlock(Block user) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        long value = 0;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("userId", user.getUserId());
            value = db.replace("Block", null, values);
        }
        return value;
    }

    @Override
    public long deleteBlock(String userId) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        long value = 0;
        if (db.isOpen()) {
            value = db.delete("Block", "userId = ?", new String[]{userId});
        }
        return value;
    }

}
