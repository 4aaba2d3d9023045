/*
 * Opens a separate SQLite database for each signed-in user, named from the current user name plus
 * the theme keyword, through one shared helper instance. onCreate builds all twelve tables for a
 * fresh database at version 7, while onUpgrade brings an older file up to date step by step.
 * closeDB closes the database and drops the instance, so the next getInstance opens the file of
 * whichever user is current then.
 */
package com.lordefen.hongmu.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.beans.AtUser;

public class DbOpenHelper extends SQLiteOpenHelper{

	/**
	 * Raising this needs both updated create statements and a new upgrade step; otherwise fresh
	 * and upgraded databases end up with different schemas.
	 */
	private static final int DATABASE_VERSION = 7;

	private static DbOpenHelper instance;

	/**
	 * Declared as LONG, update_time gets NUMERIC affinity in SQLite, since the type name contains
	 * none of the keywords for other affinities. username is the primary key, so a second plain
	 * insert of the same username fails.
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
			+ "uers" + " (" 
			+ "user_id TEXT, "
			+ "nick TEXT, "
			+ "avatar TEXT, "
			+"update_time LONG, "
			+ "nativePath TEXT, "
			+ "remark TEXT, "
			+ "is_favorite TEXT, "
			+ "username TEXT PRIMARY KEY);";
	/**
	 * The id column uses AUTOINCREMENT, so ids only grow and are not reused after rows are
	 * deleted.
	 */
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ "new_friends_msgs" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username TEXT, " + "sys_id TEXT, " + "groupid TEXT, "+ "groupname TEXT, "+ "reason TEXT, "
			+ "status INTEGER, " + "isInviteFromMe INTEGER, "+"unreadMsgCount INTEGER, "+
			"time TEXT, " +"groupinviter TEXT, "+ " inviteToken TEXT); ";
	private static final String CREATE_PREF_TABLE = "CREATE TABLE "
			+ "pref" + " (" + "disabled_groups TEXT, " + "disabled_ids TEXT);";
	private static final String ROBOT_TABLE_CREATE = "CREATE TABLE "
			+ "robots" + " (" + "username TEXT PRIMARY KEY, " + "nick TEXT, "
			+ "avatar TEXT);";
	private static final String CREATE_GROUPS_TABLE = " CREATE TABLE "
			+ "groups" + " ( " + "group_id TEXT , "
			+ "group_hx_id TEXT , "  + "name TEXT , "
			+ "group_avatar TEXT , " + "description TEXT , "
			+ "group_member_count TEXT , " + "group_member_total_limit TEXT , "
			+ "is_public TEXT , " + "allow_invite TEXT , "
			+ "allow_be_friend TEXT , " + "been_exited TEXT , "
			+ "group_user_role TEXT );";
	private static final String TOP_TABLE_CREATE = "CREATE TABLE "
			+ "top_user" + " (" + "username TEXT PRIMARY KEY, " + "is_group TEXT, "
			+ "time TEXT);";
	private static final String DISTURB_TABLE_CREATE = "CREATE TABLE "
			+ "disturb" + " (" + "userId TEXT PRIMARY KEY);";
	private static final String BLOCK_TABLE_CREATE = "CREATE TABLE "
			+ "Block" + " (" + "userId TEXT PRIMARY KEY);";

	private static final String NOTICE_TABLE_CREATE = "CREATE TABLE "
			+ "notice" + " (" + "groupId TEXT PRIMARY KEY, " + "userId TEXT, "+ "content TEXT, "
			+ "publishedTime TEXT);";
	private static final String SHOW_NICK_TABLE_CREATE = "CREATE TABLE "
			+ "showNick" + " (" + "groupId TEXT, " + "userId TEXT, "+ "groupNick TEXT, "
			+ "userNick TEXT);";
	private static final String OTHER_USER_TABLE_CREATE = "CREATE TABLE "
			+ "other_user" + " (" + "user_name TEXT, " + "avatar TEXT, "+ "user_nick TEXT, "
			+ "group_nick TEXT);";

	/**
	 * Table and column names come from AtUser, so that class and this schema must change together.
	 */
	private static final String CREATE_GROUP_AT_TABLE = "CREATE TABLE " + AtUser.TABLE_NAME + " ("
			+ AtUser.AT_USER_NAME + " TEXT"
			+ ");";

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * Creates the instance lazily with the application context, so holding it keeps no activity
	 * alive; the database name is fixed when the instance is built.
	 */
	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		// For example, user "u1" with theme keyword "kw" gives the file name "u1kw.db".
		return MyHelper.getInstance().getCurrentUsernName() + Lordefen.getLordefenTheme().getThemeKeyWord() + ".db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(CREATE_PREF_TABLE);
		db.execSQL(ROBOT_TABLE_CREATE);
		db.execSQL(CREATE_GROUPS_TABLE);
		db.execSQL(TOP_TABLE_CREATE);
		db.execSQL(DISTURB_TABLE_CREATE);
		db.execSQL(BLOCK_TABLE_CREATE);
		db.execSQL(NOTICE_TABLE_CREATE);
		db.execSQL(SHOW_NICK_TABLE_CREATE);
		db.execSQL(OTHER_USER_TABLE_CREATE);
		db.execSQL(CREATE_GROUP_AT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("db","opupgrade old = "+oldVersion+ " new = "+newVersion);
		// Each step is a separate if rather than else-if, so an old file runs every later step in
		// order; a version 4 database gets unreadMsgCount, then groupinviter, then is_favorite.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + "uers" + " ADD COLUMN "
					+ "avatar" + " TEXT ;");
		}
		if (oldVersion < 3) {
			db.execSQL(CREATE_PREF_TABLE);
		}
		if (oldVersion < 4) {
			db.execSQL(ROBOT_TABLE_CREATE);
		}
		if (oldVersion < 5) {
			db.execSQL("ALTER TABLE " +"new_friends_msgs" + " ADD COLUMN "+ 
					"unreadMsgCount" + " INTEGER ;");
		}
		if (oldVersion < 6) {
			db.execSQL("ALTER TABLE " +"new_friends_msgs" + " ADD COLUMN "+
					"groupinviter" + " TEXT;");
		}
		if (oldVersion < 7) {
			db.execSQL("ALTER TABLE " +"uers" + " ADD COLUMN "+
					"is_favorite" + " TEXT;");
		}
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// Obtains the helper's database so it can be closed; any failure is printed, and
				// the instance is still cleared afterwards.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
