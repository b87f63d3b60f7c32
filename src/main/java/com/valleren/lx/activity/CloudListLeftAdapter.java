/*
 * A contact-list adapter that renders contacts, optionally grouped under letter headers, and
 * narrows them with a text search. initSPMap records the first row of each letter group in spMap,
 * and getView, the SectionIndexer methods and the pinned-header logic all read from it. The filter
 * writes searchKey and swaps myData for a subset of allData. publishResults then calls
 * notifyDataSetChanged, which rebuilds spMap before the list redraws. Rows are
 * uppercase-highlighted matches against the name, the space-separated sortKey tokens or the falph
 * letters. The adapter is also a scroll listener that drives a PushPinnedListView header.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.PushPinnedListView;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class CloudListLeftAdapter extends BaseAdapter implements Filterable,
		SectionIndexer,PushPinnedListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	private Context context;
	private ArrayList<Contact> myData;
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	/**
	 * Maps a group key ('A' to 'Z', or '#' for anything else) to the index in myData of the first
	 * row with that key; insertion order follows the list order.
	 */
	private LinkedHashMap<Character, Integer> spMap;
	private String searchKey = "";// 姓名关键字
	private CheckBox checkBox;
	private boolean isCheckBoxShow = false;// 是否显示多选box
	private boolean isShowDivide = true;// 是否显示归类
	private boolean isShowNewMessage = true;// 是否显示新消息
	private ArrayList<Contact> allData;// 原始数据，过滤用
	/**
	 * Checked state keyed by contact pid; a pid missing from the map counts as unchecked.
	 */
	private HashMap<String, Boolean> checkMap;
	private boolean isShowChecked;

	/**
	 * The 27 section keys in index order, so section index 26 is '#'; getPositionForSection and
	 * getPinnedHeaderState translate between indexes and keys through this array.
	 */
	static char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
			'Z', '#' };
	/**
	 * When true, the filter also accepts a comma-separated list of "mID_cAccountId" ids as the
	 * search text.
	 */
	private boolean canFilterByIds = false;
	private boolean isDelete = false;
	
	public CloudListLeftAdapter(Context context, ArrayList<Contact> myData,
			boolean isShowDivide, boolean isShowNewMessage,
			boolean isCheckBoxShow, boolean canFilterByIds ,boolean isShowChecked) {
		super();
		this.context = context;
		this.myData = myData;
		this.isCheckBoxShow = isCheckBoxShow;
		this.isShowDivide = isShowDivide;
		this.isShowNewMessage = isShowNewMessage;
		this.isShowChecked=isShowChecked;
		// Both fields start as the same list reference; filtering replaces only myData, so allData
		// keeps the full set to filter from again.
		this.allData = this.myData;
		mInflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader(context);
		spMap = new LinkedHashMap<Character, Integer>();
		this.canFilterByIds = canFilterByIds;
		checkMap = new HashMap<String, Boolean>();
		initSPMap();

	}

	public ArrayList<Contact> getMyData() {
		return myData;
	}

	public void setMyData(ArrayList<Contact> myData) {
		this.myData = myData;
	}

	public ArrayList<Contact> getAllData() {
		return allData;
	}

	public void setAllData(ArrayList<Contact> allData) {
		this.allData = allData;
	}

	public HashMap<String, Boolean> getCheckMap() {
		return checkMap;
	}

	public void setCheckMap(HashMap<String, Boolean> checkMap) {
		this.checkMap = checkMap;
	}

	/**
	 * Records one contact's checkbox state and redraws so getView picks it up from checkMap.
	 */
	public void update(Contact contact, boolean isCheck) {
		checkMap.put(contact.getPid(), isCheck);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.myData.size();
	}

	/**
	 * Rows are read straight from myData by position, so getItem and getItemId return fixed
	 * placeholders.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_item_contact_left, null);
			holder.contactNameView = (TextView) view
					.findViewById(R.id.contactListItemName);
			holder.contactMobileView = (TextView) view
					.findViewById(R.id.contactListItemMobile);
			holder.contactMobileCountView = (TextView) view
					.findViewById(R.id.contactListItemMobileCount);
			holder.contactPhotoView = (ImageView) view
					.findViewById(R.id.contactListItemLogo);
			holder.contactCheck = (CheckBox) view
					.findViewById(R.id.check_contact);// 多选按钮
			holder.new_meg = (TextView) view.findViewById(R.id.new_meg);// 新消息	
	
			holder.cloudIcon = (ImageView) view.findViewById(R.id.cloudIcon);
			holder.delete = (ImageView) view.findViewById(R.id.delete);

			holder.section = (LinearLayout) view.findViewById(R.id.section);
			holder.setionText = (TextView) view.findViewById(R.id.setctionText);
			holder.item_divier_line = (LinearLayout) view
					.findViewById(R.id.item_divier_line);
			holder.contactListItemName2 = (TextView) view
					.findViewById(R.id.contactListItemName2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Visibility is set on both branches because recycled rows keep whatever state the
		// previous row left.
		if(isDelete){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.delete.setVisibility(View.GONE);
		}

		if (this.isCheckBoxShow) {// 是否显示checkBox
			holder.contactCheck.setVisibility(View.VISIBLE);
			holder.new_meg.setVisibility(View.GONE);
			// containsKey is checked first so an absent pid never unboxes a null Boolean.
			if (checkMap.containsKey(this.myData.get(position).getPid())
					&& checkMap.get(this.myData.get(position).getPid())) {
				holder.contactCheck.setChecked(true);
			} else {
				holder.contactCheck.setChecked(false);
			}
		}
		holder.new_meg.setVisibility(View.GONE);
		// Same A–Z/'#' rule as initSPMap, so the key here matches the keys stored in spMap; if
		// getTopChar throws, the row falls back to '#'.
		char key = '#';
		try {
			key = (this.myData.get(position).getTopChar() > 'Z' || this.myData
					.get(position).getTopChar() < 'A') ? '#' : this.myData
					.get(position).getTopChar();
		} catch (Exception e) {
		}

		if (!this.searchKey.equals("")) {// 成为搜索结果以后，不显示联系人归类的
			// header
			holder.item_divier_line.setVisibility(View.VISIBLE);// 显示横线
		} else {
			// With no search, the bottom line is hidden when the next row starts a group (its
			// index is an spMap value) so it doesn't sit on top of that group's header; the last
			// row always keeps its line.
			if ((position + 1) < this.myData.size()) {
				if(spMap.containsValue(position+1)&&isShowDivide){
					holder.item_divier_line.setVisibility(View.GONE);// 隐藏横线
				}else{
					holder.item_divier_line.setVisibility(View.VISIBLE);// 显示横线
				}
			} else {
				holder.item_divier_line.setVisibility(View.VISIBLE);// 显示横线
			}
		}
		

		// A header is shown only on the first row of its group and only with an empty search; the
		// checks run in order, so a row that opens the '!' group gets the new-message title, not a
		// letter.
		if (this.isShowNewMessage
				&& this.spMap.get('!') != null
				&& this.spMap.get('!') == position
				&& StrUtil.isEmpty(this.searchKey) == true) {
			holder.setionText.setText("新消息");
			holder.section.setVisibility(View.VISIBLE);
		} 
		else if(this.isShowChecked && this.spMap.get('√')!=null && this.spMap.get('√') == position &&StrUtil.isEmpty(this.searchKey)){
			holder.setionText.setText("已选联系人");
			holder.section.setVisibility(View.VISIBLE);
		}
		else if (this.spMap.get(key) != null
				&& this.spMap.get(key) == position
				&& StrUtil.isEmpty(this.searchKey) == true && this.isShowDivide) {// 当前元素的第一次出现
			holder.setionText.setText(key + "");
			holder.section.setVisibility(View.VISIBLE);
		} else {// 当前元素不是第一次出现
			holder.section.setVisibility(View.GONE);
		}
		
		// Duplicate-type contacts show the cloud name tagged "(云端)" here and the local name tagged
		// "(本地)" in the mobile line below.
		String name = "";
		if (this.myData.get(position).getType() != Contact.TYPE_DUPLI) {
			name = this.myData.get(position).getName();
		} else {
			name = this.myData.get(position).getcName() + "(云端)";
		}
		String sortKey = this.myData.get(position).getSortKey();// 拼音
		String falph = this.myData.get(position).getFalph();// 首字母

		// searchKey is already uppercase, so the name is uppercased to find the match, and the
		// span is placed at that index in the original-case name.
		if (this.searchKey.equals("") == false
				&& name.toUpperCase().indexOf(this.searchKey) >= 0
				&& name.toUpperCase().indexOf(this.searchKey)
						+ this.searchKey.length() <= name.length()) {
			SpannableString temp = new SpannableString(name);
			temp.setSpan(
					new ForegroundColorSpan(Color.RED),
					name.toUpperCase().indexOf(this.searchKey),
					name.toUpperCase().indexOf(this.searchKey)
							+ this.searchKey.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contactNameView.setText(temp);
		} else {
			if (this.searchKey.equals("") == false
					&& sortKey.indexOf(this.searchKey) >= 0) {
				String tempResult = "";
				// sortKey is read as pairs of space-separated tokens, where a matched even token
				// selects the odd token after it. For example, with sortKey "AB x CD y" and key
				// "CD", i=0 fails, i=2 matches, and "y" is highlighted in the name.
				for (int i = 0; i < sortKey.split(" ").length; i = i + 2) {
					if (sortKey.split(" ")[i].indexOf(this.searchKey) >= 0) {
						tempResult = sortKey.split(" ")[i + 1];
						SpannableString temp = new SpannableString(name);
						if (name.indexOf(tempResult) > -1
								&&

								name.indexOf(tempResult) + tempResult.length() <= name
										.length()) {
							ForegroundColorSpan redSpan = new ForegroundColorSpan(
									Color.RED);
							temp.setSpan(redSpan, name.indexOf(tempResult),
									name.indexOf(tempResult)
											+ tempResult.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.contactNameView.setText(temp);
					}
				}
			} else {
				// The position of the key inside falph selects token 2*index+1 of sortKey. For
				// example, falph "ZS" with key "S" gives index 1 and token 3. The highlight length
				// is the key length, not the token length.
				if (this.searchKey.equals("") == false
						&& falph.indexOf(this.searchKey) >= 0) {
					int index = falph.indexOf(this.searchKey);
					int tmpvalue = 2 * index + 1;
					if (tmpvalue < sortKey.split(" ").length) {
						String tempResult = sortKey.split(" ")[tmpvalue];
						if (name.indexOf(tempResult) > -1
								&&

								name.indexOf(tempResult)
										+ this.searchKey.length() <= name
											.length()) {
							SpannableString temp = new SpannableString(name);
							ForegroundColorSpan redSpan = new ForegroundColorSpan(
									Color.RED);
							temp.setSpan(redSpan, name.indexOf(tempResult),
									name.indexOf(tempResult)
											+ this.searchKey.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.contactNameView.setText(temp);
						} else {
							holder.contactNameView.setText(name);
						}
					} else {
						holder.contactNameView.setText(name);
					}
				} else {
					holder.contactNameView.setText(name);
				}
			}
		}
		if (this.myData.get(position).getType() != Contact.TYPE_DUPLI) {
			holder.contactMobileView.setVisibility(View.GONE);
		} else {
			holder.contactMobileView.setVisibility(View.VISIBLE);
			holder.contactMobileView.setText(this.myData.get(position)
					.getmName() + "(本地)");
		}

		if (this.myData.get(position).getcAccountId() > 0) {
			holder.cloudIcon.setImageResource(R.drawable.cloud);
			holder.cloudIcon.setVisibility(View.VISIBLE);
		} else {
			holder.cloudIcon.setVisibility(View.GONE);
		}
		// 按性别设置logo
		int defaultLogo = myData.get(position).getGender() == 2 ? R.drawable.default_girl
				: R.drawable.default_boy;
		LXUtil.setImage(holder.contactPhotoView,
				this.myData.get(position).getcLogo(), loader, defaultLogo);
		if (this.myData.get(position).getType() == Contact.TYPE_CLOUD
				|| this.myData.get(position).getType() == Contact.TYPE_DUPLI) {
			holder.cloudIcon.setImageResource(R.drawable.cloud);
			holder.cloudIcon.setVisibility(View.VISIBLE);
		} else {
			holder.cloudIcon.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		String contactId;
		TextView contactMobileCountView;
		TextView contactNameView,
		new_meg;
		TextView contactListItemNew;
		TextView contactMobileView;
		ImageView contactPhotoView;
		ImageView cloudIcon;
		LinearLayout section, item_divier_line;
		TextView setionText;
		CheckBox contactCheck;// 多选按钮
		TextView contactListItemName2;
		ImageView delete;
	}

	/**
	 * 过滤器
	 * 
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// The uppercase key is stored on the adapter because getView reads it to choose
				// highlighting and to turn group headers off.
				CloudListLeftAdapter.this.searchKey = constraint.toString()
						.toUpperCase();
				FilterResults result = new FilterResults();
				ArrayList<Contact> values = new ArrayList<Contact>();

				// An empty key restores the full list, which also restores the headers because
				// getView shows them only when searchKey is empty.
				if (searchKey.equals("")) {// 关键字为空
					result.values = allData;
					result.count = allData.size();
				} else {
					if ((allData != null) && (allData.size() > 0)) {
						// Tests run in order and a contact is added at most once. Falph matches
						// are inserted at index 0, so they come before name, phone and sortKey
						// matches.
						for (int i = 0; i < allData.size(); i++) {
							if (allData.get(i).getName().toUpperCase()
									.contains(searchKey)) {// 从contact_name中匹配
								values.add(allData.get(i));
							} else {
								if (StrUtil.isNotEmpty(allData.get(i)
										.getFalph())
										&& allData.get(i).getFalph()
												.contains(searchKey)) {// 其次从falph中筛选
									values.add(0, allData.get(i));// 添加到最前面
								} else {
									if (allData.get(i).isHasPhone()
											&& allData.get(i).getPrimaryPhone()
													.contains(searchKey)) {
										values.add(allData.get(i));
									} else {
										if (StrUtil.isNotEmpty(allData.get(i)
												.getSortKey())
												&& allData.get(i).getSortKey()
														.contains(searchKey)) {
											// 从拼音中匹配
											values.add(allData.get(i));
										} else {
											// 按"mID_cAccountId"形式的id列表匹配
											if (canFilterByIds
													&& ( ","+searchKey+",").indexOf(  (","+ allData.get(i).getmID()+"_"+allData.get(i).getcAccountId()+","))>-1) {
												values.add(allData.get(i));
											}
											}
									}
								}
							}

						}
					// If allData is null or empty, these lines are skipped and the result keeps
					// null values and a count of 0, which publishResults turns into an empty list.
					result.values = values;
					result.count = values.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// A null result becomes an empty list, so getCount and getView never see null; an
				// empty result invalidates the list instead of just refreshing it.
				myData = (ArrayList<Contact>) results.values;
				if(myData==null){
					myData=new ArrayList<Contact>();
				}
				if (myData != null && myData.size() > 0) {
					 notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return super.convertResultToString(resultValue);
			}

		};
	}

	@Override
	public void notifyDataSetChanged() {
		// spMap is rebuilt before the base notify so the redraw that follows reads header
		// positions for the current myData; with grouping off, spMap keeps its constructor-time
		// contents.
		if(this.isShowDivide){
			this.initSPMap();
		}
		super.notifyDataSetChanged();
	}

	
	
	// 首字符位置map
	public void initSPMap() {
		
		// An empty or null list returns before clear(), leaving the previous map in place.
		if (this.myData == null || this.myData.size() == 0) {
			return;
		}
		spMap.clear();
		for (int i = 0; i < this.myData.size(); i++) {
			if(this.myData.get(i)!=null){
				char key = (this.myData.get(i).getTopChar() > 'Z' || this.myData.get(i)
						.getTopChar() < 'A') ? '#' : this.myData.get(i).getTopChar();
				if (!spMap.containsKey(key)) {
					spMap.put(key, i);
				}
				// There are only 27 possible keys (26 letters plus '#'), so once all are found the
				// rest of the list cannot add an entry.
				if (spMap.size() == 27) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the group start rows in ascending order for binary search, or null when spMap is
	 * empty.
	 */
	private int[] getSectionValueArray() {

		if ((spMap != null) && (spMap.size() > 0)) {
			ArrayList<Integer> csLists = new ArrayList<Integer>(spMap.values());
			Collections.sort(csLists);

			int csInteger[] = new int[csLists.size()];

			for (int i = 0; i < csLists.size(); i++) {
				csInteger[i] = csLists.get(i);
			}
			return csInteger;
		}

		
		return null;

	}

	/**
	 * Sorts the keys by char value, so '#' (35) comes before 'A' (65).
	 */
	private Character[] getSectionKeyArray() {
		Character SectionChar[] = null;
		if ((spMap != null) && (spMap.size() > 0)) {
			Set<Character> csSet = new HashSet<Character>(spMap.keySet());
			SectionChar = new Character[csSet.size()];
			csSet.toArray(SectionChar);
			Arrays.sort(SectionChar);

		}
		return SectionChar;

	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex indexes letters, not the sorted key array; a letter with no rows gives -1.
		if (sectionIndex < 0 || sectionIndex >= letters.length) {
			return -1;
		}

		if (spMap.containsKey(letters[sectionIndex])) {
			return spMap.get(letters[sectionIndex]);
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Out-of-range positions return -1; otherwise the section is the index of the last group
		// start at or before the position.
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		int index = Arrays.binarySearch(getSectionValueArray(), position);

		/*
		 * Consider this example: section header[0] position 0 section
		 * header[1]position 5 section header[2]position 8 if we seach 7, we
		 * cannot find in the section array. index = -(insertedIndex +1).
		 * insertedIndex = 2, so the index = -3; the return value we want to be
		 * 1, so we need to do the following calculate.
		 * 
		 * for -1 we should return 0, it is before first section header.
		 */
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {

		return null;
	}
	
	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Each scroll passes the first visible row to the pinned list so it can update its header.
		if (view instanceof PushPinnedListView) {
			((PushPinnedListView) view).configureHeaderView(firstVisibleItem);
		} 
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 0: 隐藏, 1: 显示, 2: 被下一个header推上去
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}
		
		int section = getSectionForPosition(position);
		// The section found by getSectionForPosition is used as an index into the sorted key array
		// to read the current and next group keys.
		if(getSectionKeyArray()[section] == '!') return PINNED_HEADER_GONE;
		if (section + 1 <getSectionKeyArray().length) {
			char nextSection = getSectionKeyArray()[section + 1];
			// The next key is converted back to its index in letters. If it is not found, section
			// stays -1 and getPositionForSection returns -1, so the header is not pushed.
			for(int i=0;i<letters.length;i++){
				if(letters[i] == nextSection){
					section = i;
					break;
				}else{
					section = -1;
				}
			}
			int nextSectionPosition = getPositionForSection(section);
			
			// The last row before the next group pushes the header up. For example, if the next
			// group starts at row 8, row 7 returns PINNED_HEADER_PUSHED_UP.
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return PINNED_HEADER_PUSHED_UP;
			}
		}
		
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		
	}
	
	
}
