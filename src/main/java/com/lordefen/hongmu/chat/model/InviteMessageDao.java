/*
 * Stores friend requests in SQLite through the shared DbOpenHelper and rebuilds InviteMessage
 * objects from the rows. Saving a request first removes the sender's earlier rows and gives the
 * new row an unread count of 1. getUnreadMessagesCount sums that column, and
 * saveUnreadMessageCount rewrites it, so the unread total lives in the table rather than in
 * memory. When the database is not open, each method skips its work and returns its default: -1,
 * an empty list, null or 0.
 */
package com.lordefen.hongmu.chat.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests in table new_friends_msgs, newest first. Each new request counts as one unread
 * until saveUnreadMessageCount(0) marks them all read.
 */
public class InviteMessageDao {
    /**
     * The column names are public so callers can build the ContentValues they pass to
     * updateMessage.
     */
    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_SYS_ID = "sys_id";
    public static final String COLUMN_NAME_GROUP_ID = "groupid";
    public static final String COLUMN_NAME_GROUP_NAME = "groupname";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_UNREAD_MSG_COUNT = "unreadMsgCount";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_GROUPINVITER = "groupinviter";
    public static final String COLUMN_NAME_INVITE_TOKEN = "inviteToken";

    /**
     * Shared helper from DbOpenHelper.getInstance; every method asks it for a database on each
     * call.
     */
    private DbOpenHelper helper;

    public InviteMessageDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    /**
     * Saves a request as unread and returns its row id. An earlier request from the same user is
     * replaced.
     */
    public Integer saveMessage(InviteMessage message) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Stays -1 when the database is not open. db.insert also returns -1 when the insert fails,
        // so callers can test for -1 in both cases.
        int id = -1;
        if (db.isOpen()) {
            // Deleting first leaves one row per sender. A second request from the same user gets a
            // new, larger id, so it moves to the top of getMessagesList.
            db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{message.getFrom()});
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_FROM, message.getFrom());
            values.put(COLUMN_NAME_SYS_ID, message.getSys_id());
            values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
            values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
            values.put(COLUMN_NAME_REASON, message.getReason());
            values.put(COLUMN_NAME_TIME, String.valueOf(message.getTime()));
            // A null status is saved as BEINVITEED, ordinal 0.
            InviteMessage.InviteMesageStatus status = message.getStatus() == null
                    ? InviteMessage.InviteMesageStatus.BEINVITEED : message.getStatus();
            values.put(COLUMN_NAME_STATUS, status.ordinal());
            values.put(COLUMN_NAME_GROUPINVITER, message.getGroupInviter());
            values.put(COLUMN_NAME_INVITE_TOKEN, message.getInviteToken());
            // Each saved request adds 1 to the total that getUnreadMessagesCount returns.
            values.put(COLUMN_NAME_UNREAD_MSG_COUNT, 1);
            id = (int) db.insert(TABLE_NAME, null, values);
            // Writes the new row id, or -1, back into the caller's object.
            message.setId(id);
        }
        return id;
    }

    /**
     * Changes only the columns present in values, on the row with this id; an unknown id changes
     * nothing.
     */
    public void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
        }
    }

    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // Highest id first; ids grow with each insert, so the newest request comes first.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_NAME_ID + " desc", null);
            while (cursor.moveToNext()) {
                msgs.add(readMessage(cursor));
            }
            cursor.close();
        }
        return msgs;
    }

    /**
     * Returns null when no request has this id.
     */
    public InviteMessage getMessage(int msgId) {
        InviteMessage msg = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?",
                    new String[]{String.valueOf(msgId)});
            if (cursor.moveToFirst()) {
                msg = readMessage(cursor);
            }
            cursor.close();
        }
        return msg;
    }

    /**
     * Deletes by sender, not by row id, so every row from that user goes.
     */
    public void deleteMessage(String from) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
        }
    }

    public int getUnreadMessagesCount() {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // Each row holds its own unread count, so the sum is the total; three new requests
            // with no reset in between give 3.
            Cursor cursor = db.rawQuery("select sum(" + COLUMN_NAME_UNREAD_MSG_COUNT + ") from " + TABLE_NAME, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 0 marks every request read; any other count is kept on the newest request.
     */
    public void saveUnreadMessageCount(int count) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // Clear every row first, so the total starts again from zero.
            values.put(COLUMN_NAME_UNREAD_MSG_COUNT, 0);
            db.update(TABLE_NAME, values, null, null);
            if (count != 0) {
                values.put(COLUMN_NAME_UNREAD_MSG_COUNT, count);
                // Then put the whole count on the row with the highest id. A count of 2 sets that
                // row to 2, and getUnreadMessagesCount then returns 2. On an empty table no row
                // matches, so nothing is stored.
                db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = (select max(" + COLUMN_NAME_ID + ") from "
                        + TABLE_NAME + ")", null);
            }
        }
    }

    /**
     * Reads the row at the cursor's current position by column name, so the table's column order
     * does not matter. The cursor must already be on a row.
     */
    private InviteMessage readMessage(Cursor cursor) {
        InviteMessage msg = new InviteMessage();
        msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
        msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
        msg.setSys_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SYS_ID)));
        msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
        msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)));
        msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
        msg.setGroupInviter(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPINVITER)));
        msg.setInviteToken(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_INVITE_TOKEN)));
        msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
        // The stored number indexes values(): 0 gives BEINVITEED and 1 gives AGREED.
        msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
        return msg;
    }
}
