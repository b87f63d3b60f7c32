/*
 * Shows a list or custom view in a PopupWindow anchored below parentView, built by one of the
 * create overloads and then opened or closed by show(). The item-based create variants inflate a
 * list layout, bind PopAdapter to the FunItem list and send each click to that item's listener
 * with its position. The white variant needs a caller adapter through setAdapter, and create(View,
 * int) wraps any view. Call a create overload before show(), because show() reads popupWindow
 * without a null check. When a background view is set, show() tints it dark with a fade-in, and
 * onDismiss fades it out and then clears the tint.
 */
package com.valleren.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.framework.model.FunItem;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu implements PopupWindow.OnDismissListener, View.OnClickListener {
	public final static String ITEM_ICON = "icon";
	public final static String ITEM_TEXT = "text";
	/**
	 * Style codes choose the background drawable and the anchor offset; create(list, style) treats
	 * any unknown code as RIGHT_STYLE.
	 */
	public final static int LEFT_STYLE = 1000;
	public final static int RIGHT_STYLE = 1001; // 默认
	public final static int MIDDLE_STYLE = 1002;
	/**
	 * Read only by create(list, style) when height is non-zero, where it stretches the list to
	 * full width.
	 */
	public boolean isFullScreenMode = false;
	/**
	 * When true, show() raises the dropdown by 13 pixels; the white and view variants set it to
	 * false.
	 */
	public boolean paddingFlag = true;
	/**
	 * Zero means wrap content; set it before create, because create reads it only while building
	 * the window.
	 */
	private int height = 0;

	private Context context;
	private View parentView; // 触发菜单显示事件的控件
	private List<FunItem> itemList;

	private View bgView; // 显示popupwindow时，背景变暗
	private Animation anim_enter;
	private Animation anim_exit;

	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	private ListView listView;

	private PopupWindow.OnDismissListener listener; // popupwindow点击外层消失的监听
	private View popup_layout;

	public int style;

	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs the two-argument constructor, since it inflates through mInflater; it leaves the style
	 * field unchanged.
	 */
	public void create(ArrayList<FunItem> itemList) {
		if (this.itemList != null)
			this.itemList = null;

		this.itemList = itemList;

		View view = mInflater.inflate(R.layout.f_widget_popup_menu_list, null);
		listView = (ListView) view.findViewById(R.id.popupwindow_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击事件处理

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// This is the method parameter captured at create time, not the field, so
						// a later create call does not change which list this listener reads.
						itemList.get(position).listener.onclick(position);
					}
				});
		setListViewParamters(listView);
		// Zero height gives a window that wraps its content; otherwise the given height is used
		// with wrapped width.
		if (height == 0) {
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					height, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);// 设置对手是否可以私有触碰之类的
		popupWindow.setOutsideTouchable(true);// 设置弹框可以在外面条点条
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹窗后面的背景样式，点内容框外的地方可以结束弹框
		setBackListener(listView);
	}

	/**
	 * Middle and left styles build the window here; any other code sets RIGHT_STYLE and rebuilds
	 * through create(list), which inflates a fresh layout, so the background set on this inflation
	 * is not shown.
	 */
	public void create(ArrayList<FunItem> itemList, int menuStyle) {
		if (this.itemList != null)
			this.itemList = null;

		this.itemList = itemList;
		View view = mInflater.inflate(R.layout.f_widget_popup_menu_list, null);
		popup_layout = (LinearLayout) view.findViewById(R.id.popup_layout);
		if (menuStyle == MIDDLE_STYLE) {
			this.itemList = itemList;
			style = MIDDLE_STYLE;
			popup_layout.setBackgroundResource(R.drawable.popup_menu_bg_middle);
		} else if (menuStyle == LEFT_STYLE) {
			style = LEFT_STYLE;
			popup_layout.setBackgroundResource(R.drawable.popup_menu_bg_left);
		} else {
			style = RIGHT_STYLE;
			create(itemList);
			return;
		}
		listView = (ListView) view.findViewById(R.id.popupwindow_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击事件处理

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						itemList.get(position).listener.onclick(position);
					}
				});
		setListViewParamters(listView);
		if (height == 0) {
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
		} else {
			// A fixed height here pairs with full width, unlike create(list), which keeps wrapped
			// width.
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					height, true);
			if (isFullScreenMode)
				listView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);// 设置对手是否可以私有触碰之类的
		popupWindow.setOutsideTouchable(true);// 设置弹框可以在外面条点条
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹窗后面的背景样式，点内容框外的地方可以结束弹框
		setBackListener(listView);
	}

	/**
	 * 采用白色底色，需要自己配置adapter
	 * 
	 * @param style
	 * @param itemClickListener
	 */
	public void create(int style, AdapterView.OnItemClickListener itemClickListener) {
		// The frame fills the full-screen window, so a tap anywhere outside the list reaches
		// onClick and dismisses the popup.
		View view = mInflater.inflate(R.layout.f_widget_popup_menu_white, null);
		RelativeLayout popupView = (RelativeLayout) view
				.findViewById(R.id.popup_frame);
		popupView.setOnClickListener(this);

		popup_layout = view.findViewById(R.id.popup_layout);
		if (style == LEFT_STYLE) {
			popup_layout
					.setBackgroundResource(R.drawable.popup_menu_bg_white_left);
		} else if (style == MIDDLE_STYLE) {
			popup_layout
					.setBackgroundResource(R.drawable.popup_menu_bg_white_middle);
		} else if (style == RIGHT_STYLE) {
			popup_layout
					.setBackgroundResource(R.drawable.popup_menu_bg_white_right);
		}

		listView = (ListView) view.findViewById(R.id.popupList);
		View emptyView = view.findViewById(R.id.emptyView);
		// The empty view is shown instead of the list while the adapter has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);

		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹窗后面的背景样式，点内容框外的地方可以结束弹框
		popupWindow.setOnDismissListener(this);
		// The white layout needs no upward shift, so show() anchors it at y offset 0.
		paddingFlag = false;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * Does nothing before a create call has set listView; meant for the white variant, whose list
	 * has no adapter of its own.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	public void create(View view, int longBg) {
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹窗后面的背景样式，点内容框外的地方可以结束弹框
		popupWindow.setOnDismissListener(this);
		paddingFlag = false;
	}

	/**
	 * Leaves context, mInflater and the animations null, so only create(View, int) can build a
	 * window, and show() must not reach the bgView branch.
	 */
	public PopupMenu() {

	}

	public PopupMenu(Context context, View parentView) {
		this.context = context;
		this.parentView = parentView;
		this.mInflater = LayoutInflater.from(context);

		anim_enter = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		anim_exit = AnimationUtils.loadAnimation(context, R.anim.fade_out);
	}

	/**
	 * The listener is stored only once a window exists, so call this after create; it runs only
	 * through onDismiss, which is registered only by the white and view variants.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (popupWindow != null) {
			this.listener = listener;
		}
	}

	/**
	 * popup显示后的背景已暗化模式
	 * 
	 * @param bgView
	 */
	public void setBackgroundView(View bgView) {
		this.bgView = bgView;

		// Clears the dark tint only after the fade-out ends, so the tint does not vanish before
		// the fade finishes.
		anim_exit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				PopupMenu.this.bgView.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	public void onDismiss() {
		// Fades the background out, then passes the dismiss event to the caller's listener.
		if (bgView != null) {
			bgView.startAnimation(anim_exit);
		}
		if (listener != null) {
			listener.onDismiss();
		}
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Acts as a toggle: if the window is already showing, this call dismisses it.
	 */
	public void show() {
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			// Middle style shifts left by half the anchor's measured width (a 200-pixel anchor
			// gives -100) and down 5, and it skips the background tint.
			if (getStyle() == MIDDLE_STYLE) {
				popupWindow.showAsDropDown(parentView, -parentView
						.getMeasuredWidth() / 2, 5);
			} else {
				if (paddingFlag)
					popupWindow.showAsDropDown(parentView, 5, -13); // 弹出列表位置偏移,
																	// 因为其布局背景中间及上面部分有空白
				else
					popupWindow.showAsDropDown(parentView, 5, 0);

				if (bgView != null) {
					// The tint is applied before the fade-in starts, so the animation runs over
					// the dark colour.
					bgView.setBackgroundColor(context.getResources().getColor(
							R.color.popup_bg_dark));
					bgView.startAnimation(anim_enter);
				}
			}
		} else {
			dismiss();
		}
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void setBackListener(View view) {

		view.setOnKeyListener(new View.OnKeyListener() {// 菜单监听事件,为了监听关闭键的点击按钮，关闭弹出菜单
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {

						// Only the key-down of Back dismisses the popup; returning false leaves
						// the event to other handlers.
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							popupWindow.dismiss();
						}
						return false;
					}
				});
	}

	/**
	 * Each call binds a new PopAdapter, which reads the itemList field on every count and row
	 * request.
	 */
	private void setListViewParamters(ListView listview) {
		listview.setFocusable(true);
		listview.requestFocus();
		listview.setAdapter(new PopAdapter());
		listview.setItemsCanFocus(true);
	}

	/**
	 * Valid only after an item-based create: listView must be set and its adapter must be a
	 * PopAdapter, or the cast fails.
	 */
	public void notifyDataSetChanged() {
		if (listView.getAdapter() != null) {
			PopAdapter adapter = (PopAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the FunItem; clicks reach items through the list captured
			// in create.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled row and its holder when possible, so views are looked up once per
			// row view.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.f_widget_popup_menu_list_item, null);
				holder = new ViewHolder();
				holder.itemIcon = (ImageView) convertView
						.findViewById(R.id.popupMenu_item_icon);
				holder.itemText = (TextView) convertView
						.findViewById(R.id.popupMenu_item_text);
				holder.itemNew = (TextView) convertView
						.findViewById(R.id.popupMenu_item_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An icon id of 0 hides the icon; any other value is used as the icon's background
			// resource.
			if (itemList.get(position).getIcon() == 0)
				holder.itemIcon.setVisibility(View.GONE);
			else
				holder.itemIcon.setBackgroundResource(itemList.get(
						position).getIcon());
			// A positive new count is added to the label, so text "Inbox" with count 3 shows
			// "Inbox(3)".
			if (itemList.get(position).getNewCount() > 0)
				holder.itemText.setText(itemList.get(position).getText()
						+ "("
						+ itemList.get(position).getNewCount()
						+ ")");
			else
				holder.itemText.setText(itemList.get(position).getText());
			// The separate new-count view is hidden on every row, because the count is already in
			// the label.
			holder.itemNew.setVisibility(View.GONE);
			return convertView;
		}

		private final class ViewHolder {
			ImageView itemIcon;
			TextView itemText;
			TextView itemNew;
		}
	}
}
