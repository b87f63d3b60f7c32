/*
 * Contact holds one person who can have a phone-side record (fields prefixed m) and a cloud-side
 * record (fields prefixed c) at the same time. The static factories build cloud or stranger
 * contacts from server JSON, and combolContact copies a cloud record into a local one and marks it
 * duplicate. Most combined getters (name, sort key, initial, primary phone, relation) choose one
 * side or the other, each with its own fallback order, and return a non-null default when neither
 * side has a value. getMobiles and getEmails join both sides instead.
 */
package com.valleren.lx.model;

import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.framework.util.PinyinUtil;
import com.valleren.droid.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Cloneable is backed by the shallow Object.clone, so a clone shares its phone lists, email lists
 * and ContactRelation objects with the source contact.
 */
public class Contact implements Cloneable,Serializable{
	private static final long serialVersionUID = 1713247370131431460L;
	/**
	 * These values are stored in type; combolContact switches a local contact to TYPE_DUPLI, and
	 * the JSON constructor produces TYPE_STRANGE.
	 */
	public static final int TYPE_LOCAL = 0;//--->手机联系人
	public static final int TYPE_CLOUD = 1;//--->云联系人
	public static final int TYPE_DUPLI = 2;//--->重复的
	public static final int TYPE_NOTIFI = 3;//--->通知的
	public static final int TYPE_STRANGE = -1;//--->陌生人
	
	private int icon;//----->头像
	private boolean isChecked = false;
	
	//ldsource
	private long mID = 0;//----->ldsource 手机联系人主键
	private long id;//----->本地数据库主键
	private String mName;//----->姓名
	private ArrayList<String> mPhones;//----->号码
	private String mPrimaryPhone;//----->主要号码
	private String mCurPhone;//----->当前使用的号码
	private int mHasPhone;//----->是否有号码
	private String mPhotoId = "";//----->头像路径
	private int mContactedTimes;//------>联系次数
	private String mSortKey = "";//------>排序
	private String mFalph = "";//------>排序 
	/**
	 * Left at '\0' unless set; getTopChar treats anything outside 'A'–'Z' and '#' as missing and
	 * moves on to cTopChar.
	 */
	private char mTopChar;//------->排序首字母
	private long mRawContactId;
	private long mLastTimeContacted;
	
	//cloud
	private long cAccountId = 0;
	private long cMuid = 0;
	private long cContactId = 0;
	private String cName;//----->姓名
	private ArrayList<String> cPhones;//----->号码
	private String cLogo = "";//---->头像路径
	private String cSortKey = "";//------>排序
	private String cFalph = "";//------>排序 
	private int cHasPhone;//----->是否有号码
	private String cCurPhone;//----->当前使用的号码
	private String cPrimaryPhone;//----->主要号码
	private char cTopChar;//------->排序首字母
	
	private int selfFlag;
	private int inOrgFlag;
	private int orgFriendFlag;
	private int friendFlag;//是否为好友
	/**
	 * This field is public, unlike the others, so it can be written without going through
	 * setcStatus.
	 */
	public int cStatus;//联系人状态
	private int cContactedTimes;
	
	private int contactFlag;//0非联系人 1是联系人
	
	private int count;
	
	private String birthday = "";
	private String curStatus;
	private ContactRelation cRelation;
	private ContactRelation mRelation;
	private int gender;
	private String tagIds;
	
	private long createTime;
	private int status;
	private int authType;
	
	private int age;
	
	private ArrayList<String> mEmails;
	private ArrayList<String> cEmails;
	
	private int version;
	
	private int type;//联系人分类------>0:手机联系人，1:云联系人 ，2:重复的，-1陌生人
	
	public Contact(){
		
	}
	
	/**
	 * Builds a stranger whose cloud name is the last name followed by the first name with no
	 * separator. optString yields "" for an absent key, so a JSON object missing one part gives
	 * just the other part.
	 */
	public Contact(JSONObject jo) {
		super();
		this.cName = jo.optString("cLastname") + jo.optString("cFirstname");
		this.cLogo = LXUtil.formatLogo(jo.optString("cLogo"));
		type = TYPE_STRANGE;
	}
	
