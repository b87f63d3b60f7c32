package com.valleren.framework.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能:底部按钮栏中的一个按钮：图标、可选文字和可选的数字角标。The tab adds itself to the given
 * BottomTabBar when created, so tabs appear in creation order.
 */
public class BottomTab extends FrameLayout {

	/** 点击回调 */
	public interface ClickListener {
		void onClick();
	}

	/**
	 * @param text
	 *            文字，null 表示只显示图标
	 * @param icon
	 *            图标资源
	 * @param selected
	 *            初始是否为选中状态
	 */
	public BottomTab(Context context, BottomTabBar tabBar, String text, int icon,
			boolean selected, ClickListener listener) {
		this(context, tabBar, text, icon, selected, false, 0, listener);
	}

	/**
	 * @param hasBadge
	 *            是否带数字角标
	 * @param badgeCount
	 *            角标数字，0 时角标不显示
	 */
	public BottomTab(Context context, BottomTabBar tabBar, String text, int icon,
			boolean selected, boolean hasBadge, int badgeCount,
			final ClickListener listener) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setImageResource(icon);
		content.addView(image);
		if (text != null) {
			TextView label = new TextView(context);
			label.setText(text);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			content.addView(label);
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
		if (hasBadge) {
			BadgeView badge = new BadgeView(context);
			badge.setBadgeCount(badgeCount);
			addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		setSelected(selected);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
		tabBar.addTab(this);
	}
}
