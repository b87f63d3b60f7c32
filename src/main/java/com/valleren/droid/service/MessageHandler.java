/*
 * Turns incoming XMPP packets into app state: handleMessage reads Message.what, casts obj to the
 * matching IQ type and hands it to one manage method. Each path updates the app-wide
 * MessageCounter held by LXCenterApp, writes notification and chat rows through the content
 * resolver, and sends broadcasts limited to this app's package. manageSysChange and downVoice do
 * their work on new threads. downVoice posts back through the inner handler, and manageSysChange
 * posts code 811 back to this handler. Shared state is preNotifiTiem with notifiIdSet for the
 * short repeat window, and the static failUpdateSet of message ids whose arrival-status update
 * matched no row.
 */
package com.valleren.droid.service;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valleren.analysis.CommonUtil;
import com.valleren.config.Constants;
import com.valleren.config.MessageType;
import com.valleren.droid.util.AsyncChatGroupLoader;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.xmpp.NewFeedIQ;
import com.valleren.droid.xmpp.NewIMIQ;
import com.valleren.droid.xmpp.NewMessageIQ;
import com.valleren.droid.xmpp.NewNotificationIQ;
import com.valleren.droid.xmpp.NewShoutIQ;
import com.valleren.droid.xmpp.NewSyschangeIQ;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.config.ConfigManager;
import com.valleren.lxcenter.contact.UserStat;
import com.valleren.lxcenter.db.IMColum;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.model.ChatGroup;
import com.valleren.lxcenter.model.IM;
import com.valleren.lxcenter.model.IMConstantsType;
import com.valleren.lxcenter.model.Notification;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both this Handler and the inner handler field use the Looper of the thread that constructs the
 * instance, so that thread must have a Looper. Every broadcast raised from their handleMessage
 * calls runs on that thread.
 */
public class MessageHandler extends Handler {

    /**
     * Matched against the "type" field of system-change objects. commonNotifiType and
     * commonOrgNotifiType take the store-and-notify path, and updateNotifType takes the version
     * check. Objects with any other type are ignored.
     */
    public static final long commonNotifiType = 1300001l;
    public static final long commonOrgNotifiType = 1308030l;
    public static final long updateNotifType = 1300002l;
    /**
     * These codes and IM_ARRIVAL and IM_SHARE_URL are matched against "sysChangeType" in
     * manageSysChange, and IMGroupMemberChanged uses them to pick its message wording.
     */
    public final static long IMGROUP_NEW = 501;
    public final static long IMGROUP_UPADTE = 502;
    public final static long IMGROUP_DELET = 503;
    public final static long IM_ARRIVAL = 601;
    public final static long IM_SHARE_URL = 603;

    private Context context;

    /**
     * Raw JSON strings of notifications seen in the current repeat window. Matching is
     * whole-string equality, so the same notification with different key order or spacing counts
     * as new.
     */
    private HashSet<String> notifiIdSet;
    /**
     * Start of the current repeat window in milliseconds. 0 means no notification has arrived yet.
     */
    private long preNotifiTiem;
    /**
     * Static, so it is shared by every instance. It holds message ids whose arrival update changed
     * no row, and an id leaves the set once a later update on it succeeds.
     */
    public static HashSet<Long> failUpdateSet = new HashSet<Long>();

    /**
     * Root folder for downloaded voice files. It is computed once when the class loads, and
     * downVoice adds one subfolder per sender or per group.
     */
    public static String DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/";

    /**
     * Compared with the class name of the top activity in sendNotifiBoradCast to choose the
     * broadcast action.
     */
    public static String MessageCenterActName = "com.valleren.lxcenter.ui.message.IMConversationAct";
    public static String IMActName = "com.valleren.lxcenter.ui.message.ContactIM";
    private final String LOGTAG = "MESSAGE";

    /**
     * The context is used by every resolver and broadcast call, including those made from the
     * background threads started by manageSysChange and downVoice.
     */
    public MessageHandler(Context context) {
        this.context = context;
        notifiIdSet = new HashSet<String>();
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == MessageType.NEWFEED) {
            manageSpaceFeed((NewFeedIQ) msg.obj);
        } else if (msg.what == MessageType.NEWONCEMESSAGE)// 匿名信
        {
            manageOnceMessage((NewMessageIQ) msg.obj);
        } else if (msg.what == MessageType.NEWNOTIFI)// 通知
        {
            manageNofitication((NewNotificationIQ) msg.obj);
        } else if (msg.what == MessageType.NEWSHOUT)// 喊话
        {
            NewShoutIQ iq = (NewShoutIQ) msg.obj;
            try {
                manageShout(iq);
            } catch (Exception e) {
                UserUtil.sendCrashInfo2Mail(e);
            }

        } else if (msg.what == MessageType.NEWSYSCHANE)// 系统变更
        {
            manageSysChange((NewSyschangeIQ) msg.obj);
        }
        else if (msg.what == MessageType.NEWIM)// 及时通讯
        {
            manageIM((NewIMIQ) msg.obj);
        } else if (msg.what == 811) {
            Toast.makeText(context, "您的账号正在其他设备登录,请重新登录", Toast.LENGTH_SHORT).show();
        }