	/**
	 * Reads the account id from key "a"; officeToContact is the same except that it reads "aid".
	 * Both read friendFlag, and neither parses mobile numbers or age.
	 */
	public static Contact ffOfficeToContact(JSONObject jo){
		Contact contact = new Contact();
		
		contact.setcAccountId(jo.optLong("a"));
		contact.setcName(jo.optString("name"));
		contact.setcMuid(jo.optLong("u"));
		contact.setcContactId(jo.optLong("c"));
		
		contact.setContactFlag(jo.optInt("contactFlag"));
		contact.setSelfFlag(jo.optInt("selfFlag"));
		contact.setInOrgFlag(jo.optInt("inOrgFlag"));
		contact.setOrgFriendFlag(jo.optInt("orgFriendFlag"));
		contact.setCount(jo.optInt("count"));
		
		// The sort key is computed from the raw name three times here. If it is empty, charAt(0)
		// throws, and any exception inside the try is swallowed. In that case cTopChar stays '\0'
		// and cFalph keeps its previous value, but cSortKey has already been set.
		contact.setcSortKey(PinyinUtil.getSortKey(jo.optString("name")));
		try{
			contact.setcTopChar(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase().charAt(0));
			contact.setcFalph(PinyinUtil.getFA(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase()));
		}catch(Exception e){
			
		}
		contact.setcLogo(LXUtil.formatLogo(jo.optString("logo")));
		
		contact.setcStatus(jo.optInt("s"));
		
		contact.setType(TYPE_CLOUD);
		
		contact.setCurStatus(jo.optString("cs"));
		contact.setGender(jo.optInt("gender"));
		contact.setBirthday(jo.optString("bd"));
		
		contact.setFriendFlag(jo.optInt("friendFlag"));
		
		// ContactRelation reads its own short keys (i, in, b, f, st, g) from this same JSON
		// object.
		contact.setcRelation(new ContactRelation(jo));
		
		return contact;
		
	}
	
	public static Contact officeToContact(JSONObject jo){
		Contact contact = new Contact();
		
		contact.setcAccountId(jo.optLong("aid"));
		contact.setcName(jo.optString("name"));
		contact.setcMuid(jo.optLong("u"));
		contact.setcContactId(jo.optLong("c"));
		
		contact.setContactFlag(jo.optInt("contactFlag"));
		contact.setSelfFlag(jo.optInt("selfFlag"));
		contact.setInOrgFlag(jo.optInt("inOrgFlag"));
		contact.setOrgFriendFlag(jo.optInt("orgFriendFlag"));
		contact.setCount(jo.optInt("count"));
		
		contact.setcSortKey(PinyinUtil.getSortKey(jo.optString("name")));
		try{
			contact.setcTopChar(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase().charAt(0));
			contact.setcFalph(PinyinUtil.getFA(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase()));
		}catch(Exception e){
			
		}
		contact.setcLogo(LXUtil.formatLogo(jo.optString("logo")));
		
		contact.setcStatus(jo.optInt("s"));
		
		contact.setType(TYPE_CLOUD);
		
		contact.setCurStatus(jo.optString("cs"));
		contact.setGender(jo.optInt("gender"));
		contact.setBirthday(jo.optString("bd"));
		
		contact.setFriendFlag(jo.optInt("friendFlag"));
		
		contact.setcRelation(new ContactRelation(jo));
		
		return contact;
		
	}
	
