/*
 * Owns the app's SQLite schema. SQLiteOpenHelper calls onCreate when the database file is new, and
 * onUpgrade when the stored version is lower than the one passed in, which is 4 through the
 * shorter constructors. onCreate writes six tables, several with column names drawn from the Colum
 * constant classes. onUpgrade replays ALTER TABLE steps on tnotification one version at a time.
 * closeAll releases a cursor, a database and a helper, in that order.
 */
package com.valleren.lxcenter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valleren.droid.util.LoggerUtil;

public class DBManager extends SQLiteOpenHelper {
    // 数据库版本
    private static int dbVersion = 4;

    /**
     * SQLiteOpenHelper compares the version given here with the stored one when the database is
     * first obtained, and from that chooses onCreate or onUpgrade.
     */
    public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /**
     * Uses dbVersion, currently 4, so a database left at 1, 2 or 3 is upgraded on open.
     */
    public DBManager(Context context, String name) {
        this(context, name, null, dbVersion);
    }

    public DBManager(Context context, String name, int version) {
        this(context, name, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LoggerUtil.log("Database", "create talbe");
        db.execSQL("create table logininfo (_id integer primary key autoincrement, username varchar ,password varchar ,autologin integer ,savepass integer ,info text ,current integer ,authType integer "
                + ");");
        // The statement is built from many concatenated fragments ending at desc; every fragment
        // but the last must end in a comma, or the CREATE fails with an SQLException.
        db.execSQL("create table tnotification  (_id integer primary key autoincrement, "
                + "cntent text ,accountid varchar ,type integer ,totleType integer ,status integer ,isRead integer ,resstatus integer ,createtime varchar ,saccountid varchar ,saccountname varchar ,saccountlogo varchar ,expiretime varchar ,messageid varchar ,senderid varchar ,appid varchar ,uid varchar ,spaceid varchar ,apptype varchar ,canresponse integer ,contentdes text ,extend1 varchar ,extend2 varchar ,extend3 varchar ,"

                + NotificationColum.ORIGINALCONTENT + " varchar ,"
                + NotificationColum.ORIGINALCREATETIME + " varchar ,"
                + NotificationColum.ORIGINALIMG + " varchar ,"
                + NotificationColum.ORIGINALSMALLIMG + " varchar ,"
                + NotificationColum.ORIGINALFILETYPE + " varchar ,"
                + NotificationColum.ORIGINALFILE + " varchar ,"
                + NotificationColum.ORIGINALFILENAME + " varchar ,"


                + "jsondesc text ,inviteAid varchar ,"

                + "channeltype varchar ,subtype varchar ,"

                + "pagejson varchar ,"

                + NotificationColum.ORIGINALACCID + " varchar ,"
                + NotificationColum.ORIGINALNAME + " varchar ,"
                + NotificationColum.ORIGINALLOGO + " varchar ,"

                + NotificationColum.TARGETACCID + " varchar ,"
                + NotificationColum.TARGETLOGO + " varchar ,"
                + NotificationColum.TARGETNAME + " varchar ,"


                + "desc varchar "
                + ");");
        //消息记录表
        db.execSQL("create table t_im( _id  integer primary key autoincrement, "
                + "msg text ,accountid varchar , imid integer , date varchar , type integer ,groupid varchar , imgroupid varchar , "
                + "fromaccountid varchar , toacccountid varchar , "
                + "status  integer ,"
                + "filetype integer ,filepath varchar ,filename varchar, filesize varchar, fileimagepath varchar ,shareurls varchar ,"
                + "ext_1 varchar ,ext_2 varchar ,ext_3 varchar ,filetime integer "
                + ");");
        db.execSQL("create table t_im_conversation( _id integer primary key autoincrement, "
                + "msg text , accountid varchar ,  createtime varchar , latesttime varchar , type integer ,imgroupid varchar , newmsgcount integer , groupid varchar , status  integer , rids varchar  ,"
                + "groupname text , imgroupnum integer, ext_1 varchar , ext_2 varchar , ext_3 varchar , imgroupname text "
                + ");");
        // download_info takes all its column names from DownloadColum; its url is declared char,
        // which SQLite gives text affinity.
        db.execSQL("create table download_info( "
                + DownloadColum.ID + " integer PRIMARY KEY AUTOINCREMENT, "
                + DownloadColum.START_POS + " integer, "
                + DownloadColum.END_POS + " integer, "
                + DownloadColum.COMPELETE_SIZE + " integer, "
                + DownloadColum.THREAD_ID + " integer, "
                + DownloadColum.URL + " char" + ")");
        // The _id literal matches ContactTagColum.ID and the other columns come from
        // ContactTagColum, so the two must change together.
        db.execSQL("create table t_ctag( _id  integer primary key autoincrement , "
                + ContactTagColum.TEXT + " text ,"
                + ContactTagColum.ACCOUNTID + " varchar , "
                + ContactTagColum.DATE + " varchar , "
                + ContactTagColum.PY + " varchar , "
                + ContactTagColum.TYPE + " integer ,"
                + ContactTagColum.GROUPID + " varchar , "
                + ContactTagColum.CONTACTIDS + " varchar , "
                + ContactTagColum.EXT_1 + " varchar , "
                + ContactTagColum.STATUS + " integer "
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LoggerUtil.log("db", "db update  oldVersion =" + oldVersion + ",newVersion = " + newVersion);
        try {
            if (oldVersion > newVersion) {
                db.execSQL(" drop dabtabase lx_db");
                onCreate(db);
            } else {
                // Each pass applies the step from version i to i+1. From 1 to 4: i=1 adds
                // channeltype, subtype and pagejson, i=2 skips, and i=3 adds the six original and
                // target columns. From 2 to 4: i=2 adds the three columns, then i=3 runs.
                for (int i = oldVersion; i < newVersion; i++) {
                    if (i == 1) {
                        db.execSQL("alter table tnotification add "
                                + "channeltype" + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + "subtype" + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + "pagejson" + " varchar  ");
                    } else if (i == 2) {
                        // When the upgrade began below 2, the i==1 pass already added these three
                        // columns; adding them again would raise a duplicate-column SQLException.
                        if (oldVersion < 2) continue;
                        db.execSQL("alter table tnotification add "
                                + "channeltype" + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + "subtype" + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + "pagejson" + " varchar  ");
                    } else if (i == 3) {
                        // Adds three original and three target columns. The same six are part of
                        // tnotification in onCreate, so new and upgraded databases match.
                        db.execSQL("alter table tnotification add "
                                + NotificationColum.ORIGINALACCID + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + NotificationColum.ORIGINALLOGO + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + NotificationColum.ORIGINALNAME + " varchar  ");

                        db.execSQL("alter table tnotification add "
                                + NotificationColum.TARGETACCID + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + NotificationColum.TARGETLOGO + " varchar  ");
                        db.execSQL("alter table tnotification add "
                                + NotificationColum.TARGETNAME + " varchar  ");
                    } else {
                        // A step with no branch ends the whole upgrade at once and skips any later
                        // steps.
                        return;
                    }
                }
            }
        } catch (SQLException ex) {
            // Any SQLException ends the remaining steps and is printed, then rethrown so the
            // upgrade does not count as done to SQLiteOpenHelper.
            ex.printStackTrace();
            throw ex;
        }

    }

    /**
     * Closes the cursor before the database it came from, then the helper. Any null argument is
     * skipped, so callers may pass only what they opened.
     */
    public void closeAll(Cursor cursor, SQLiteDatabase mLoginDB,
                         DBManager mLoginDBHelper) {
        if (cursor != null)
            cursor.close();
        if (mLoginDB != null)
            mLoginDB.close();
        if (mLoginDBHelper != null)
            mLoginDBHelper.close();
    }
}
