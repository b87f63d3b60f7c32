/*
 * Names the t_ctag columns, content URI and MIME types. DBManager.onCreate builds t_ctag from
 * these same constants, so renaming one changes the created schema.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class ContactTagColum implements BaseColumns {
    // 表名
    public final static String TABLE_NAME = "t_ctag";

    // 列名
    public final static String ID = "_id";
    public final static String EXT_1 = "ext1";
    public final static String TEXT = "text";
    public final static String ACCOUNTID = "accountid";
    public final static String GROUPID = "groupid";
    public final static String CONTACTIDS = "contactids";
    public final static String TYPE = "type";
    public final static String STATUS = "status";
    public final static String PY = "py";
    /**
     * DATE is created as varchar, so sorting by it compares text, not numbers.
     */
    public final static String DATE = "date";


    // URI
    public final static Uri CONTENT_URI = Uri
            .parse("content://com.valleren.industry1850/" + TABLE_NAME);

    // MIME类型
    public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.ctag";
    public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.ctag";

    // 默认排序
    public final static String DEFAULT_SORT_ORDER = ID + " DESC";
}
