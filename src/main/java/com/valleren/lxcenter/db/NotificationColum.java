/*
 * Defines the tnotification table's name, URIs, MIME types, default ordering and columns for
 * DroidProvider. The provider adds each column to sNotifiProjectionMap, partly with individual
 * puts and partly with a loop over the later constants.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotificationColum  implements BaseColumns{

	public static final String TABLE_NAME = "tnotification";

	public static final Uri CONTENT_URI = Uri.parse("content://com.valleren.industry1850/tnotification");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.notification";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.notification";

	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	public static final String ID = "_id";

	public static final String ACCOUNTID = "accountid";

	public static final String TYPE = "type";

	public static final String TOTOLTYPE = "totleType";
	public static final String STATUS = "status";

	public static final String ISREAD = "isRead";

	public static final String RESSTATUS = "resstatus";

	public static final String CREATETIME = "createtime";

	public static final String SACCOUNTID = "saccountid";

	public static final String SACCOUNTNAME = "saccountname";

	public static final String SACCOUNTLOGO = "saccountlogo";
	
	public static final String EXPIRETIME = "expiretime";
	
	public static final String DESC = "desc";
	
	/**
	 * The stored column name is this string, not the constant's name, so any raw SQL must use the
	 * value held here.
	 */
	public static final String CONTENT = "cntent";
	
	public static final String CANRESPONSE = "canresponse";
	
	public static final String CONTENTDES = "contentdes";
	
	public static final String MESSAGEID = "messageid";
	
	public static final String SENDERID = "senderid";
	
	public static final String APPTYPE = "apptype";
	
	public static final String APPID = "appid";
	
	public static final String UID = "uid";
	
	public static final String SPACEID = "spaceid";
	
	public static final String EXTEND_1 = "extend1";
	
	public static final String EXTEND_2 = "extend2";
	
	public static final String EXTEND_3 = "extend3";
	//来源提醒的信息
	public static String ORIGINALCONTENT= "originalContent";
	 /**
	  * These fields, like ORIGINALCONTENT, are not final. DroidProvider's static block reads them
	  * once to build its projection map, so reassigning them later would not change that map.
	  */
	 public static String ORIGINALCREATETIME= "originalcreatetime";
	  public static String ORIGINALIMG= "originalimg";
	  public static String ORIGINALSMALLIMG= "originalsmallimg";
	  public static String ORIGINALFILETYPE= "originalfiletype";
	  public static String ORIGINALFILE= "originalfile";
	  public static String ORIGINALFILENAME= "originalfilename";
	 
	   //以下值空间邀请时，自己作为接邀人使用
	   public static String TARGETACCID="targetaccid";
	   //空间的名字
	  public static String TARGETNAME="targetname";
	  //空间logo
	  public static String TARGETLOGO="targetlogo";
	  public static final String INVITEAID="inviteAid";
	  //空间邀请时，自己 作为邀请人使用，请求加入数目
	  public static String ORIGINALACCID="originalaccid";
	  public static String ORIGINALNAME="originalname";
	  public static String ORIGINALLOGO="originallogo";
	  
	  public static final String JSONDESC = "jsondesc";//包含扩展字段
	  
	  
	  /**
	   * PAGEJSON, SUBTYPE, CHANNELTYPE and the other constants in DroidProvider's loop array reach
	   * the projection map only through that array.
	   */
	  public static final String PAGEJSON = "pagejson";
	  public static final String SUBTYPE = "subtype";
	  public static final String CHANNELTYPE="channeltype";
	  
	  
}
