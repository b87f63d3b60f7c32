package com.valleren.lx.model;

import com.valleren.config.ShoutChannelType;
import com.valleren.droid.util.StrUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LxPrivacy implements Serializable {

	private static final long serialVersionUID = 2855462782070384741L;
	private int type;
	private String title;
	private int title_c;
	private String white;//白名单
	private String black;//黑名单
	
	public void setTitle_c(int title_c) {
		this.title_c = title_c;
	}

	public LxPrivacy()
	{
		
	}
	public String toString()
	{
		return "LxPrivacy [type=" + type + ", title=" + title + ", title_c=" + title_c + ", white=" + white + ", black="
				+ black + "]";
	}

	/**
	 * The title is not written out; the LxPrivacy(JSONObject) constructor rebuilds it from the "c"
	 * code, so only the code round-trips.
	 */
	public JSONObject toJson() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put("p", getType());///设置的隐私值
		jo.put("c", getTitle_c());///隐私标题代码
		jo.put("b", getBlack());//黑名单
		jo.put("w", getWhite());//白名单
		return jo;
	}


	/**
	 * Absent keys give 0 for "p" and "c" and "" for "b" and "w", so a partial object still builds.
	 */
	public LxPrivacy(JSONObject jo)
	{
		// The title comes from the privacy name map keyed by code. A code with no entry or an
		// empty name leaves the title as "", never null.
		String title = ShoutChannelType.nameMap_privacy.get(jo.optInt("c"));
		if(StrUtil.isEmpty(title)){
			this.title = "";
		}else{
			this.title = title;
		}
		this.title_c = jo.optInt("c");
		this.type = jo.optInt("p");
		this.black = jo.optString("b");
		this.white = jo.optString("w");
	}

	public int getTitle_c()
	{
		return title_c;
	}

	/**
	 * @return the white
	 */
	public String getWhite() {
		return white;
	}

	/**
	 * @param white the white to set
	 */
	public void setWhite(String white) {
		this.white = white;
	}

	/**
	 * @return the black
	 */
	public String getBlack() {
		return black;
	}

	/**
	 * @param black the black to set
	 */
	public void setBlack(String black) {
		this.black = black;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}



	
	
}
