/*
 * Provides a bottom comment bar: a text field, a send button and a paged emoji panel that opens in
 * place of the soft keyboard. The constructor inflates the layout, loads the emoji pages from the
 * shared FaceConversionUtil, then builds the pager pages, the page dots and the pager adapter in
 * that order. The face button switches between the keyboard and the panel and reports each switch
 * to the open or close listener. Tapping an emoji appends it to the text field, and the delete
 * item removes a whole bracketed emoji or one character. The send button hides both the keyboard
 * and the panel before it notifies the send listener.
 */
package com.valleren.droid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部面板：输入框，表情盘，发送按钮
 * 
 */
public class BottomCommentBar extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

	/** 不显示添加按钮 */
	public static final int NOSHOWADDIMAGE = 1;
	/** 显示添加按钮 */
	public static final int SHOWADDIMAGE = 0;
	public static final String TAG = "BottomCommentBar";
	
	//预定义表情盘
	private List<List<FaceObject>> emojis;
	//表情盘view
	private ArrayList<View> pageViews;
	//装表情盘view的适配器
	private ViewPagerAdapter pagerAdapter;
	//表情分页的导航圆点
	private ArrayList<ImageView> pointViews;
	
	private Context mContext;
	//输入框
	private EditText editText;
	//添加按钮
	private Button addMoreBtn;
	//发送按钮
	private Button sendBtn;
	//表情盘按钮
	private Button faceBtn;
	//表情盘布局
	private RelativeLayout faceview;
	//表情分页的导航布局
	private LinearLayout layout_point;
	//pageviews容器布局
	private ViewPager vp_face;
	
	private InputMethodManager imm;
	
	//默认不显示添加按钮
	private int showModel = NOSHOWADDIMAGE;
	//表情盘当前位置
	private int current = 0;
	//编辑框默认提示
	public String textHint = "评论动态";
	
	private CreatNewView.OnCorpusSelectedListener mListener;
	
	/** 表情盘打开时回调 */
	private OnStatusChangeBtnClickListener onStatusChangeBtnClickListener;
	/** 表情盘关闭时回调 */
	private OnStatusChangeBtnClickListener2 onStatusChangeBtnClickListener2;
	/** 发送按钮 */
	private OnSendBtnClickListener onSendBtnClickListener;
	
	private Activity seePersonAct;
	private Activity seeUrlAct;
	
	/**
	 * A positive status focuses the field and shows the keyboard; zero or a negative value hides
	 * it.
	 */
	public void toggleSoft(int keyboardStatus) {
		if (keyboardStatus > 0) {
			//为输入框请求焦点
			editText.requestFocus();
			//显示键盘
			imm.showSoftInput(editText, 0);
		} else {
			//隐藏键盘
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	//设置输入框的文字
	public void setText(CharSequence text) {
		// When the text is non-empty the cursor moves to its end, so the user keeps typing after
		// it.
		if (editText != null) {
			editText.setText(text);
			if (!TextUtils.isEmpty(text)) {
				editText.setSelection(text.length());
			}
		}
	}

	//获取输入框的文字
	public String getText() {
		// Returns an empty string rather than null when the field is missing.
		String content = "";
		if (editText != null) {
			content = editText.getText().toString();
		}
		return content;
	}
	
	public void setHint(String hint){
		if (editText != null) {
			// A null or empty hint falls back to the default textHint.
			if(StrUtil.isNotEmpty(hint)){
				editText.setHint(hint);
			}else{
				editText.setHint(textHint);
			}
		}
	}
	
	public BottomCommentBar(Context context, AttributeSet attrs){
		super(context,attrs);
		this.mContext = context;
		
		// Inflates straight into this bar, so the findViewById calls below search the bar's own
		// children.
		LayoutInflater.from(context).inflate(R.layout.bottom_comment_bar, this);
		
		addMoreBtn = (Button) findViewById(R.id.IM_addMore);
		addMoreBtn.setOnClickListener(this);
		faceBtn = (Button) findViewById(R.id.IM_Face);
		faceBtn.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.btn_send_reply);
		sendBtn.setOnClickListener(this);
		
		faceview = (RelativeLayout) findViewById(R.id.ll_facechoose);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		editText = (EditText) findViewById(R.id.reply_text);
		editText.setHint(textHint);
		// showModel still holds its default NOSHOWADDIMAGE here, so the add button starts hidden.
		if(showModel == SHOWADDIMAGE)
			addMoreBtn.setVisibility(View.VISIBLE);
		else
			addMoreBtn.setVisibility(View.GONE);
		// 触摸输入框时收起表情盘，表情盘按钮图片还原
		editText.setOnTouchListener(new OnTouchListener() {
			
			// Returns false so the EditText still handles the touch itself and places the cursor
			// and raises the keyboard.
			public boolean onTouch(View v, MotionEvent event) {
				faceview.setVisibility(View.GONE);
				faceBtn.setBackgroundResource(R.drawable.im_bottom_face);
				return false;
			}
		});
		
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		//获取预定义表情盘的表情列表
		FaceConversionUtil.getInstace().getFileText(context);
		// emojis is the same list object as the util's emojiLists, with one inner list per emoji
		// page; initSmileyView needs it set first.
		emojis = FaceConversionUtil.getInstace().emojiLists;
		
		//初始化表情盘
		initSmileyView();
	}
	
	public BottomCommentBar(Context context){
		this(context, null);
		
		FaceConversionUtil.getInstace().getFileText(context);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		
	}
	
	/**
	 * The order matters: the dot count comes from pageViews, and the page listener set in
	 * Init_Data reads pointViews.
	 */
	private void initSmileyView(){
		Init_viewPager();	//初始化装表情的gridview
		Init_Point();		//初始化表情分页的导航布局
		Init_Data();		//初始化表情盘
	}

	/**
	 * These activities are only stored and returned; nothing in the bar reads them.
	 */
	public Activity getSeePersonAct() {
		return seePersonAct;
	}

	public void setSeePersonAct(Activity seePersonAct) {
		this.seePersonAct = seePersonAct;
	}

	public Activity getSeeUrlAct() {
		return seeUrlAct;
	}

	public void setSeeUrlAct(Activity seeUrlAct) {
		this.seeUrlAct = seeUrlAct;
	}

	public OnStatusChangeBtnClickListener2 getOnStatusChangeBtnClickListener2() {
		return onStatusChangeBtnClickListener2;
	}

	public void setOnStatusChangeBtnClickListener2(
			OnStatusChangeBtnClickListener2 onStatusChangeBtnClickListener2) {
		this.onStatusChangeBtnClickListener2 = onStatusChangeBtnClickListener2;
	}

	public OnSendBtnClickListener getOnSendBtnClickListener() {
		return onSendBtnClickListener;
	}

	public void setOnSendBtnClickListener(OnSendBtnClickListener onSendBtnClickListener) {
		this.onSendBtnClickListener = onSendBtnClickListener;
	}

	public OnStatusChangeBtnClickListener getOnStatusChangeBtnClickListener() {
		return onStatusChangeBtnClickListener;
	}

	public void setOnStatusChangeBtnClickListener(
			OnStatusChangeBtnClickListener onStatusChangeBtnClickListener) {
		this.onStatusChangeBtnClickListener = onStatusChangeBtnClickListener;
	}

	public RelativeLayout getfaceview() {
		return faceview;
	}

	/**
	 * Replacing the panel changes what onClick, toogleFaceView and the touch listener show and
	 * hide.
	 */
	public void setfaceview(RelativeLayout faceview) {
		this.faceview = faceview;
	}
	/**
	 * 表情盘关闭时回调
	 * 
	 * 
	 */
	public interface OnStatusChangeBtnClickListener2
	{
		/**
		 * Called from onClick with the face button after the panel is hidden and the keyboard is
		 * toggled.
		 */
		public void onClick(View view);
	}
	
	/**
	 * 表情盘打开时回调
	 * 
	 * 
	 */
	public interface OnStatusChangeBtnClickListener
	{
		/**
		 * Called from onClick with the face button after the keyboard is hidden and the panel is
		 * shown.
		 */
		public void onClick(View view);
	}
	
	/**
	 * 发送按钮
	 * 
	 * 
	 */
	public interface OnSendBtnClickListener
	{
		/**
		 * Called with the send button after the keyboard and panel are closed; read the message
		 * through getText.
		 */
		public void onClick(View view);
	}

	/**
	 * Clicks on the add button do nothing. The face button toggles on the panel's current
	 * visibility.
	 */
	public void onClick(View view) {
		if(view.getId() == R.id.IM_addMore){//这里目前没用到
		}else if(view.getId() == R.id.IM_Face){
			if(faceview.getVisibility() != View.VISIBLE){
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				try {
					Thread.sleep(300);//等待隐藏键盘
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faceBtn.setBackgroundResource(R.drawable.im_bottom_keyboard);
				faceview.setVisibility(View.VISIBLE);
				if(onStatusChangeBtnClickListener != null)
					onStatusChangeBtnClickListener.onClick(view);
			}else{
				faceBtn.setBackgroundResource(R.drawable.im_bottom_face);
				faceview.setVisibility(View.GONE);
				// This toggles the keyboard rather than showing it outright; the open branch had
				// hidden it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				//使输入框获得焦点
				editText.requestFocus();
				if(onStatusChangeBtnClickListener2 != null)
					onStatusChangeBtnClickListener2.onClick(view);
			}

		}else if(view.getId() == R.id.btn_send_reply){
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			if(faceview.getVisibility() == View.VISIBLE){
				faceview.setVisibility(View.GONE);
				faceBtn.setBackgroundResource(R.drawable.im_bottom_face);
			}
			if(onSendBtnClickListener != null)
				onSendBtnClickListener.onClick(view);
		}
	}
	
	/**
	 * Changes only the panel and the icon. Unlike onClick, it leaves the keyboard alone and calls
	 * no listener.
	 */
	public void toogleFaceView(int isOPen){
		if(isOPen > 0){
			faceBtn.setBackgroundResource(R.drawable.im_bottom_keyboard);
			faceview.setVisibility(View.VISIBLE);
		}else{
			faceBtn.setBackgroundResource(R.drawable.im_bottom_face);
			faceview.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化表情盘
	 */
	private void Init_viewPager() {
		// Pages are a blank view, one grid per emoji list, then another blank view. With 3 lists
		// there are 5 pages, indices 0 to 4.
		pageViews = new ArrayList<View>();
		// left paddingview
    	View nullView1 = new View(mContext);
    	//设置布局背景透明
    	nullView1.setBackgroundColor(Color.TRANSPARENT);
    	pageViews.add(nullView1);
    	
    	// This bar is the click listener of every grid, so onItemClick works out the page from
    	// current, not from the grid.
    	for (int i = 0; i < emojis.size(); i++) {
    		GridView view = new GridView(mContext);
    		FaceAdapter adapter = new FaceAdapter(mContext, emojis.get(i));
    		view.setAdapter(adapter);
    		view.setOnItemClickListener(this);
    		view.setNumColumns(5);
    		view.setHorizontalSpacing(0);
    		view.setVerticalSpacing(0);
    		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    		view.setCacheColorHint(0);
    		view.setPadding(0, 0, 0, 0);
    		//item被点击时不改变颜色
    		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
    		view.setLayoutParams(new LinearLayout.LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    		view.setGravity(Gravity.CENTER);
    		pageViews.add(view);
    	}
    	// right paddingview
    	View nullView2 = new View(mContext);
    	nullView2.setBackgroundColor(Color.TRANSPARENT);
    	pageViews.add(nullView2);

	}
	
	/**
	 * 初始化表情分页的导航布局
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		Log.i("test", "pageViews.size() :" +  pageViews.size());
		// Makes one dot per page, blank views included, so dot indices match page indices.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 10;
			layoutParams.height = 10;
			layout_point.addView(imageView, layoutParams);
			// The dots for the two blank pages are hidden, and dot 1, the first real page, starts
			// highlighted.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * 填充表情分页的布局
	 */
	private void Init_Data() {
		pagerAdapter = new ViewPagerAdapter(pageViews);
		vp_face.setAdapter(pagerAdapter);
		// Starts on page 1, the first grid, which is emoji list 0, hence current = 0.
		vp_face.setCurrentItem(1);
		current = 0;
		//当表情分页切换时调用
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {
			//当滑动状态改变时调用 @param arg0  :当前滑动状态 
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			//当前页面被滑动过程中调用 
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			//当新的页面被选中时调用 
			@Override
			public void onPageSelected(int arg0) {
				// Page index minus one gives the emoji list index, because of the blank page at 0.
				// Page 3 selects emojis.get(2).
				current = arg0 - 1;
				//更新导航圆点
				draw_Point(arg0);
				// A swipe onto a blank page is sent back to the nearest grid. With 5 pages, page 0
				// returns to 1 and page 4 returns to 3, and that dot is highlighted again.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

		});
	}

	/**
	 * 更新导航圆点，将所选圆点高亮
	 * @param position  当前被选中表情盘的位置
	 */
	public void draw_Point(int position) {
		// Starts at 1 because dot 0 belongs to the hidden left page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (position == i) {
				//高亮
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				//置灰
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}


	/**
	 * 表情选择
	 * 
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Page index current plus the grid position picks the emoji from the list the tapped grid
		// was built from.
		FaceObject bean = emojis.get(current).get(position);
		// The delete item is recognised by its drawable id.
		if (bean.getId() == R.drawable.del_btn_face_2) {
			int selectionStart = editText.getSelectionStart();// 获取光标的位置
			String editContent = editText.getText().toString();
			// With the cursor at 0 there is nothing before it, so nothing is deleted.
			if (selectionStart > 0) {
				// For "hi[smile]" with the cursor at 9, char 8 is ']', the '[' is at 2, and
				// delete(2, 9) leaves "hi".
				if (editContent.charAt(selectionStart - 1) == ']') {
					// 光标前是表情，整段删除
					int indexLift = editContent.lastIndexOf("[", selectionStart - 1);
					if (indexLift >= 0) {
						editText.getText().delete(indexLift, selectionStart);
						return;
					}
				}
				// Reached for a plain character, or for a ']' with no '[' before it, and removes
				// one character.
				editText.getText().delete(selectionStart - 1, selectionStart);
			}
		}
		// A delete item that does not return above still comes here; only an item with non-empty
		// character text is inserted.
		if (!TextUtils.isEmpty(bean.getCharacter())) {
			// add an item
			// 如果有监听则通知
			if (null != mListener) {
				mListener.onCorpusSelected(bean);
			}
			// Builds the span for the emoji's drawable and text, and append puts it at the end of
			// the text, not at the cursor.
			SpannableString mSpan = FaceConversionUtil.getInstace().addFace(getContext(), bean.getId(), bean.getCharacter());
			editText.append(mSpan);
		}
	}
}