	/**
	 * This is the richer cloud parser. It also fills cPhones from a comma-separated mobile field
	 * and derives age from bd, but it does not read friendFlag.
	 */
	public static Contact toCloudContact(JSONObject jo){
		Contact contact = new Contact();
		
		contact.setcAccountId(jo.optLong("a"));
		contact.setcName(jo.optString("name"));
		contact.setcMuid(jo.optLong("u"));
		contact.setcContactId(jo.optLong("c"));
		
		contact.setContactFlag(jo.optInt("contactFlag"));
		contact.setSelfFlag(jo.optInt("selfFlag"));
		contact.setInOrgFlag(jo.optInt("inOrgFlag"));
		contact.setOrgFriendFlag(jo.optInt("orgFriendFlag"));
		contact.setCount(jo.optInt("count"));
		
		contact.setcSortKey(PinyinUtil.getSortKey(jo.optString("name")));
		try{
			contact.setcTopChar(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase().charAt(0));
			contact.setcFalph(PinyinUtil.getFA(PinyinUtil.getSortKey(jo.optString("name")).toUpperCase()));
		}catch(Exception e){
			
		}
		contact.setcLogo(LXUtil.formatLogo(jo.optString("logo")));
		
		contact.setcStatus(jo.optInt("s"));
		
		contact.setType(TYPE_CLOUD);

		// cHasPhone becomes 1 whenever the raw mobile string is non-empty, even if processMobile
		// reduces every entry to empty and aList ends up empty.
		if(StrUtil.isNotEmpty(jo.optString("mobile"))){
			String str = jo.optString("mobile");
			
			ArrayList<String> aList = new ArrayList<String>();
			
			// For example, "138…,,139…" splits into three pieces. The empty middle piece is
			// skipped only if processMobile returns it empty, so cPhones would hold two numbers.
			for (int i = 0; i < str.split(",").length; i++) {
				String mobiles = StrUtil.processMobile(str.split(",")[i]);
				if(StrUtil.isNotEmpty(mobiles)){
					aList.add(mobiles);
				}
			}
			
			
			contact.setcPhones(aList);
			
			contact.setcHasPhone(1);
		}else{
			contact.setcHasPhone(0);
		}
		
		contact.setCurStatus(jo.optString("cs"));
		contact.setGender(jo.optInt("gender"));
		contact.setBirthday(jo.optString("bd"));
		// Age is left at 0 when bd is empty; DateUtil.getAge is only consulted for a non-empty
		// birthday.
		if(StrUtil.isNotEmpty(jo.optString("bd"))){
			contact.setAge(DateUtil.getAge(jo.optString("bd")));
		}
		
		
		
		contact.setcRelation(new ContactRelation(jo));
		
		return contact;
		
	}
	
	/**
	 * 将云联系人的信息合并到手机联系人中，并标记为重复的
	 * */
	public static Contact combolContact(Contact cloud, Contact local){
		// If either argument is null, nothing is copied and local is returned as-is, which may be
		// null. Every field is copied by reference, so local and cloud then share the same cPhones
		// list and cRelation object.
		if(cloud != null && local != null){
			local.setcAccountId(cloud.getcAccountId());
			local.setcName(cloud.getcName());
			local.setcMuid(cloud.getcMuid());
			local.setcContactId(cloud.getcContactId());
			local.setcPhones(cloud.getcPhones());
			local.setcTopChar(cloud.getcTopChar());
			local.setcLogo(cloud.getcLogo());
			local.setcHasPhone(cloud.getcHasPhone());
			local.setcSortKey(cloud.getcSortKey());
			local.setcFalph(cloud.getcFalph());
			local.setcStatus(cloud.getcStatus());
			local.setCurStatus(cloud.getCurStatus());
			local.setBirthday(cloud.getBirthday());
			local.setAge(cloud.getAge());
			local.setGender(cloud.getGender());
			local.setcRelation(cloud.getcRelation());
			local.setcContactedTimes(cloud.getcContactedTimes());
			// Tags already present on the local contact win; the cloud's tags are only taken when
			// the local ones are empty.
			if(StrUtil.isEmpty(local.getTagIds()) && StrUtil.isNotEmpty(cloud.getTagIds())){
				local.setTagIds(cloud.getTagIds());
			}
			// The phone-side fields (mID, mName, mPhones and so on) are left untouched, so the
			// result carries both identities.
			local.setType(TYPE_DUPLI);
		}
		return local;
	}
	
