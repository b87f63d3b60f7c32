/*
 * Holds app-wide state in one instance reached through getInstance: the logged-in member, the
 * index data with its module map and template id, and the unread message count. It also keeps a
 * message-screen flag, the home page's fragment manager and the image display options. onCreate
 * sets the instance and configures the shared image loader before the parent's startup runs. Login
 * state is derived from the member, which setMemberUser and saveMemberUser set.
 */
package com.valleren.industry1850;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.MemberUser;
import com.valleren.industry1850.model.ModularConfig;
import com.valleren.lxcenter.LXCenterApp;

import org.json.JSONObject;

/**
 * Application of the industry portal: the logged-in member, the main data of the index
 * response with its module configuration, the unread message count and the shared image
 * options. EntranceActivity fills the main data and restores the member before the main screen
 * opens.
 */
public class IndustryApplication extends LXCenterApp {
	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static IndustryApplication instance;
	private MemberUser memberUser;
	private IndexData mainData;
	/**
	 * Starts empty so getModularMap does not return null before setMainData; after that call, it
	 * is the map taken from the index data.
	 */
	private SparseArray<ModularConfig> modularMap = new SparseArray<ModularConfig>();
	private String templateId = "";
	/** Region the company lists start with; empty means all regions. */
	private String zoneCode = "";
	private int messageCount;
	private boolean inMessage;
	private FragmentManager fragmentManager;
	private DisplayImageOptions options;

	@Override
	public void onCreate() {
		// Set first so that code run by the parent's onCreate can already reach getInstance.
		instance = this;
		// Images are set up before the lx parts start, since every screen uses the loader.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_ad)
				.showImageForEmptyUri(R.drawable.default_ad)
				.showImageOnFail(R.drawable.default_ad).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The same options are also kept in the options field for screens that pass them
		// explicitly; stub, empty URI and failure all show the default image.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this)
						.defaultDisplayImageOptions(options).build());
		super.onCreate();
	}

	public static IndustryApplication getInstance() {
		return instance;
	}

	/**
	 * A member counts as logged in when a member with a positive id is set.
	 */
	public static boolean isLogin() {
		// Goes through getMemberID, so a member with id 0 or less counts as logged out.
		return instance != null && instance.getMemberID() > 0;
	}

	public String getAppID() {
		return getString(R.string.appid);
	}

	/**
	 * The logged-in member's id, 0 when nobody is logged in.
	 */
	public long getMemberID() {
		return memberUser != null ? memberUser.getMemberID() : 0;
	}

	public MemberUser getMemberUser() {
		return memberUser;
	}

	/**
	 * null logs the member out.
	 */
	public void setMemberUser(MemberUser memberUser) {
		this.memberUser = memberUser;
	}

	/**
	 * Logs in the member of a login or register answer and keeps its JSON in the preferences
	 * "userMessage", where EntranceActivity restores it from.
	 */
	public void saveMemberUser(JSONObject memberObj) {
		// commit writes synchronously, so the saved member is on disk before the member is set in
		// memory.
		getSharedPreferences("userMessage", Context.MODE_PRIVATE).edit()
				.putString("userMessage", memberObj.toString()).commit();
		setMemberUser(new MemberUser(memberObj));
	}

	public IndexData getMainData() {
		return mainData;
	}

	/**
	 * Keeps the index data together with its module map (by module type) and template id.
	 */
	public void setMainData(IndexData mainData) {
		this.mainData = mainData;
		// The map and template id are replaced, not merged, with those of the new index data.
		modularMap = mainData.getModularMap();
		templateId = mainData.getTemplateId();
	}

	public SparseArray<ModularConfig> getModularMap() {
		return modularMap;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * True while the message list is shown; PollingService then shows no notification.
	 */
	public boolean isInMessage() {
		return inMessage;
	}

	public void setInMessage(boolean inMessage) {
		this.inMessage = inMessage;
	}

	/**
	 * The fragment manager of the home page, where the side menu adds its screens.
	 */
	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
}
