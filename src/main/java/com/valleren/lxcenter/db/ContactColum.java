/*
 * Besides the names of the t_contact columns, holds the MIME types a provider would report for the
 * table and a sort clause of descending _id. The values are only strings and a Uri; nothing here
 * touches a database.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URI for the t_contact table, served under the com.valleren.industry1850
 * authority.
 */
public class ContactColum implements BaseColumns {
    // 表名
    public final static String TABLE_NAME = "t_contact";

    // 列名
    public final static String ID = "_id";
    /**
     * ID equals BaseColumns._ID ("_id"), so either constant names the same column.
     */
    public final static String CONTACTID = "contactid";
    public final static String ACCOUNTID = "accountid";
    public final static String AUTHTYPE = "authtype";
    public final static String VERSION = "version";
    public final static String EMAILS = "emails";
    public final static String MOBILES = "mobiles";
    /**
     * The constant names and the stored strings differ here and in CFALPHA ("malpha", "calpha"),
     * so SQL must be built from the constants, not from the field names.
     */
    public final static String MFALPHA = "malpha";
    public final static String CFALPHA = "calpha";
    public final static String LOGO = "logo";
    public final static String CNAME = "cname";
    public final static String MNAME = "mname";
    public final static String GENDER = "gender";
    public final static String DES = "des";
    public final static String EXTJSON = "extjson";
    public final static String CSORTKEY = "csortkey";
    public final static String MSORTKEY = "msortkey";
    public final static String MID = "mid";
    public final static String STATUS = "status";
    // 可备用
    public final static String EXT_1 = "ext1";
    public final static String EXT_2 = "ext2";

    public final static String CREATETIME = "createtime";
    public final static String TYPE = "type";


    // URI
    public final static Uri CONTENT_URI = Uri
            .parse("content://com.valleren.industry1850/" + TABLE_NAME);

    // MIME类型
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.contact";
    /**
     * Following the Android convention, CONTENT_TYPE describes a cursor of many rows and this one
     * a single row.
     */
    public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.contact";

    // 默认排序
    public final static String DEFAULT_SORT_ORDER = ID + " DESC";
}
