package com.valleren.lx.model;

import android.content.Context;

import com.valleren.droid.util.FileUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Unread counts of one account (IM, notifications, shouts, feeds, ...), kept in
 * files/&lt;accountId&gt;/messageCounter_2.tx. The type numbers of clear and update are the
 * message types MessageHandler broadcasts (10 = IM, 4 = notification, 2 = shout, 1 = feed,
 * 9 = once message, 11 = card exchange); 101 is the notification list as a whole.
 */
public class MessageCounter implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String FILE_NAME = "messageCounter_2.tx";
	public static final int TYPE_FEED = 1;
	public static final int TYPE_SHOUT = 2;
	public static final int TYPE_NOTIFICATION = 4;
	public static final int TYPE_ONCEMESSAGE = 9;
	public static final int TYPE_IM = 10;
	public static final int TYPE_EXCHANGECARD = 11;
	public static final int TYPE_NOTIFICATION_LIST = 101;

	private long accountId;
	private int imCount;
	private int notifiCount;
	private int feedCount;
	private int shoutCount;
	private int onceMessageCount;
	private int exchageCardCount;
	private int permeateCount;
	private int quPermeateCount;
	/** Unread IM per sender account id; groups under the negated group id. */
	private HashMap<Long, Integer> newIMSet = new HashMap<Long, Integer>();
	private HashMap<String, Integer> newFeedSpaceSet = new HashMap<String, Integer>();
	private HashMap<String, Long> newFeedSpaceTimeMap = new HashMap<String, Long>();
	private HashMap<Long, Integer> notifiCountBySysType = new HashMap<Long, Integer>();
	private HashMap<Long, Integer> shoutCountByAccountId = new HashMap<Long, Integer>();
	private HashMap<Integer, Integer> shoutChannelMap = new HashMap<Integer, Integer>();

	private MessageCounter(long accountId) {
		this.accountId = accountId;
	}

	public static MessageCounter getInstance(Context context, long accountId) {
		return getInstance(context, accountId, false);
	}

	/**
	 * The counter saved for accountId, or a new empty one when there is none or force is set.
	 */
	public static MessageCounter getInstance(Context context, long accountId,
			boolean force) {
		if (!force) {
			Object saved = FileUtil.getFileByAccountId(context, FILE_NAME,
					accountId);
			if (saved instanceof MessageCounter) {
				return (MessageCounter) saved;
			}
		}
		return new MessageCounter(accountId);
	}

	private void save(Context context) {
		FileUtil.saveFileByAccountId(context, FILE_NAME, accountId, this);
	}

	/**
	 * Saves the counter after its counts of type were changed.
	 */
	public void update(int type, Context context) {
		save(context);
	}

	/**
	 * Sets the count of type to zero and saves.
	 */
	public void clear(int type, Context context) {
		switch (type) {
		case TYPE_IM:
			imCount = 0;
			break;
		case TYPE_NOTIFICATION:
		case TYPE_NOTIFICATION_LIST:
			notifiCount = 0;
			notifiCountBySysType.clear();
			break;
		case TYPE_SHOUT:
			shoutCount = 0;
			shoutCountByAccountId.clear();
			shoutChannelMap.clear();
			break;
		case TYPE_FEED:
			feedCount = 0;
			newFeedSpaceSet.clear();
			break;
		case TYPE_ONCEMESSAGE:
			onceMessageCount = 0;
			break;
		case TYPE_EXCHANGECARD:
			exchageCardCount = 0;
			break;
		default:
			break;
		}
		save(context);
	}

	/**
	 * One more unread IM from fromAccount.
	 */
	public void increaseImCount(Context context, long fromAccount) {
		imCount++;
		Integer old = newIMSet.get(fromAccount);
		newIMSet.put(fromAccount, old == null ? 1 : old + 1);
		save(context);
	}

	/**
	 * One more unread notification of sysType.
	 */
	public void increaseNotifiCount(Context context, long sysType) {
		notifiCount++;
		Integer old = notifiCountBySysType.get(sysType);
		notifiCountBySysType.put(sysType, old == null ? 1 : old + 1);
		save(context);
	}

	public int getNotifiCountBySysType(long sysType) {
		Integer count = notifiCountBySysType.get(sysType);
		return count == null ? 0 : count;
	}

	/**
	 * Drops the unread notifications of sysType from the total.
	 */
	public void clearNotifiCountBySysType(long sysType) {
		Integer count = notifiCountBySysType.remove(sysType);
		if (count != null) {
			notifiCount = Math.max(0, notifiCount - count);
		}
	}

	public void increaseExchangeCardCount(Context context) {
		exchageCardCount++;
		save(context);
	}

	public void increaseShoutCountByAccountId(long accountId) {
		Integer old = shoutCountByAccountId.get(accountId);
		shoutCountByAccountId.put(accountId, old == null ? 1 : old + 1);
	}

	public void increaseShoutChannelMap(int channelType) {
		Integer old = shoutChannelMap.get(channelType);
		shoutChannelMap.put(channelType, old == null ? 1 : old + 1);
	}

	public int getImCount() {
		return imCount;
	}

	public void setImCount(int imCount) {
		this.imCount = imCount;
	}

	public int getNotifiCount() {
		return notifiCount;
	}

	public void setNotifiCount(int notifiCount) {
		this.notifiCount = notifiCount;
	}

	public int getFeedCount() {
		return feedCount;
	}

	public void setFeedCount(int feedCount) {
		this.feedCount = feedCount;
	}

	public int getShoutCount() {
		return shoutCount;
	}

	public void setShoutCount(int shoutCount) {
		this.shoutCount = shoutCount;
	}

	public int getOnceMessageCount() {
		return onceMessageCount;
	}

	public void setOnceMessageCount(int onceMessageCount) {
		this.onceMessageCount = onceMessageCount;
	}

	public int getExchageCardCount() {
		return exchageCardCount;
	}

	public void setPermeateCount(int permeateCount) {
		this.permeateCount = permeateCount;
	}

	public void setQuPermeateCount(int quPermeateCount) {
		this.quPermeateCount = quPermeateCount;
	}

	public HashMap<Long, Integer> getNewIMSet() {
		return newIMSet;
	}

	public void setNewIMSet(HashMap<Long, Integer> newIMSet) {
		this.newIMSet = newIMSet;
	}

	public HashMap<String, Integer> getNewFeedSpaceSet() {
		return newFeedSpaceSet;
	}

	public HashMap<String, Long> getNewFeedSpaceTimeMap() {
		return newFeedSpaceTimeMap;
	}

	/**
	 * Forgets the new shouts counted for one sender (their profile has been seen).
	 */
	public void clearShoutByAccountId(long accountId) {
		shoutCountByAccountId.remove(accountId);
	}
}
