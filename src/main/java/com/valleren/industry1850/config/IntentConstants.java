/*
 * Names action strings as compile-time constants, so code that raises an action and code that
 * listens for it match on the same text. Nearly all values share the com.valleren.action prefix
 * followed by one camel-case segment. The class holds no state or methods, and its values are
 * inlined into the classes that refer to them, so edits need those classes rebuilt.
 */
package com.valleren.industry1850.config;

public class IntentConstants {

    /**
     * Matching compares exact strings, so changing a value means a listener still holding the old
     * text is never reached, while renaming a field is caught by the compiler.
     */
    public static final String NEW_MESSAGE = "com.valleren.action.newmessageAction";
    public static final String MESSAGE_NOTI_CANCEL = "com.valleren.action.noticancelAction";

    /**
     * CHANGE_MESSAGE and HIDE_MESSAGE differ only in the verb at the start of their last segment.
     */
    public static final String CHANGE_MESSAGE = "com.valleren.action.changeMessageAction";
    public static final String HIDE_MESSAGE = "com.valleren.action.hideMessageAction";

    public static final String NEWSCHANGE = "com.valleren.action.niewsChangeAction";
    public static final String MY_LOGIN_SUCCESS_ACTION = "com.valleren.action.loginSuccessAction";
    public static final String CREATE_SELLINFO_SUCCESS_ACTION = "com.valleren.action.createsellInfoAction";
    public static final String MODIFY_SELLINFO_SUCCESS_ACTION = "com.valleren.action.modifySellInfoAction";
    public static final String CREATE_BUYINFO_SUCCESS_ACTION = "com.valleren.action.createbuysellAction";
    public static final String MODIFY_BUYINFO_SUCCESS_ACTION = "com.valleren.action.modifybuysellAction";
    /**
     * Only this action carries the industry1850 package segment; the rest share the
     * com.valleren.action prefix and so may collide with other apps using that prefix.
     */
    public static final String ACTION_ALARM = "com.valleren.industry1850.action.alarm";
    public static final String MY_REGISTER_SUCCESS_ACTION = "com.valleren.action.registerSuccessAction";
    public static final String MY_LOGOUT_SUCCESS_ACTION = "com.valleren.action.logOutSuccessAction";

    public static final String SHOW_CATA_PRODUCT_OR_DEMEND_ACTION = "com.valleren.action.showCataProAction";

    public static final String CREATE_RECRUIT_SUCCESS_ACTION = "com.valleren.action.createrecruitAction";
    public static final String MODIFY_RECRUIT_SUCCESS_ACTION = "com.valleren.action.createrecruitAction";

    /**
     * The field name breaks the upper-case style used elsewhere, and the last segment of the value
     * repeats that name exactly.
     */
    public static final String HomePageInitsuccess = "com.valleren.action.HomePageInitsuccess";

    public static final String TYPE_SELECT_ACTION = "com.valleren.action.typeSelectAction";

    /**
     * ENTER_PLACE and ENTER_TIME lack the Action suffix that most values carry, so a test for that
     * suffix would miss them.
     */
    public static final String ENTER_PLACE = "com.valleren.action.enterPlace";

    public static final String ENTER_TIME = "com.valleren.action.enterTime";

    /**
     * 上传图片
     */
    public static final String IMAGE_UPLOAD_ACTION = "com.valleren.action.imageUploadAction";

    /**
     * 操作简历
     */
    public static final String OPREAT_RESUME_SUCCESS_ACTION = "com.valleren.action.opreatResumeAction";
    /**
     * 评论完成
     */
    public static final String SEND_COMMENT_SUCCESS_ACTION = "com.valleren.action.sendCommentAction";

    /**
     * 升级返乡成功
     */
    public static final String UPGRADE_ENTER_SUCCESS = "com.valleren.action.upgradeenterAction";

    /**
     * 订单支付完毕
     */
    public static final String PAY_ORDER_SUCCESS_ACTION = "com.valleren.action.payOrderSuccessAction";
    /**
     * 固定浮动框，渐变显示
     */
    public static final String SLIDING_CHECK_TAB = "com.valleren.action.slidingchecktabAction";
    /**
     * 显示消息未读
     */
    public static final String CHECK_MESSAGE_TAB = "com.valleren.action.CHECK_MESSAGE_TAB";

    /**
     * 编辑fragment
     */
    public static final String FRAGMENT_CHANGE = "com.valleren.action.fragmentChange";


}
