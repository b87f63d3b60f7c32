/*
 * Holds column names only for contact relation data; unlike the other column classes, it has no
 * table name, URI or BaseColumns.
 */
package com.valleren.lxcenter.db;

public class ContactRelationColum {

    // 列名
    public final static String CONTACTID = "contactid";
    public final static String RESOURCE = "resource";

    public final static String RELATION = "relation";
    public final static String IMPORTANCE = "importance";
    public final static String GENDER = "gender";
    public final static String AGE = "age";
    public final static String BEHAVIOR = "behavior";
    public final static String FREQUENCY = "frequency";
    /**
     * The constant is spelled INITMITY but the stored column is "intimity".
     */
    public final static String INITMITY = "intimity";
}
