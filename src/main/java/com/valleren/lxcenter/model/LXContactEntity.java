/*
 * Holds one row of a contact detail list: a typed and kinded value with up to three values and
 * hints, plus the UI hooks (an Intent, a click listener and an icon) used when the row is shown. A
 * row can instead be a divider, built with the boolean constructor and labelled by divideText.
 * Hints left empty are filled on first read from ContactDetailType by the row's type and then
 * cached in their fields. clone gives a shallow copy, so the copy shares its Intent and listener
 * with the original.
 */
package com.valleren.lxcenter.model;

import android.content.Intent;
import android.view.View;

import com.valleren.droid.util.StrUtil;
import com.valleren.lxcenter.config.ContactDetailType;

import java.io.Serializable;

public class LXContactEntity implements Serializable, Cloneable {
	private static final long serialVersionUID = -374162964282571224L;
	private String title;
	private int type;
	private int kind;
	private int order;
	private String value;
	private String hint;
	private String hint1;
	private String hint2;
	private String value1;
	private String value2;
	private Intent intent;
	private View.OnClickListener cListener;
	private int icon;
	private long id;
	private String flag;
	private int focus;
	private boolean isPrimary;
	private boolean isDivide;// 是否是分隔符类型
	private boolean isCloud;// 是否是云号码
	private String divideText;

	public LXContactEntity() {

	}

	public LXContactEntity(boolean isDivide) {
		this.isDivide = isDivide;
	}

	public LXContactEntity(int type, int kind, String title, String value,
			String hint, long id, String flag) {
		this.type = type;
		this.kind = kind;
		this.title = title;
		this.value = value;
		this.hint = hint;
		this.id = id;
		this.flag = flag;
	}

	public LXContactEntity(int type, int kind, String title, String value,
			long id, String flag) {
		this.type = type;
		this.kind = kind;
		this.title = title;
		this.value = value;
		this.id = id;
		this.flag = flag;
	}

	/**
	 * Sets id to -1 and flag to "add", unlike the other constructors, which take both values from
	 * the caller.
	 */
	public LXContactEntity(int type, int kind, String value) {
		this.type = type;
		this.kind = kind;
		this.value = value;
		this.id = -1;
		this.flag = "add";
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		// The text covers only type, kind and the raw value field, leaving out title, id and
		// hints.
		return "type=" + type + ",kind =" + kind + ",value=" + value;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getValue() {
		// Never returns null: a null or empty value reads as an empty string, though the field
		// itself keeps what was set.
		return StrUtil.isNotEmpty(value) ? value : "";
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHint() {
		// The looked-up hint is stored, so a later setType does not change it unless setHint
		// replaces it or sets it empty again.
		if (StrUtil.isEmpty(hint)) {
			hint = ContactDetailType.getHint(getType());
		}

		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	/**
	 * Any positive int counts as primary, and zero or a negative value clears it.
	 */
	public void setPrimary(int primary) {
		if (primary > 0) {
			this.isPrimary = true;
		} else {
			this.isPrimary = false;
		}
	}

	public String getHint1() {
		if (StrUtil.isEmpty(hint1)) {
			// Works the same lazy way as getHint but passes 1 as the second lookup argument;
			// getHint2 passes 2.
			hint1 = ContactDetailType.getHint(getType(), 1);
		}

		return hint1;
	}

	public void setHint1(String hint1) {
		this.hint1 = hint1;
	}

	public String getHint2() {
		if (StrUtil.isEmpty(hint2)) {
			hint2 = ContactDetailType.getHint(getType(), 2);
		}

		return hint2;
	}

	public void setHint2(String hint2) {
		this.hint2 = hint2;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public View.OnClickListener getcListener() {
		return cListener;
	}

	public void setcListener(View.OnClickListener cListener) {
		this.cListener = cListener;
	}

	public boolean isDivide() {
		return isDivide;
	}

	public void setDivide(boolean isDivide) {
		this.isDivide = isDivide;
	}

	public boolean isCloud() {
		return isCloud;
	}

	public void setCloud(boolean isCloud) {
		this.isCloud = isCloud;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// super.clone copies every field by reference; if it throws, a blank divider row is
			// returned instead of a copy.
			o = (LXContactEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			o = new LXContactEntity(true);
		}
		return o;
	}

	public String getDivideText() {
		return divideText;
	}

	public void setDivideText(String divideText) {
		this.divideText = divideText;
	}
}