	/**
	 * Local emails are joined first, then cloud emails, and each non-empty entry is prepended with
	 * a trailing comma. For mEmails ["a","b"] and cEmails ["c"], the result is "c,b,a,", and it is
	 * "" when there are none.
	 */
	public String getEmails() {
		String emails="";
		if(mEmails!=null && !mEmails.isEmpty()){
			for(String email:mEmails){
				if(StrUtil.isNotEmpty(email)){
					emails = email+","+emails;
				}
			}
		}
		
		if(cEmails!=null && !cEmails.isEmpty()){
			for(String email:cEmails){
				if(StrUtil.isNotEmpty(email)){
					emails = email+","+emails;
				}
			}
		}
		return emails;
	}
	/**
	 * This uses the same prepend scheme as getEmails. For mPhones ["1","2"] and cPhones ["3"], the
	 * result is "3,2,1,", with cloud numbers ahead of local ones and a trailing comma.
	 */
	public String getMobiles() {
		String mobiles="";
		
		if(mPhones!=null && !mPhones.isEmpty()){
			for(String mobile:mPhones){
				if(StrUtil.isNotEmpty(mobile)){
					mobiles = mobile+","+mobiles;
				}
			}
		}
		
		if(cPhones!=null && !cPhones.isEmpty()){
			for(String mobile:cPhones){
				if(StrUtil.isNotEmpty(mobile)){
					mobiles = mobile+","+mobiles;
				}
			}
		}
		
		return mobiles;
	}
	
	/**
	 * 获得会话ID
	 * */
	public String getPid() {
		// For mID 12 and cAccountId 345 this gives "12_345". A cloud-only contact gives "0_345",
		// and a local-only one gives "12_0".
		return this.mID+"_"+this.cAccountId;
	}
	
	/**
	 * Lowercase letters and '\0' are not accepted. For example, mTopChar '\0' with cTopChar 'Z'
	 * gives 'Z', and if neither side qualifies the result is '#'.
	 */
	public char getTopChar() {
		char ret = '#';
		if((mTopChar >= 'A' && mTopChar <= 'Z') || mTopChar == '#'){
			ret=mTopChar;
		}else if((cTopChar >= 'A' && cTopChar <= 'Z') ||cTopChar == '#'){
			ret = cTopChar;
		}
		return ret;
	}

	public boolean isHasPhone() {
		return mHasPhone > 0 || cHasPhone > 0;
	}

	/**
	 * Unlike getTopChar, this and getSortKey prefer the local value and fall back to the cloud
	 * value when the local one is empty.
	 */
	public String getFalph() {
		return StrUtil.isNotEmpty(mFalph) ?  mFalph : (StrUtil.isNotEmpty(cFalph) ? cFalph : "");
	}

	public String getSortKey() {
		return StrUtil.isNotEmpty(mSortKey) ? mSortKey : (StrUtil.isNotEmpty(cSortKey) ? cSortKey : "");
	}

	/**
	 * Despite the nested conditions, the result is the cloud name when it is non-empty, otherwise
	 * the local name, otherwise "". A merged contact therefore shows its cloud name.
	 */
	public String getName() {
		return StrUtil.isNotEmpty(getcName()) && StrUtil.isNotEmpty(getmName()) ? (StrUtil.isNotEmpty(getcName()) ? getcName() : getmName()) : (StrUtil.isNotEmpty(getcName()) ? getcName() :  ((StrUtil.isNotEmpty(getmName()) ? getmName() : "" )));
	}
	
	public int getInOrgFlag() {
		return inOrgFlag;
	}

	public void setInOrgFlag(int inOrgFlag) {
		this.inOrgFlag = inOrgFlag;
	}

	public int getOrgFriendFlag() {
		return orgFriendFlag;
	}

	public void setOrgFriendFlag(int orgFriendFlag) {
		this.orgFriendFlag = orgFriendFlag;
	}

