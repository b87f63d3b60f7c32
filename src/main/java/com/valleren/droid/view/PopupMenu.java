/*
 * Builds a popup menu of FunItem entries, shown as a vertical list or a grid anchored under
 * parentView, and can also show a one-line text tip. A create overload must run before show,
 * dismiss or SetOnDismissListener, because each create builds a new PopupWindow and replaces
 * popupWindow, listView or gridView, and itemList. The two inner adapters read itemList on every
 * call, so the list passed to create backs the rows that are drawn. Each row click runs the
 * listener of the FunItem at that position in the same list. The height and isFullScreenMode
 * values only take effect if they are set before create.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.lx.model.FunItem;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
	public static final String ITEM_ICON = "icon";
	public static final String ITEM_TEXT = "text";
	private Context context;

	private View parentView;
	private PopupWindow popupWindow;
	private ListView listView;
	private GridView gridView;

	/**
	 * Shared with PopAdapter and GridPopAdapter, and replaced by every menu create call; the
	 * adapters read it each time they count or draw a row.
	 */
	private List<FunItem> itemList = null;// 功能菜单列表
	private LinearLayout popup_layout;

	public static final int LEFT_STYLE = 1000;

	public static final int RIGHT_STYLE = 1001;

	public static final int MIDDLE_STYLE = 1002;

	public static final int WHITE_LEFT_STYLE = 1003;

	public static final int WHITE_RIGHT_STYLE = 1004;

	public static final int WHITE_MIDDLE_STYLE = 1005;

	/**
	 * Written by the style overload of create and read by show: MIDDLE_STYLE centres the menu
	 * under the anchor, and any other value, including the default 0, uses the fixed offsets.
	 */
	public int style;

	public boolean isFullScreenMode = false;

	/**
	 * Chooses the vertical offset that show uses for non-middle styles: -13 when true, so the menu
	 * rises slightly over the anchor, or 5 when false.
	 */
	public boolean paddingFlag = true;

	/**
	 * Zero means the popup wraps its content; any other value is passed to PopupWindow as a fixed
	 * height in pixels when create runs.
	 */
	private int height = 0; // popup menu 高度

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isFullScreenMode() {
		return isFullScreenMode;
	}

	public void setFullScreenMode(boolean isFullScreenMode) {
		this.isFullScreenMode = isFullScreenMode;
	}

	public final LinearLayout getPopup_layout() {
		return popup_layout;
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * context inflates every layout, in create and in both adapters; parentView is the anchor for
	 * show and for the tip create.
	 */
	public PopupMenu(Context context, View parentView) {
		this.context = context;
		this.parentView = parentView;

	}

	/**
	 * Leaves context and parentView unset, and every create overload and show needs both of them.
	 */
	public PopupMenu() {

	}

	/**
	 * 创建和初始化PopupWindow 加载菜单 设置属性
	 * 
	 * @param list
	 *            菜单列表数据
	 */
	public void create(final ArrayList<FunItem> list) {
		if (itemList != null) {
			itemList = null;
		}
		// Must be assigned before setListViewParamters attaches PopAdapter, because getCount reads
		// itemList.
		itemList = list;
		LayoutInflater inflater = LayoutInflater.from(context);

		View popup_menu = inflater.inflate(R.layout.popup_menu_list, null);
		listView = (ListView) popup_menu.findViewById(R.id.popupwindow_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.get(position).listener.onclick();
			}
		});
		setListViewParamters(listView);
		// A height of 0 wraps the content; otherwise the width still wraps and only the height is
		// fixed.
		if (height == 0) {
			popupWindow = new PopupWindow(popup_menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(popup_menu, LayoutParams.WRAP_CONTENT, height, true);
		}

		popupWindow.setFocusable(true); // popupWindow可以获得焦点
		popupWindow.setTouchable(true); // popupWindow可以点击
		popupWindow.setOutsideTouchable(true);
		// The empty drawable gives the window a background, so touches outside it can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The back key is caught on the list itself, because the focusable popup takes key events
		// away from the activity.
		setBackListener(listView);

	}

	public void create(final ArrayList<FunItem> list, boolean isGridView) {
		if (itemList != null) {
			itemList = null;
		}
		// When isGridView is false this overload just delegates to the list version.
		if (!isGridView) {
			create(list);
		} else {
			itemList = list;
			LayoutInflater inflater = LayoutInflater.from(context);

			View popup_menu = inflater.inflate(R.layout.popup_menu_grid, null);
			gridView = (GridView) popup_menu.findViewById(R.id.grid);
			// Uses one row of up to five columns: 3 items give 3 columns, and 8 items give 5
			// columns over two rows.
			if (list.size() < 5)
				gridView.setNumColumns(list.size());
			else
				gridView.setNumColumns(5);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					list.get(position).listener.onclick();
				}
			});
			setGridViewParamters(gridView);
			if (height == 0) {
				popupWindow = new PopupWindow(popup_menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			} else {
				popupWindow = new PopupWindow(popup_menu, LayoutParams.WRAP_CONTENT, height, true);
			}

			popupWindow.setFocusable(true); // popupWindow可以获得焦点
			popupWindow.setTouchable(true); // popupWindow可以点击
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			setBackListener(gridView);
		}
	}

	/**
	 * 创建和初始化PopupWindow 加载菜单 设置属性
	 * 
	 * @param list
	 *            菜单列表数据
	 * @param style
	 *            样式；1000（left）；1001（right）；1002（middle）
	 */
	public void create(final ArrayList<FunItem> list, int style) {
		if (itemList != null) {
			itemList = null;
		}
		itemList = list;
		LayoutInflater inflater = LayoutInflater.from(context);

		View popup_menu = inflater.inflate(R.layout.popup_menu_list, null);
		popup_layout = (LinearLayout) popup_menu.findViewById(R.id.popup_layout);
		// Maps the requested style. WHITE_LEFT becomes MIDDLE, and WHITE_MIDDLE and WHITE_RIGHT
		// become LEFT, all keeping the layout's own background. MIDDLE and LEFT set their own
		// backgrounds. Any other value, RIGHT_STYLE included, is stored as RIGHT and handled by
		// the plain list create.
		if (style == WHITE_LEFT_STYLE) {
			itemList = list;
			this.style = MIDDLE_STYLE;
		} else if (style == WHITE_MIDDLE_STYLE) {
			this.style = LEFT_STYLE;
		} else if (style == WHITE_RIGHT_STYLE) {
			this.style = LEFT_STYLE;
		} else if (style == MIDDLE_STYLE) {
			itemList = list;
			this.style = MIDDLE_STYLE;
			popup_layout.setBackgroundResource(R.drawable.popup_menu_bg_middle);
		} else if (style == LEFT_STYLE) {
			this.style = LEFT_STYLE;
			popup_layout.setBackgroundResource(R.drawable.popup_menu_bg_left);
		} else {
			this.style = RIGHT_STYLE;
			create(list);
			// The return is needed because create(list) has already built and set up popupWindow;
			// going on would build a second window from the layout inflated here.
			return;
		}

		listView = (ListView) popup_menu.findViewById(R.id.popupwindow_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.get(position).listener.onclick();
			}
		});
		setListViewParamters(listView);
		if (height == 0) {
			popupWindow = new PopupWindow(popup_menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			// Unlike the other overloads, a fixed height here also stretches the width to the
			// parent's width; in full-screen mode the list is widened to match.
			popupWindow = new PopupWindow(popup_menu, LayoutParams.MATCH_PARENT, height, true);
			if (isFullScreenMode) {
				listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		popupWindow.setFocusable(true); // popupWindow可以获得焦点
		popupWindow.setTouchable(true); // popupWindow可以点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setBackListener(listView);

	}

	public int getStyle() {
		return style;
	}

	/**
	 * 显示Popup
	 */
	public void show() {
		// Acts as a toggle: calling it while the menu is open dismisses it. popupWindow must
		// already exist.
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			if (getStyle() == MIDDLE_STYLE) {
				// Shifts left by half the anchor's measured width, so an anchor 200 pixels wide
				// gives an x offset of -100, placed 5 pixels below.
				popupWindow.showAsDropDown(parentView, -(parentView.getMeasuredWidth() / 2), 5); // 显示窗口
			} else {
				// Offsets 5 pixels to the right; the y offset depends on paddingFlag.
				if (paddingFlag)
					popupWindow.showAsDropDown(parentView, 5, -13); // 显示窗口
				else
					popupWindow.showAsDropDown(parentView, 5, 5); // 显示窗口
			}
		} else {
			dismiss();
		}
	}

	/**
	 * Shows the tip at once at the given offsets from parentView. It replaces popupWindow but
	 * leaves itemList, listView and gridView alone. It is not focusable, so keys keep going to the
	 * window underneath.
	 */
	public void create(String text, int offsetX, int offsetY) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView tipView = (TextView) inflater.inflate(R.layout.update_complete_popup, null);
		tipView.setText(text);
		if (height == 0) {
			popupWindow = new PopupWindow(tipView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(tipView, LayoutParams.WRAP_CONTENT, height, true);
		}

		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setFocusable(false); // popupWindow可以获不得焦点
		popupWindow.setTouchable(true); // popupWindow可以点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parentView, offsetX, offsetY);
		popupWindow.update();
	}

	private void setBackListener(View v) {
		v.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of the back key dismisses the popup; returning false lets
				// the event reach other handlers too.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
				}
				return false;
			}

		});
	}

	// show the list
	private void setListViewParamters(ListView listView) {
		listView.setFocusable(true);
		// Requesting focus here lets the list receive key events, which the back-key listener
		// relies on.
		listView.requestFocus();
		listView.setAdapter(new PopAdapter());
		listView.setItemsCanFocus(true);
	}

	private void setGridViewParamters(GridView gridView) {
		gridView.setFocusable(true);
		gridView.requestFocus();
		gridView.setAdapter(new GridPopAdapter());

	}

	public void notifyDataSetChanged() {
		// Works only for the list form, since it casts to PopAdapter; listView must have been
		// built by a list create.
		if (listView.getAdapter() != null)
			((PopAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns the given list itself when it has at least one item; a null or empty list gives a
	 * new empty ArrayList instead.
	 */
	public static ArrayList<FunItem> initItemlist(Context context, long tixaId, ArrayList<FunItem> itemlist) {
		ArrayList<FunItem> popList = new ArrayList<FunItem>();
		if (itemlist != null && itemlist.size() > 0) {
			popList = itemlist;
		}
		return popList;
	}

	// 设置listview的数据
	class PopAdapter extends BaseAdapter {

		/**
		 * getItem and getItemId both return the position, not the FunItem; callers index itemList
		 * themselves.
		 */
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PopAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_menu_list_item, null);
				holder = new ViewHolder();
				holder.itemIcon = (ImageView) convertView.findViewById(R.id.popupMenu_item_icon);
				holder.itemText = (TextView) convertView.findViewById(R.id.popupMenu_item_text);
				holder.itemNew = (TextView) convertView.findViewById(R.id.popupMenu_item_new);
				convertView.setTag(holder);
			} else {
				holder = (PopAdapter.ViewHolder) convertView.getTag();
			}

			// An icon id of 0 means the item has no icon, so the image view is hidden.
			if (itemList.get(position).getIcon() == 0) {
				holder.itemIcon.setVisibility(View.GONE);
			} else {
				holder.itemIcon.setBackgroundResource(itemList.get(position).getIcon());
			}
			// A positive new-count is added to the label, so "Mail" with 3 new shows as "Mail(3)".
			if (itemList.get(position).getNewCount() > 0)
				holder.itemText.setText(itemList.get(position).getText() + '(' + itemList.get(position).getNewCount() + ')');
			else
				holder.itemText.setText(itemList.get(position).getText());
			// The separate badge view stays hidden; the count appears only inside the label text.
			holder.itemNew.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		private final class ViewHolder {
			ImageView itemIcon;
			TextView itemText;
			TextView itemNew;
		}

	}

	/**
	 * Draws the grid cells the same way PopAdapter draws rows, but with the grid item layout,
	 * white text and icons scaled to fit inside their view.
	 */
	class GridPopAdapter extends BaseAdapter {

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridPopAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_grid_item, null);
				holder = new ViewHolder();
				holder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
				holder.itemIcon.setScaleType(ScaleType.CENTER_INSIDE);
				holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
				holder.itemText.setTextColor(Color.WHITE);
				holder.itemNew = (TextView) convertView.findViewById(R.id.itemNewNotiCount);

				convertView.setTag(holder);
			} else {
				holder = (GridPopAdapter.ViewHolder) convertView.getTag();
			}

			if (itemList.get(position).getIcon() == 0) {
				holder.itemIcon.setVisibility(View.GONE);
			} else {
				holder.itemIcon.setBackgroundResource(itemList.get(position).getIcon());
			}
			if (itemList.get(position).getNewCount() > 0)
				holder.itemText.setText(itemList.get(position).getText() + '(' + itemList.get(position).getNewCount() + ')');
			else
				holder.itemText.setText(itemList.get(position).getText());
			holder.itemNew.setVisibility(View.GONE);
			return convertView;
		}

		private final class ViewHolder {
			ImageView itemIcon;
			TextView itemText;
			TextView itemNew;
		}

	}

	/**
	 * 设置popup对话框消失的监听
	 * 
	 * @param listener
	 */
	public void SetOnDismissListener(OnDismissListener listener) {
		// Applies only to the current window; call it after create, since a later create makes a
		// new window without this listener.
		if (popupWindow != null)
			popupWindow.setOnDismissListener(listener);
	}
}