        super.handleMessage(msg);
    }

    /**
     * Counts a feed only when its space id differs from the mt, industry and area ids, each
     * compared as the long turned into a string. For example, a second feed from space "42" raises
     * the total by one, moves that space's entry from 1 to 2 and stamps the current time.
     */
    private void manageSpaceFeed(NewFeedIQ feedIQ) {
        if (feedIQ != null && !StrUtil.isEmpty(feedIQ.getUserSpaceId())) {
            MessageCounter messageCounter = LXCenterApp
                    .getInstance().getMessageCounter();
            Intent feedIntent = new Intent(
                    "com.valleren.action.receive.xmpp.message_"
                            + LXCenterApp.getInstance()
                            .getDomainID());
            // 不是mt自己的动态才算数
            if (!feedIQ.getUserSpaceId().equals(LXCenterApp.getInstance().getMtId() + "")
                    && !feedIQ.getUserSpaceId().equals(LXCenterApp.getInstance().getIndustryUid() + "")
                    && !feedIQ.getUserSpaceId().equals(LXCenterApp.getInstance().getAreaUid() + "")) {
                // The incremented total is kept in a local so the broadcast below carries the
                // post-increment value.
                int count = messageCounter.getFeedCount() + 1;
                messageCounter.setFeedCount(count);

                if (messageCounter.getNewFeedSpaceSet().containsKey(feedIQ.getUserSpaceId())) {
                    int spaceCount = messageCounter.getNewFeedSpaceSet().get(feedIQ.getUserSpaceId());
                    messageCounter.getNewFeedSpaceSet().put(feedIQ.getUserSpaceId(), spaceCount + 1);
                } else {
                    messageCounter.getNewFeedSpaceSet().put(feedIQ.getUserSpaceId(), 1);
                }
                messageCounter.getNewFeedSpaceTimeMap().put(feedIQ.getUserSpaceId(), new Date().getTime());
                LXCenterApp.getInstance().setMessageCounter(messageCounter);
                feedIntent.putExtra("count", count);
                feedIntent.putExtra("type", MessageType.NEWFEED);
                // Two broadcasts go out: the domain-specific action with count and type extras,
                // then a bare action with no extras.
                sendAppBroadcast(context, feedIntent);
                sendAppBroadcast(context, new Intent("com.valleren.message.receive.feed"));
            }
        }
    }

    // 匿名信
    private void manageOnceMessage(NewMessageIQ message) {
        if (message != null) {
            MessageCounter messageCounter = LXCenterApp
                    .getInstance().getMessageCounter();
            try {
                String from = message.getAccountId();
                String jsonStr = message.getJson();
                JSONObject json = new JSONObject(jsonStr);
                // Invalid JSON throws in the line above, and the catch handles it the same way.
                if (!json.has("contextType")) {

                    Intent intent = new Intent(
                            "com.valleren.action.receive.xmpp.message_"
                                    + LXCenterApp
                                    .getInstance().getDomainID());

                    intent.putExtra("accountId", Long.parseLong(from));
                    int count = messageCounter.getOnceMessageCount() + 1;
                    messageCounter.setOnceMessageCount(count);

                    LXCenterApp.getInstance().setMessageCounter(messageCounter);
                    intent.putExtra("count", count);
                    intent.putExtra("type", MessageType.NEWONCEMESSAGE);
                    intent.putExtra("json", jsonStr);
                    Log.v(LOGTAG, "manageOnceMessage jsonStr = " + jsonStr);
                    sendAppBroadcast(context, intent);
                    sendAppBroadcast(context, new Intent("com.valleren.message.receive.oncemessage"));
                }
            } catch (Exception e) {
                UserUtil.sendCrashInfo2Mail(e);
            }
        }
    }

    /**
     * Splits notifications into two paths. The card-exchange pair of type codes with canResponse 2
     * skips the repeat check and only raises the exchange-card count. All others go through
     * isRepeatedRecently. If new, each is stored as a Notification row, counted, mirrored as an IM
     * row through insertIm and counted again, and then announced. optLong and optInt return 0 for
     * missing keys, so a packet with no type takes the second path.
     */
    private void manageNofitication(NewNotificationIQ notifiIQ) {
        if (notifiIQ != null) {
            try {
                // preNotifiTiem is set here only while it is still 0. isRepeatedRecently starts a new
                // repeat window from the current time once the previous window has passed.
                if (preNotifiTiem == 0) {
                    preNotifiTiem = System.currentTimeMillis();
                }
                String jsonStr = notifiIQ.getJson();
                JSONObject json = new JSONObject(jsonStr);
                LoggerUtil.log(LOGTAG, "manageNofitication jsonStr" + jsonStr);

                // 对应名片交换
                if ((json.optLong("type") == 1310001 || json.optLong("type") == 1310002)
                        && json.optInt("canResponse") == 2) {
                    Intent intent = new Intent();
                    LXCenterApp.getInstance().getMessageCounter().increaseExchangeCardCount(context);
                    intent.putExtra("count", LXCenterApp.getInstance().getMessageCounter().getExchageCardCount());
                    intent.putExtra("type", MessageType.NEWEXCHANGECARD);
                    intent.putExtra("json", jsonStr);
                    intent.setAction("com.valleren.action.receive.xmpp.message_"
                            + LXCenterApp.getInstance().getDomainID());
                    sendAppBroadcast(context, intent);

                } else {

                    boolean isRepeate = isRepeatedRecently(jsonStr, System.currentTimeMillis());
                    LoggerUtil.log(LOGTAG, "manageNofitication isRepeate " + isRepeate);

                    /* if message is repeate at a very sort tine */
                    if (!isRepeate) {
                        LoggerUtil.log(LOGTAG, "manageNofitication continue!!!!");
                        // A fresh JSONObject is parsed from the same string, so the Notification
                        // constructor never sees the object read above.
                        Notification notifi = new Notification(new JSONObject(jsonStr), false);

                        long result = Notification.insertNotifiTODB(context, notifi);
                        LoggerUtil.log(LOGTAG, "manageNofitication insertDB result = " + result);

                        LXCenterApp.getInstance().getMessageCounter()
                                .increaseNotifiCount(context, notifi.getSysType());

                        // The IM copy makes the notification appear in the conversation list.
                        // insertIm gives it a thread id before storing it.
                        IM im = new IM(notifi);
                        long insertResult = insertIm(im);
                        Log.v(LOGTAG, "manageNofitication  insertIm result= " + insertResult);
                        LXCenterApp.getInstance().getMessageCounter().increaseImCount(context, im.getFromAccount());
                        sendNotifiBoradCast(context, notifi, false);
                    }
                }
            } catch (Exception e) {
                UserUtil.sendCrashInfo2Mail(e);
            }

        }

    }

    /**
     * The action depends on the foreground screen. If the conversation activity is on top, the
     * generic im action is used, otherwise the domain action is used. With isUpdateNotifi true,
     * content is Extend_1 and count is fixed at 1. Otherwise content is "name:description", for
     * example name "A" and description "hello" give "A:hello", an empty name gives just "hello",
     * and count is the current IM total.
     */
    public void sendNotifiBoradCast(Context context, Notification notification, boolean isUpdateNotifi) {
        String content = "";
        Intent notifiIntent = new Intent();

        // getRunningTasks returns at most the caller's own tasks on newer platform versions and is
        // deprecated. An empty list leaves topActName empty.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        String topActName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
        if (topActName.equals(MessageCenterActName)) {
            notifiIntent.setAction("com.valleren.message.receive.im");
        } else {
            notifiIntent.setAction("com.valleren.action.receive.xmpp.message_"
                    + LXCenterApp.getInstance().getDomainID());
        }

        if (isUpdateNotifi) {
            content = notification.getExtend_1();
            notifiIntent.putExtra("count", 1);
            notifiIntent.putExtra("type", MessageType.NEWUPDATECLIENT);
        } else {
            String imName = notification.getsAccountName();
            String contentDes = notification.getContentDes();
            if (!"".equals(imName))
                content = imName + ":";
            if (!"".equals(contentDes))
                content += contentDes;
            notifiIntent.putExtra("count", LXCenterApp.getInstance()
                    .getMessageCounter().getImCount());
            notifiIntent.putExtra("type", MessageType.NEWIM);
        }
        Log.v("xmpp", "sendNotifiBoradCast content = " + content);
        notifiIntent.putExtra("content", content);
        // totleType carries the notification's sys type, and latestTime is the send time, not the
        // notification's own time.
        notifiIntent.putExtra("totleType", notification.getSysType());
        notifiIntent.putExtra("latestTime", System.currentTimeMillis());
        sendAppBroadcast(context, notifiIntent);
        sendAppBroadcast(context, new Intent("com.valleren.message.receive.im"));

    }

    /**
     * The thread id must be set before toDB so the stored row links to its conversation. The
     * result is the new row id parsed from the returned Uri. Both callers run this inside a try,
     * so any exception thrown here is caught there.
     */
    public long insertIm(IM im) {
        im.setGroupId(IMConstantsType.getOrCreateThreadId(context, im, 1));
        ContentValues cv = im.toDB();
        Uri rersponse = context.getContentResolver().insert(IMColum.CONTENT_URI, cv);
        return ContentUris.parseId(rersponse);

    }

    /**
     * Only sysType 4 is counted. Every other sysType, 10 included, does nothing. It raises the
     * total shout count, plus the per-account count and latest contact time when "sAccountId" is
     * present, and the per-channel count when "channelType" is present. Exceptions, including bad
     * JSON, go to handleMessage, which reports them.
     */
    private void manageShout(NewShoutIQ shoutIQ) throws Exception {
        if (shoutIQ != null) {
            String jsonStr = shoutIQ.getJson();
            LoggerUtil.log(LOGTAG, "manageShout  jsonStr = " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("sysType") == 4)// 常规喊话
            {
                MessageCounter messageCounter = LXCenterApp
                        .getInstance().getMessageCounter();
                UserStat userStat = LXCenterApp.getInstance().getUserStat();

                int count = messageCounter.getShoutCount() + 1;
                LoggerUtil.log(LOGTAG, "manageShout shoutCount = " + count);
                messageCounter.setShoutCount(count);

                if (json.has("sAccountId")) {
                    long accountId = json.optLong("sAccountId");
                    LXCenterApp.getInstance().getMessageCounter()
                            .increaseShoutCountByAccountId(accountId);
                    // The time is stored in the shared UserStat map keyed by sender account, and
                    // UserStat is written back below.
                    userStat.getAccountIdToLatestConnectTime().put(accountId,
                            System.currentTimeMillis());
                }

                if (json.has("channelType")) {
                    int channelType = json.optInt("channelType");
                    LXCenterApp.getInstance().getMessageCounter()
                            .increaseShoutChannelMap(channelType);
                }

                LXCenterApp.getInstance().setMessageCounter(messageCounter);
                LXCenterApp.getInstance().setUserStat(userStat);
                Intent intent = new Intent(
                        "com.valleren.action.receive.xmpp.message_"
                                + LXCenterApp.getInstance()
                                .getDomainID());
                intent.putExtra("count", count);
                intent.putExtra("type", MessageType.NEWSHOUT);

                sendAppBroadcast(context, intent);
                sendAppBroadcast(context, new Intent("com.valleren.message.receive.shout"));
            } else if (json.optInt("sysType") == 10) {

            }

        }
    }

    /**
     * The array is parsed on the handler thread. A parse failure is only printed, and no broadcast
     * is sent. The elements are processed on a new thread, while the summary broadcast with the
     * raw array goes out at once, so receivers may see it before the database work ends. An
     * element with a "type" key is treated as a notification even if it also has "sysChangeType".
     */
    @SuppressWarnings("deprecation")
    private void manageSysChange(NewSyschangeIQ sysChangeIQ) {
        if (sysChangeIQ != null) {
            String jsonStr = sysChangeIQ.getJson();
            LoggerUtil.log(LOGTAG, "manageSysChange jsonStr = " + jsonStr);
            try {
                // Declared final so the runnable can read it. An empty array starts no thread but
                // still gets the summary broadcast.
                final JSONArray jar = new JSONArray(jsonStr);
                if (jar != null && jar.length() > 0)
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                            // One try covers the whole loop, so an exception in any element stops
                            // processing of all later elements in this packet.
                            for (int i = 0; i < jar.length(); i++) {
                                JSONObject obj = jar.optJSONObject(i);
                                // Both values are read before the has() checks. optLong gives 0
                                // when a key is missing, so the has() calls below decide the
                                // branch.
                                long type = obj.optLong("type");
                                long sysChangeType = obj.optLong("sysChangeType");
                                if (obj.has("type")) {
                                    // 通知
                                    if (type == updateNotifType) {
                                        // 根据通知类型分辨是否是更新
                                        Notification notification = new Notification(obj,
                                                false);
                                        // Extend_2 must hold an integer version code. For example,
                                        // "57" against installed code 56 sends the update
                                        // broadcasts, "56" only logs, and text that is not a
                                        // number is caught just below, so the loop goes on.
                                        String newVersionNum = notification.getExtend_2();
                                        Log.v(LOGTAG, "manageSysChange the new versionNum is  "
                                                + newVersionNum);

                                        try {
                                            int intNewVersionnum = Integer.parseInt(newVersionNum);
                                            if (intNewVersionnum > CommonUtil.getVersionCode(context)) {
                                                Intent intent = new Intent();
                                                intent.setAction("com.valleren.action.receive.xmpp.message_"
                                                        + LXCenterApp.getInstance()
                                                        .getDomainID());
                                                String url = notification
                                                        .getExtend_1();
                                                intent.putExtra("count", 1);
                                                intent.putExtra("type", MessageType.NEWUPDATECLIENT);
                                                intent.putExtra("content",
                                                        url);
                                                Log.v(LOGTAG, "manageSysChange the new version url is  " + url);
                                                intent.putExtra("totleType",
                                                        notification.getSysType());
                                                intent.putExtra("latestTime",
                                                        System.currentTimeMillis());
                                                sendAppBroadcast(context, intent);
                                                // The pending-update flag is stored before the
                                                // second broadcast, so its receivers can read it.
                                                ConfigManager.setNewClientCache(
                                                        context, true);
                                                sendAppBroadcast(context, new Intent("com.valleren.action.receiver.update.client.xmpp"));
                                            } else {
                                                Log.v(LOGTAG,
                                                        " manageSysChange the new versionNum is to Low no need update!!!");
                                            }
                                        } catch (Exception e) {
                                            Log.e(LOGTAG,
                                                    "the new versionNum is not integer!!!");
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // 普通通知:
                                        // 1.新消息
                                        // 2.插入到notifi表
                                        // 3.发送一条广播
                                        Notification notification = null;
                                        // Only the two common type codes are stored and announced.
                                        // Any other value falls through with nothing done.
                                        if (type == commonNotifiType
                                                || type == commonOrgNotifiType) {
                                            notification = new Notification(obj, false);

                                            long result = Notification.insertNotifiTODB(context,
                                                    notification);
                                            LoggerUtil.log(LOGTAG, "manageSysChange insertNotifiTODB result = " + result);
                                            LXCenterApp.getInstance().getMessageCounter()
                                                    .increaseNotifiCount(context, notification.getSysType());

                                            IM im = new IM(notification);
                                            long insertResult = insertIm(im);
                                            Log.v(LOGTAG, "manageSysChange insertResult = " + insertResult);
                                            LXCenterApp.getInstance().getMessageCounter().increaseImCount(context,
                                                    im.getFromAccount());

                                            sendNotifiBoradCast(context, notification, false);
                                        }
                                    }

                                } else if (obj.has("sysChangeType")) {
                                    Log.v(LOGTAG, "manageSysChange sysChangeType = "
                                            + sysChangeType);

                                    // chatId is the message's imid. The conversation update
                                    // queries the message row to find its group, so it only takes
                                    // effect when the message is already stored. The message
                                    // update records the id in failUpdateSet when no row matched.
                                    if (sysChangeType == IM_ARRIVAL) {
                                        long sysId = obj.optLong("chatId");

                                        // 更新会话中状态
                                        updateArrivalStatusConv(sysId);
                                        // 更新数据库中状态
                                        updateArrivalStatus(context, sysId);

                                    } else if (sysChangeType == IMGROUP_UPADTE) {
                                        // 操作时间
                                        long changeTime = obj.optLong("changeTime");
                                        // 群组的id
                                        long imGroupId = obj.optLong("groupId");
                                        // 操作者的id
                                        long oppId = obj.optLong("oppAccId");
                                        // 操作者的名字
                                        String oppName = obj.optString("oppAccName");
                                        // The cached group is read and its cache file is deleted.
                                        // On a rename, the group is saved again with the new name
                                        // and description, the conversation and listeners are
                                        // updated, and a system line is written. Otherwise
                                        // getChatFromUrl is called and any member change is
                                        // recorded.
                                        AsyncChatGroupLoader loader = new AsyncChatGroupLoader(context);
                                        ChatGroup chatGroup = loader
                                                .loadChatGroupFromCache(imGroupId);
                                        loader.delFile(imGroupId);
                                        // 改名字
                                        if (obj.has("name") && chatGroup != null) {
                                            // 群组新的名字
                                            String imGroupName = obj.optString("name");
                                            String imGroupDesc = obj.optString("des");
                                            chatGroup.setName(imGroupName);
                                            chatGroup.setDesc(imGroupDesc);
                                            loader.saveChatGroup(imGroupId, chatGroup);
                                            loader.updateIMConver(chatGroup, imGroupName);
                                            loader.updateGroupNameBroadcase(chatGroup);
                                            IMGroupNameChanged(imGroupId, oppId, oppName, imGroupName, changeTime);

                                        } else {
                                            loader.getChatFromUrl(imGroupId);
                                            if (obj.has("changeData")) {
                                                // The value of "changeMember" becomes changeType.
                                                // Above 0 means members joined, and 0, which is also
                                                // the default when the key is missing, means members
                                                // left or were removed.
                                                int changeType = obj.optInt("changeMember");
                                                JSONArray changeData = obj.optJSONArray("changeData");
                                                if (changeData == null || changeData.length() == 0) {
                                                    // continue also skips the im broadcast at the end of
                                                    // this branch for this element.
                                                    continue;
                                                }
                                                /* 改变群人数 */
                                                IMGroupMemberChanged(IMGROUP_UPADTE, imGroupId, changeData, changeType, oppId, oppName, changeTime);

                                            }
                                        }

                                        sendAppBroadcast(context, new Intent("com.valleren.message.receive.im"));

                                    } else if (sysChangeType == IMGROUP_DELET) {
                                        // 群组的id
                                        long imGroupId = obj.optLong("groupId");
                                        // 操作者的id
                                        long oppId = obj.optLong("oppAccId");
                                        // 操作时间
                                        long changeTime = obj.optLong("changeTime");
                                        // 操作者的名字
                                        String oppName = obj.optString("oppAccName");

                                        // A null member list and changeType -1 mean only the
                                        // "removed me" wording can be produced. The group row is
                                        // then marked unavailable, and listeners are told so.
                                        IMGroupMemberChanged(IMGROUP_DELET, imGroupId, null, -1, oppId, oppName, changeTime);
                                        changeIMGroupFlag(false, imGroupId);
                                        sendAppBroadcast(context, new Intent("com.valleren.message.receive.im"));
                                        Intent broad = new Intent("com.valleren.action.change_imgroup_ava");
                                        broad.putExtra("ava", false);
                                        broad.putExtra("groupId", imGroupId);
                                        sendAppBroadcast(context, broad);
                                    } else if (sysChangeType == IMGROUP_NEW) {
                                        long imGroupId = obj.optLong("groupId");
                                        // 操作者的id
                                        long oppId = obj.optLong("oppAccId");
                                        // 操作时间
                                        long changeTime = obj.optLong("changeTime");
                                        // 操作者的名字
                                        String oppName = obj.optString("oppAccName");

                                        JSONArray changeData = obj.optJSONArray("changeData");

                                        // The changeType is 1 whenever the key is present,
                                        // whatever its value, and 0 when it is absent.
                                        if (obj.has("changeMember")) {

                                            obj.optInt("changeMember");
                                            IMGroupMemberChanged(IMGROUP_NEW, imGroupId, changeData, 1, oppId, oppName, changeTime);

                                        } else {
                                            IMGroupMemberChanged(IMGROUP_NEW, imGroupId, changeData, 0, oppId, oppName, changeTime);
                                        }
                                        // Status 0 marks the group available again, undoing a
                                        // prior removal.
                                        changeIMGroupFlag(true, imGroupId);
                                        sendAppBroadcast(context, new Intent("com.valleren.message.receive.im"));
                                        Intent broadcast = new Intent("com.valleren.action.change_imgroup_ava");
                                        broadcast.putExtra("ava", true);
                                        broadcast.putExtra("groupId", imGroupId);
                                        sendAppBroadcast(context, broadcast);

                                    } else if (sysChangeType == IM_SHARE_URL) {
                                        long imId = obj.optLong("chatId");
                                        JSONArray pageJson = obj.optJSONArray("pageJson");
                                        if (pageJson != null && pageJson.length() > 0) {
                                            updateIm(imId, pageJson.toString());
                                        }
                                    } else if (sysChangeType == 811) {
                                        // The request is posted back to this handler, so the toast
                                        // is shown on the handler's Looper thread and not on this
                                        // worker thread.
                                        MessageHandler.this.sendEmptyMessage(811);
                                    }
                                }
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).start();

                // This summary goes out for any non-empty or empty array that parsed, whatever the
                // elements contain.
                Intent sysChangeIntent = new Intent(
                        "com.valleren.action.receive.xmpp.message_"
                                + LXCenterApp
                                .getInstance().getDomainID());
                sysChangeIntent.putExtra("type", MessageType.NEWSYSCHANE);
                sysChangeIntent.putExtra("jar", jar.toString());
                sendAppBroadcast(context, sysChangeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Matches on the imid column, the server message id, not the local row _id.
     */
    private void updateIm(long imId, String shareUrls) {
        Log.v("MESSAGE", "sysChange imId = " + imId + ",shareUrls=" + shareUrls);
        ContentValues cv = new ContentValues(1);
        cv.put("shareurls", shareUrls);
        context.getContentResolver().update(IMColum.CONTENT_URI, cv, "imid =?", new String[]{imId + ""});
    }

    /**
     * Status 0 marks the group usable and -1000 marks it unusable. The row is matched by the
     * imgroupid column.
     */
    private void changeIMGroupFlag(boolean flag, long imGroupId) {
        ContentValues cv = new ContentValues();
        if (flag) {
            cv.put("status", 0);
        } else {
            cv.put("status", -1000);
        }
        context.getContentResolver().update(IMGroupColum.CONTENT_URI, cv, "imgroupid =?", new String[]{imGroupId + ""});
    }

    /**
     * 群的名字被修改
     *
     * @param oppId   操作者的id
     * @param oppName 操作者的姓名
     */
    private void IMGroupNameChanged(long imGroupId, long oppId, String oppName, String imGroupName, long totleTime) {
        String msg = "";
        msg = "将群聊的名字改为\"" + imGroupName + "\"";
        if (!"".equals(oppName))
            msg = oppName + msg;
        createIMGroupNotif(msg, imGroupId, totleTime);

    }

    /**
     * 群的成员被修改
     *
     * @param sysid      系统变更类型
     * @param imGroupId  群组的id
     */
    private void IMGroupMemberChanged(long sysid, long imGroupId, JSONArray changeData, int changeType,
                                      long oppId, String oppName, long totleTime) {
        String msg = "";
        String changeName = "";
        String changeAccountId = "";
        String mtName = LXCenterApp.getInstance().getMtName();
        if (changeData != null) {
            for (int i = 0; i < changeData.length(); i++) {
                changeAccountId += changeData.optJSONObject(i).optLong("accId") + ",";
                changeName += (changeData.optJSONObject(i).optString("accName").equals(mtName) ? "我" : changeData.optJSONObject(i).optString("accName")) + "、";
            }
            // The trailing "、" added by the loop is cut off, so "B、C、" becomes "B、C".
            if (StrUtil.isNotEmpty(changeName))
                changeName = StrUtil.cutLastlyCharacter(changeName, "、");
            changeAccountId = "," + changeAccountId;

        }
        // From here on, the current user appears as "我" in oppName, which the new and delete
        // branches test for.
        if (oppName.equals(mtName))
            oppName = "我";
        if (sysid == IMGROUP_NEW) {
            if (oppName.equals("我")) {
                if (changeType > 0) {
                    if (StrUtil.isEmpty(changeName)) {
                        msg = mtName + "创建了批量结识";
                    } else
                        msg = oppName + "邀请" + changeName + "加入群聊";
                } else {
                    msg = oppName + "加入了群聊";
                }
            } else {
                if (StrUtil.isNotEmpty(changeName))
                    msg = oppName + "邀请" + changeName + "加入群聊";
                else
                    msg = oppName + "邀请我加入群聊";
            }
            createIMGroupNotif(msg, imGroupId, totleTime);
        } else if (sysid == IMGROUP_UPADTE) {
            if (changeType > 0) {
                if (changeAccountId.equals("," + oppId + ",")) {
                    msg = oppName + "加入了群聊";
                } else {
                    if (oppName.equals(mtName)) {
                        msg = "我邀请" + changeName + "加入群聊";
                    } else {
                        msg = oppName + "邀请" + changeName + "加入群聊";
                    }
                }

            } else {
                if (changeAccountId.equals("," + oppId + ",")) {
                    msg = oppName + "退出了群聊";
                } else {
                    msg = oppName + "将" + changeName + "移出群聊";
                }

            }
            createIMGroupNotif(msg, imGroupId, totleTime);
        } else if (sysid == IMGROUP_DELET) {
            // No line is written when the current user is the one who did the removal.
            if (!oppName.equals("我")) {
                msg = oppName + "将我移出群聊";
                createIMGroupNotif(msg, imGroupId, totleTime);
            }

        }


    }

    /**
     * 生成一条群聊系统消息
     */
    public void createIMGroupNotif(String msg, long groupId, long totleTime) {
        IM im = new IM();
        im.setAccountId(LXCenterApp.getInstance().getAccountId());
        im.setToAccount(0);
        im.setMsg(msg);
        im.setType(-99);
        im.setDate(totleTime);
        im.setImGroupId(groupId);
        im.setGroupId(IMConstantsType.getOrCreateThreadId(context, im, 0));
        ContentValues cv = im.toDB();
        Uri insertResult = context.getContentResolver().insert(IMColum.CONTENT_URI, cv);
        long result = ContentUris.parseId(insertResult);
    }

    /**
     * Sets status 2 on the row with this imid. If no row matched, for example because the arrival
     * notice came before the message was stored, the id is kept in failUpdateSet for
     * updateFailUpdateSet to retry. A later success removes it.
     */
    public static void updateArrivalStatus(Context context, long imId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 2);

        // 将消息状态置为已送达
        int updateResult = context.getContentResolver().update(IMColum.CONTENT_URI, cv, "imid = ? ",
                new String[]{imId + ""});
        LoggerUtil.log("messageHandler updateArrivalStatus = " + updateResult);
        if (updateResult <= 0) {
            failUpdateSet.add(imId);
        } else {
            if (failUpdateSet != null && failUpdateSet.size() > 0) {
                if (failUpdateSet.contains(imId)) {
                    failUpdateSet.remove(imId);
                }
            }
        }
    }

    /**
     * Retries every stored id above 0. Ids that still match no row stay in the set, and ids of 0
     * or below are skipped and also stay.
     */
    public static void updateFailUpdateSet(Context context) {
        if (failUpdateSet != null && failUpdateSet.size() > 0) {
            // 遍历副本, updateArrivalStatus 会修改 failUpdateSet
            for (long imId : new HashSet<Long>(failUpdateSet)) {
                if (imId > 0)
                    updateArrivalStatus(context, imId);
            }
        }
    }

    /**
     * Copies the delivered status onto the conversation row that holds this message. Nothing
     * happens when the message is not stored yet. The cursor is closed before returning.
     */
    private void updateArrivalStatusConv(long imId) {
        // 先查询该条消息所在的会话, 再更新会话状态
        Cursor cursor = context.getContentResolver().query(IMColum.CONTENT_URI, null,
                "imid = ? ", new String[]{imId + ""}, "");
        if (cursor != null) {
            if (0 < cursor.getCount()) {
                cursor.moveToPosition(0);
                long groupid = cursor.getLong(cursor.getColumnIndex("groupid"));
                ContentValues cv = new ContentValues(1);
                cv.put("status", 2);
                context.getContentResolver().update(IMGroupColum.CONTENT_URI, cv, "_id = ? ", new String[]{groupid + ""});
            }
            cursor.close();
        }
    }

    /**
     * Builds the preview text. For example, group "T", sender "B" and message "hi" give "(T)B:hi".
     * With no group name but group id 5, the result is "(群聊)B:hi". An empty message body is
     * replaced by the msgFormat text for its kind.
     */
    private String getIMNotifiContext(IM im) {
        String groupName = im.getImGroupName();
        String sAccountName = im.getFromAccountName();
        String msg = "";
        if (!"".equals(groupName))
            msg = "(" + groupName + ")";
        else if (im.getImGroupId() != 0)
            msg += "(群聊)";
        if (!"".equals(sAccountName))
            msg += sAccountName + ":";
        msg += im.getMsg();
        if ("".equals(im.getMsg()))
            msg += IMConstantsType.msgFormat(im);
        return msg;
    }

    /**
     * Returns true, which counts as a duplicate, when im is null or its imId is 0 or below.
     * manageIM therefore never stores such messages. Otherwise the result is true only when a row
     * with that imid already exists.
     */
    private boolean isRepeateInDb(IM im) {
        boolean isRepeate = true;
        if (im != null && im.getImId() > 0) {
            Cursor cursor = context.getContentResolver().query(IMColum.CONTENT_URI, null, "imid =? ",
                    new String[]{im.getImId() + ""}, null);
            if (cursor == null || cursor.getCount() == 0) {
                isRepeate = false;
            } else {
                isRepeate = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRepeate;
    }

    /**
     * 防止短时间内收到重复的通知, 用notifiIdSet存储收到的json, 超过间隔即清空
     *
     * @param jsonStr
     * @param now
     * @return
     */
    private boolean isRepeatedRecently(String jsonStr, long now) {
        boolean isRepeate = false;
        // Both values are in milliseconds from System.currentTimeMillis, so the window is 60 ms
        // after preNotifiTiem. Once it has passed, the set is cleared and a new window starts at now
        // with jsonStr remembered.
        if ((now - preNotifiTiem) > 60) {
            notifiIdSet.clear();
            preNotifiTiem = now;
            notifiIdSet.add(jsonStr);
        } else if (notifiIdSet.contains(jsonStr)) {
            isRepeate = true;
        } else {
            notifiIdSet.add(jsonStr);
        }
        return isRepeate;
    }

    /**
     * Raises the total IM count and one unread entry. Group messages are keyed by the negated
     * group id and direct messages by sender account, so group 5 and account 5 land on -5 and 5
     * without clashing.
     */
    private void updateIMMap(IM im) {
        MessageCounter messageCounter = LXCenterApp
                .getInstance().getMessageCounter();
        HashMap<Long, Integer> IMSet = messageCounter.getNewIMSet();
        int count = messageCounter.getImCount() + 1;

        messageCounter.setImCount(count);
        if (im.getImGroupId() != 0) {
            if (IMSet.containsKey(-im.getImGroupId())) {
                int oldCount = IMSet.get(-im.getImGroupId());
                IMSet.put(-im.getImGroupId(), oldCount + 1);
            } else {
                IMSet.put(-im.getImGroupId(), 1);
            }
        } else {
            if (IMSet.containsKey(im.getFromAccount())) {
                int fromCount = IMSet.get(im.getFromAccount());
                IMSet.put(im.getFromAccount(), fromCount + 1);
            } else {
                IMSet.put(im.getFromAccount(), 1);
            }
        }
        LXCenterApp.getInstance().setMessageCounter(messageCounter);

    }

    /**
     * Same steps as insertIm. The thread id comes from getOrCreateThreadId with flag 1, and the
     * return value is the new local row id.
     */
    private long insertOrUpateConv(IM im) {
        long result = 0;
        // conver放在插入消息的前面 groupId
        im.setGroupId(IMConstantsType.getOrCreateThreadId(context, im, 1));

        ContentValues cv = im.toDB();
        Uri rersponse = context.getContentResolver().insert(IMColum.CONTENT_URI, cv);
        result = ContentUris.parseId(rersponse);

        return result;
    }

    /**
     * Runs on the constructing thread's Looper. It receives download results from downVoice
     * threads, so the IM broadcast is sent from that thread and not from the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWN_VOICE_SUCC) {
                IM im = (IM) msg.obj;
                sendIMBroad(im);
            } else if (msg.what == DOWN_VOICE_FAIL) {

            }

            super.handleMessage(msg);
        }

    };

    /**
     * Each array element becomes an IM. New ones are counted before insertion, stored, and given
     * their local row id, which downVoice uses as the file name. Voice messages with fileType 3
     * are broadcast only after the download thread posts back, and all others are broadcast at
     * once. An exception on one element stops the later ones.
     */
    private void manageIM(NewIMIQ imiq) {
        if (imiq != null) {
            String jsonStr = imiq.getJson();
            LoggerUtil.log(LOGTAG, "recieve new im!! jsonStr" + jsonStr);
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int index = 0; index < array.length(); index++) {
                    IM im = new IM(array.getJSONObject(index));
                    if (!isRepeateInDb(im)) {
                        updateIMMap(im);
                        long insertResult = insertOrUpateConv(im);
                        im.setId(insertResult);

                        Log.v("LOGTAG", "insertResult = " + insertResult);
                        // The row id must be set on im before downVoice starts, because the file
                        // name is built from it.
                        if (im.getFileType() == 3) {
                            downVoice(im);
                        } else {
                            sendIMBroad(im);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The content extra is the preview from getIMNotifiContext. imGroupId is 0 for direct
     * messages. The bare im action follows with no extras.
     */
    private void sendIMBroad(IM im) {
        Intent imIntent = new Intent();
        imIntent.setAction("com.valleren.action.receive.xmpp.message_" + LXCenterApp.getInstance()
                .getDomainID());

        imIntent.putExtra("latestTime", System.currentTimeMillis());
        imIntent.putExtra("count", LXCenterApp.getInstance().getMessageCounter().getImCount());
        imIntent.putExtra("type", MessageType.NEWIM);
        imIntent.putExtra("content", getIMNotifiContext(im));
        imIntent.putExtra("imGroupId", im.getImGroupId());
        sendAppBroadcast(context, imIntent);
        sendAppBroadcast(context, new Intent("com.valleren.message.receive.im"));
    }

    /**
     * Downloads on a new thread, because the network call must stay off the Looper thread. The URL
     * is Constants.DOMAIN plus the file path with every "/opt" removed, so "/opt/v/a.amr" becomes
     * DOMAIN + "/v/a.amr". The result is posted to the inner handler.
     */
    private void downVoice(final IM im) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String URL = Constants.DOMAIN + im.getFilePath().replace("/opt", "");
                String path = DIRPATH + im.getFromAccount() + "/";
                // A group id above 0 switches the folder from DIRPATH/<sender>/ to
                // DIRPATH/g_<groupId>/.
                if (im.getImGroupId() > 0) {
                    path = DIRPATH + "g_" + im.getImGroupId() + "/";
                }
                int result = FileUtil.downloadFile(URL, path, im.getId() + ".amr");
                LoggerUtil.log("MESSAGE", "downLoad voice result is  = " + result);
                if (result > 0) {
                    handler.obtainMessage(DOWN_VOICE_SUCC, im).sendToTarget();
                } else {
                    handler.obtainMessage(DOWN_VOICE_SUCC, im).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * setPackage mutates the given intent, so delivery is limited to receivers inside this app's
     * own package.
     */
    private static void sendAppBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * What codes for the inner handler, and the values are only compared within this class.
     */
    private final int DOWN_VOICE_SUCC = 1001;
    private final int DOWN_VOICE_FAIL = 1002;
}