	/**
	 * The local primary phone wins, and each side's getter itself falls back to the first number
	 * in its own list before this falls through to the cloud side.
	 */
	public String getPrimaryPhone() {
		return StrUtil.isNotEmpty(getmPrimaryPhone()) ? getmPrimaryPhone() :  ((StrUtil.isNotEmpty(getcPrimaryPhone())) ? getcPrimaryPhone() : "");
	}
	
	/**
	 * Only the local count is used, and negative values are reported as 0. cContactedTimes is not
	 * consulted here.
	 */
	public int getContactedTimes() {
		return mContactedTimes > 0 ? mContactedTimes : 0;
	}

	public ContactRelation getRelation() {
		// This never returns null. When both relations are missing it returns a fresh empty
		// ContactRelation that is not stored, so changes made to it are lost.
		return cRelation!=null ? cRelation : (mRelation!=null ? mRelation : new ContactRelation());
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public ArrayList<String> getcPhones() {
		return cPhones;
	}

	public void setcPhones(ArrayList<String> cPhones) {
		this.cPhones = cPhones;
	}

	public int getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public char getcTopChar() {
		return cTopChar;
	}

	public void setcTopChar(char cTopChar) {
		this.cTopChar = cTopChar;
	}

	/**
	 * Null is reported as "", although setcLogo can store null.
	 */
	public String getcLogo() {
		return cLogo == null ? "" : cLogo;
	}

	public void setcLogo(String cLogo) {
		this.cLogo = cLogo;
	}

	public int getcHasPhone() {
		return cHasPhone;
	}

	public void setcHasPhone(int cHasPhone) {
		this.cHasPhone = cHasPhone;
	}

	public String getcSortKey() {
		return cSortKey;
	}

	public void setcSortKey(String cSortKey) {
		this.cSortKey = cSortKey;
	}

	public String getcFalph() {
		return cFalph;
	}

	public void setcFalph(String cFalph) {
		this.cFalph = cFalph;
	}

	public String getmFalph() {
		return mFalph;
	}

	public void setmFalph(String mFalph) {
		this.mFalph = mFalph;
	}

	public int getSelfFlag() {
		return selfFlag;
	}

	public void setSelfFlag(int selfFlag) {
		this.selfFlag = selfFlag;
	}

	public int getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(int contactFlag) {
		this.contactFlag = contactFlag;
	}

	public int getType() {
		return type;
	}
	
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getcStatus() {
		return cStatus;
	}

	public void setcStatus(int cStatus) {
		this.cStatus = cStatus;
	}

	public void setType(int type) {
		this.type = type;
	}

	public char getmTopChar() {
		return mTopChar;
	}

	public void setmTopChar(char mTopChar) {
		this.mTopChar = mTopChar;
	}

	/**
	 * Only local numbers are joined, and unlike getMobiles, empty entries are kept. For ["1","2"],
	 * the string "2,1," is built before being passed to StrUtil.cutLastlyComma.
	 */
	public String getAllPhone(){
		String ret = "";
		if(mPhones != null && mPhones.size()>0){
			for (String phone : mPhones) {
				ret = phone+","+ret;
			}
		}
		return StrUtil.cutLastlyComma(ret);
	}
	
	public long getmID() {
		return mID;
	}


	public void setmID(long mID) {
		this.mID = mID;
	}

	public long getmLastTimeContacted() {
		return mLastTimeContacted;
	}

	public void setmLastTimeContacted(long mLastTimeContacted) {
		this.mLastTimeContacted = mLastTimeContacted;
	}

	public String getmName() {
		return StrUtil.isNotEmpty(mName) ? mName : "";
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public ArrayList<String> getmPhones() {
		// When mPhones is null, a new empty list is returned and not stored, so adding to the
		// result then has no effect on the contact. phoneCount and hasPhone rely on this to avoid
		// null checks.
		return mPhones == null?new ArrayList<String>():mPhones;
	}

	public void setmPhones(ArrayList<String> mPhones) {
		this.mPhones = mPhones;
	}

	public String getmPrimaryPhone() {
		// The explicitly set primary phone wins; otherwise the first number in mPhones is used, or
		// "" if there are none.
		return StrUtil.isNotEmpty(mPrimaryPhone) ? mPrimaryPhone :  ((mPhones!=null && mPhones.size()>0) ? mPhones.get(0):"");
	}

	public void setmPrimaryPhone(String mPrimaryPhone) {
		this.mPrimaryPhone = mPrimaryPhone;
	}
	
	public String getmCurPhone() {
		return mCurPhone;
	}

	public void setmCurPhone(String mCurPhone) {
		this.mCurPhone = mCurPhone;
	}

	public String getmPhotoId() {
		return mPhotoId;
	}

	public void setmPhotoId(String mPhotoId) {
		this.mPhotoId = mPhotoId;
	}

	public int getmHasPhone() {
		return mHasPhone;
	}
	

	public long getcAccountId() {
		return cAccountId;
	}

	public void setcAccountId(long cAccountId) {
		this.cAccountId = cAccountId;
	}

	public long getcMuid() {
		return cMuid;
	}

	public void setcMuid(long cMuid) {
		this.cMuid = cMuid;
	}

	public long getcContactId() {
		return cContactId;
	}

	public void setcContactId(long cContactId) {
		this.cContactId = cContactId;
	}

	public void setmHasPhone(int mHasPhone) {
		this.mHasPhone = mHasPhone;
	}

	public String getmSortKey() {
		return mSortKey;
	}

	public void setmSortKey(String mSortKey) {
		this.mSortKey = mSortKey;
	}

	public int phoneCount(){
		return getmPhones().size();
	}
	
	public boolean valid(){
		// True only for contacts with a phone-side key, so a cloud-only or stranger contact built
		// by the factories (mID 0) is not valid.
		return mID>0;
	}
	
	public boolean hasPhone(String phone){
		// The match is an exact string match against the local list only; cloud numbers are not
		// searched.
		return getmPhones().contains(phone);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getcPrimaryPhone() {
		// This mirrors getmPrimaryPhone for the cloud side: the set value first, then the first
		// entry of cPhones, then "".
		return  StrUtil.isNotEmpty(cPrimaryPhone) ? cPrimaryPhone :  ((cPhones!=null && cPhones.size()>0) ? cPhones.get(0):"");
	}

	public void setcPrimaryPhone(String cPrimaryPhone) {
		this.cPrimaryPhone = cPrimaryPhone;
	}

	public String getcCurPhone() {
		return cCurPhone;
	}

	public void setcCurPhone(String cCurPhone) {
		this.cCurPhone = cCurPhone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public ContactRelation getmRelation() {
		return mRelation;
	}

	public void setmRelation(ContactRelation mRelation) {
		this.mRelation = mRelation;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCurStatus() {
		return curStatus;
	}

	public void setCurStatus(String curStatus) {
		this.curStatus = curStatus;
	}

	public ContactRelation getcRelation() {
		return cRelation;
	}
	

	public void setcRelation(ContactRelation cRelation) {
		this.cRelation = cRelation;
	}

	public String getTagIds() {
		return tagIds;
	}

	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getmContactedTimes() {
		return mContactedTimes;
	}

	public void setmContactedTimes(int mContactedTimes) {
		this.mContactedTimes = mContactedTimes;
	}

	public int getcContactedTimes() {
		return cContactedTimes;
	}

	public void setcContactedTimes(int cContactedTimes) {
		this.cContactedTimes = cContactedTimes;
	}

	public String getcName() {
		return StrUtil.isNotEmpty(cName) ? cName : "";
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public long getmRawContactId() {
		return mRawContactId;
	}

	public void setmRawContactId(long mRawContactId) {
		this.mRawContactId = mRawContactId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public ArrayList<String> getmEmails() {
		return mEmails;
	}

	public void setmEmails(ArrayList<String> mEmails) {
		this.mEmails = mEmails;
	}

	public ArrayList<String> getcEmails() {
		return cEmails;
	}

	public void setcEmails(ArrayList<String> cEmails) {
		this.cEmails = cEmails;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
