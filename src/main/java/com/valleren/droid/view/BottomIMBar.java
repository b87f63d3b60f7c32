/*
 * A chat input bar built as a LinearLayout that inflates bottom_im_panel and wires four areas: a
 * text row with the send button, a hold-to-record voice row, a paged grid of attachment actions,
 * and a paged emoji/GIF picker. The mode button swaps the text and voice rows, and the panel
 * button opens the action pager. The Face action swaps the action pager for the picker, where taps
 * insert emoji spans into the edit box or pass GIF names to a listener. Picker taps read the
 * shared fields whichpage (which face set) and current (which page of it). current is the pager
 * position minus one, because a blank page pads each end. Camera, gallery and video actions call
 * startActivityForResult on the host Activity with the REQUEST_* codes, so the host must handle
 * the results and, for the camera, read getCFilePath.
 */
package com.valleren.droid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.VideoRecord;
import com.valleren.lx.activity.VoiceRecordHandler;
import com.valleren.lx.activity.VoiceRecordHandler.RecordListener;
import com.valleren.lx.model.IMShareWay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the AdapterView click and long-click interfaces so that this one instance handles
 * taps and long presses on every face grid page, for both face sets.
 */
public class BottomIMBar extends LinearLayout implements OnItemClickListener, OnItemLongClickListener {
    /**
     * Cast from the constructor's Context, so inflating this view from a non-Activity context
     * throws ClassCastException; the Activity is needed for startActivityForResult.
     */
    private Activity mContext;
    /**
     * Created on the constructing thread and bound to its Looper; used only to delay showPanel by
     * 300 ms after the keyboard hide request.
     */
    private Handler handler = new Handler();
    private InputMethodManager imm;
    /**
     * Directory for captured photos, built once at construction from the external storage root;
     * sendPic creates it on demand before each camera launch.
     */
    private final String DIC = Environment.getExternalStorageDirectory() + "/tixa/save/";
    private VoiceRecordHandler voiceHandler;

    private Button panel, IM_Text_Send;// 聊天面板与发送按钮
    private EditText IM_Text_Edit;// 文字输入框

    private LinearLayout text_input, voice_input;// 文本输入和语音输入（切换）
    private TextView input_voice_hint;// 语音说明
    private ImageView input_voice;// 语音按钮
    private Button return_to_text;// 返回按钮
    private LinearLayout select_lay;// 页标选择chooseFace
    private RelativeLayout faceview;
    private Button faceSelect, GiffaceSelect, MyGiffaceSelect;// 页标
    private LinearLayout layout_point;// 分页指示点
    private ViewPager vp_face;// 宫格页
    /**
     * Each outer element is one picker page and each inner list holds that page's cells; click
     * handlers index them as list.get(current).get(position).
     */
    private List<List<FaceObject>> gifs, emojis;
    /**
     * pageViews always holds a blank view at both ends around the real grids, and pointViews keeps
     * one dot per entry of pageViews, so both lists have the same size.
     */
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pointViews;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Zero-based index into emojis or gifs of the visible picker page: pager position 1 gives 0,
     * position 3 gives 2.
     */
    private int current = 0;
    /**
     * 0 selects the emoji set and 1 the GIF set; it sets the column count when pages are built and
     * picks which list the click handlers read.
     */
    private int whichpage = 0;
    private CreatNewView.OnCorpusSelectedListener mListener;
    private LinearLayout hide_frame;

    private ViewPager pager;// 面板
    /**
     * True while the text row is shown; the mode button reads it to choose the direction and then
     * flips it.
     */
    public boolean textMode = true;

    /**
     * The GIF preview from the latest long press; each new long press replaces it, and the
     * picker's touch listener dismisses it when the finger lifts.
     */
    public PopupWindow window;
    String faceContent;

    /**
     * Duration in milliseconds for the two animation sets built in initAnimation.
     */
    private int Dur = 500;
    /**
     * Gates the mode button; setToVoice and setToTextNoKeyBoard set it false and back to true
     * within the same call.
     */
    private boolean changeBtnClickable = true;
    /**
     * Request codes passed to startActivityForResult on the host Activity; its onActivityResult
     * receives the same values to tell the four media actions apart.
     */
    public static final int REQUEST_CAMERA = 8001;
    public static final int REQUEST_CAMERA_LOCAL = 8002;
    public static final int REQUEST_VIDEO = 8003;
    public static final int REQUEST_VIDEO_LOCAL = 8004;
    /**
     * Negative ids stored on the action items; the grid click handler compares each tapped item's
     * id with these to choose an action, and any other id only shows a toast.
     */
    private static final long ID_URL = -93;
    private static final long ID_LOCATION = -95;
    private static final long ID_VIDEO_LOCAL = -96;
    private static final long ID_VIDEO = -97;
    private static final long ID_CAMERA = -98;
    private static final long ID_PIC = -99;
    private static final long ID_FACE = -100;// 表情

    private OnDFaceItemClickListener onDFaceItemClickListener;

    /**
     * Assigned only in the camera branch of sendPic, just before the camera is launched, and read
     * back by getCFilePath.
     */
    private File mCurrentPhotoFile;

    /**
     * Set to 1 when the mode button switches to voice and 2 when it switches back to text; public
     * and also settable through setFlagMode.
     */
    public int flagMode;

    private AnimationSet as_BtT, as_TtB, as_LtR, as_RtL;

    private OnClickModule onClickModule;

    /**
     * Receives the face name of a tapped GIF cell; GIFs are not inserted into the edit box.
     */
    public interface OnDFaceItemClickListener {
        void onItemClick(String content);
    }

    /**
     * Receives the link confirmed in the dialog opened by sendUrl.
     */
    public interface OnClickModule {
        void onUrlClick(String url);
    }

    public OnClickModule getOnClickModule() {
        return onClickModule;
    }

    public void setOnClickModule(OnClickModule onClickModule) {
        this.onClickModule = onClickModule;
    }

    /**
     * The inflate call must come before every findViewById. The face lists must be loaded before
     * initSmileyView, which loops over emojis. initPanelItem assigns pager, which the panel button
     * and hidePanel/showPanel dereference.
     */
    public BottomIMBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.bottom_im_panel, this);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        voiceHandler = new VoiceRecordHandler(mContext);

        panel = (Button) findViewById(R.id.panel);
        IM_Text_Send = (Button) findViewById(R.id.IM_Text_Send);
        IM_Text_Edit = (EditText) findViewById(R.id.IM_Text_Edit);
        text_input = (LinearLayout) findViewById(R.id.text_input);
        voice_input = (LinearLayout) findViewById(R.id.voice_input);
        input_voice_hint = (TextView) findViewById(R.id.input_voice_hint);
        input_voice = (ImageView) findViewById(R.id.input_voice);
        return_to_text = (Button) findViewById(R.id.return_to_text);
        select_lay = (LinearLayout) findViewById(R.id.select_lay);
        faceview = (RelativeLayout) findViewById(R.id.ll_facechoose);
        faceSelect = (Button) findViewById(R.id.faceSelect);
        GiffaceSelect = (Button) findViewById(R.id.GiffaceSelect);
        MyGiffaceSelect = (Button) findViewById(R.id.MyGiffaceSelect);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        // On ACTION_DOWN and ACTION_MOVE this asks the parent chain not to intercept and consumes
        // the event. On ACTION_UP it dismisses an open GIF preview and consumes the release,
        // otherwise it lets the release through.
        vp_face.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (window != null && window.isShowing()) {
                        window.dismiss();
                        return true;
                    }
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
        });

        hide_frame = (LinearLayout) findViewById(R.id.hide_frame);

        // In text mode this switches to voice and closes the action panel. Otherwise it closes
        // both the panel and the picker before showing the text row, which also opens the
        // keyboard.
        return_to_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeBtnClickable) {
                    if (textMode) {
                        flagMode = 1;
                        setToVoice();
                        hidePanel();
                    } else {
                        flagMode = 2;
                        hidePanel();
                        hideFace();
                        setToText();
                    }
                    // Flipped only after the switch, so the branch above reads the mode that was
                    // showing when the button was pressed.
                    textMode = !textMode;
                }
            }
        });

        // The keyboard is always asked to hide first. Then there are three cases: a visible panel
        // is closed, a visible picker is swapped for the panel at once, and with neither showing
        // the panel appears 300 ms later instead of in the same frame.
        panel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleSoft(false);
                if (pager.getVisibility() == View.VISIBLE) {
                    hidePanel();
                } else if (faceview.getVisibility() == View.VISIBLE) {
                    showBottomView(faceview, pager);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showPanel();
                        }
                    }, 300);

                }
            }
        });

        // Touching the edit box closes the panel and the picker; returning false leaves the touch
        // to the EditText so focus, cursor and keyboard still work.
        IM_Text_Edit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePanel();
                hideFace();
                return false;
            }
        });

        // Hold-to-record: down starts recording, moving shows the cancel or normal dialog, up or
        // cancel stops. It returns true for every event so the whole gesture keeps coming here.
        voice_input.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // downY is a local set to 0 on every event. During MOVE, y is therefore 0 minus
                // the touch y, and the 80 dp threshold is measured against that value.
                float downY = 0.0f;
                // The 80 dp upward-drag limit converted to pixels; a larger value of y switches
                // the recording dialog to its cancel form.
                int hideHeight = DisplayUtil.dip2px(mContext, 80);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        String state = Environment.getExternalStorageState();
                        // With no mounted storage the press is consumed without recording, but the
                        // later MOVE and UP events of that gesture still reach this listener, so
                        // the UP branch calls stop even though start did not run.
                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mContext, mContext.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        setVoicePressed();
                        voiceHandler.start();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float y = downY - event.getY();
                        if (y > hideHeight) {
                            voiceHandler.showDialogCancel();
                        } else {
                            voiceHandler.showDialogCustom();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        setVoiceNor();
                        voiceHandler.stop();

                        break;
                }
                return true;
            }
        });

        // Loads the emoji and GIF tables into the FaceConversionUtil singleton, then takes its
        // lists by reference; this must happen before initSmileyView builds pages from emojis.
        FaceConversionUtil.getInstace().getFileText(context);
        FaceConversionUtil.getInstace().getFileTextGif(context);

        emojis = FaceConversionUtil.getInstace().emojiLists;
        gifs = FaceConversionUtil.getInstace().gifLists;
        // Order matters: initPanelItem creates the action pager, and initSmileyView needs
        // layout_point and the loaded lists.
        initAnimation();
        initPanelItem();
        Init_bottomBar();
        initSmileyView();
    }

    /**
     * Delegates with null attributes, so all the setup above runs first, and then the face tables
     * are loaded and the lists reassigned again.
     */
    public BottomIMBar(Context context) {
        this(context, null);

        FaceConversionUtil.getInstace().getFileText(context);
        FaceConversionUtil.getInstace().getFileTextGif(context);

        emojis = FaceConversionUtil.getInstace().emojiLists;
        gifs = FaceConversionUtil.getInstace().gifLists;
    }

    /**
     * Whitespace-only input comes back as an empty string either way, because trim strips it;
     * other text is returned trimmed.
     */
    public String getEditString() {
        return StrUtil.isEmpty(IM_Text_Edit.getText().toString()) ? "" : IM_Text_Edit.getText().toString().trim();
    }

    /**
     * Moves the cursor to the end of the new text; a null argument throws at str.length().
     */
    public void setEditString(String str) {
        IM_Text_Edit.setText(str);
        IM_Text_Edit.setSelection(str.length());
    }

    /**
     * The Spannable overload keeps spans such as face images, and it also puts the cursor at the
     * end.
     */
    public void setEditString(Spannable str) {
        IM_Text_Edit.setText(str);
        IM_Text_Edit.setSelection(str.length());
    }

    /**
     * The bar has no send logic of its own; the listener is expected to read getEditString.
     */
    public void setSendListener(OnClickListener listner) {
        IM_Text_Send.setOnClickListener(listner);
    }

    /* input text or voice mode */
    public int getFlagMode() {
        return flagMode;
    }

    public void setFlagMode(int flagMode) {
        this.flagMode = flagMode;
    }

    public OnDFaceItemClickListener getOnDFaceItemClickListener() {
        return onDFaceItemClickListener;
    }

    public void setOnDFaceItemClickListener(OnDFaceItemClickListener onDFaceItemClickListener) {
        this.onDFaceItemClickListener = onDFaceItemClickListener;
    }

    /**
     * Returns true only when the panel was visible and has been hidden, so a caller can tell
     * whether anything changed; hide_frame is hidden together with the pager.
     */
    public boolean hidePanel() {
        if (pager.getVisibility() == View.VISIBLE) {
            hide_frame.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Returns false without changes when the panel is already visible.
     */
    public boolean showPanel() {
        if (pager.getVisibility() != View.VISIBLE) {
            hide_frame.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Hides only the picker; the action pager is left as it is.
     */
    public boolean hideFace() {
        if (faceview.getVisibility() == View.VISIBLE) {
            faceview.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Showing the picker also hides the action pager and hide_frame, so the two never appear
     * together through this method.
     */
    public boolean showFace() {
        if (faceview.getVisibility() != View.VISIBLE) {
            hide_frame.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            faceview.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Sets up the tab buttons above the picker. Each handler sets whichpage before calling
     * Change_viewPager, because the rebuild reads it for the column count and later clicks read it
     * to choose the list.
     */
    private void Init_bottomBar() {
        select_lay.setVisibility(View.VISIBLE);
        faceSelect.setVisibility(View.VISIBLE);
        GiffaceSelect.setVisibility(View.VISIBLE);
        MyGiffaceSelect.setVisibility(View.GONE);
        // Padding is reapplied after each background change because setting a background resource
        // can replace a view's padding with the drawable's own.
        final int paddingPx = DisplayUtil.dip2px(mContext, 26);

        faceSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                whichpage = 0;
                faceSelect.setBackgroundResource(R.drawable.bg_face_click);
                GiffaceSelect.setBackgroundResource(R.drawable.bg_face);
                GiffaceSelect.setPadding(paddingPx, 0, 0, 0);
                faceSelect.setPadding(paddingPx, 0, 0, 0);
                Change_viewPager(emojis, FaceAdapter.FLAG_EMOJI);
            }
        });
        GiffaceSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                whichpage = 1;
                GiffaceSelect.setBackgroundResource(R.drawable.bg_face_click);
                faceSelect.setBackgroundResource(R.drawable.bg_face);
                GiffaceSelect.setPadding(paddingPx, 0, 0, 0);
                faceSelect.setPadding(paddingPx, 0, 0, 0);
                Change_viewPager(gifs, FaceAdapter.FLAG_GIF);
            }
        });
        MyGiffaceSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Builds one cell per IMShareWay from its name and icon, inflating a new view on every call.
     * getItemId is always 0, so the click handler reads the id from the model instead of from its
     * id argument.
     */
    class GridAdapter extends BaseAdapter {

        private LayoutInflater inf;
        private ArrayList<IMShareWay> data;

        public GridAdapter(Context context, ArrayList<IMShareWay> data) {
            this.data = data;
            inf = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = inf.inflate(R.layout.layout_panel_item, null);
            TextView name = (TextView) item.findViewById(R.id.name);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            name.setText(data.get(position).getName());
            icon.setImageResource(data.get(position).getIcon());
            return item;
        }

    }

    /**
     * Appends five actions in this order: face, take photo, pick photo, record video and local
     * video; their order fixes their grid positions.
     */
    private void initBasicItem(ArrayList<IMShareWay> temp) {

        IMShareWay model_face = new IMShareWay();
        model_face.setIcon(R.drawable.app_panel_face_icon);

        model_face.setName("表情");
        model_face.setId(ID_FACE);
        temp.add(model_face);

        IMShareWay model_take_photo = new IMShareWay();
        model_take_photo.setIcon(R.drawable.app_panel_camera);
        model_take_photo.setName("拍摄照片");
        model_take_photo.setId(ID_CAMERA);
        temp.add(model_take_photo);

        IMShareWay model_pic = new IMShareWay();
        model_pic.setIcon(R.drawable.app_panel_pic);
        model_pic.setName("选择照片");
        model_pic.setId(ID_PIC);
        temp.add(model_pic);

        IMShareWay model_video = new IMShareWay();
        model_video.setIcon(R.drawable.app_pane_video);
        model_video.setName("摄像");
        model_video.setId(ID_VIDEO);
        temp.add(model_video);

        IMShareWay model_video_local = new IMShareWay();
        model_video_local.setIcon(R.drawable.app_pane_video_local);
        model_video_local.setName("本地视频");
        model_video_local.setId(ID_VIDEO_LOCAL);
        temp.add(model_video_local);

        IMShareWay model_location = new IMShareWay();
        model_location.setIcon(R.drawable.app_pane_location);
        model_location.setName("地点");
        model_location.setId(ID_LOCATION);

        IMShareWay model_card = new IMShareWay();
        model_card.setIcon(R.drawable.app_pane_card);
        model_card.setName("发送名片");
        model_card.setId(ID_LOCATION);

    }

    private void initPanelItem() {
        ArrayList<IMShareWay> temp = new ArrayList<IMShareWay>();

        initBasicItem(temp);

        // 构建页数
        int count = (int) Math.ceil((float) temp.size() / 8);
        // Holds one grid per page; the page count is the item count divided by 8 and rounded up,
        // so five actions give one page.
        ArrayList<View> item_list = new ArrayList<View>();
        // 分页逻辑
        for (int i = 0; i < count; i++) {
            // Collects the slice of at most 8 actions for page i; with 3 columns, five actions
            // fill one row of 3 and a second row of 2.
            ArrayList<IMShareWay> imshare = new ArrayList<IMShareWay>();
            for (int j = 0; j < 8; j++) {
                // Keeps the last page short instead of reading past the end: with 10 actions, page
                // 1 takes only indices 8 and 9.
                if (i * 8 + j <= temp.size() - 1) {
                    imshare.add(temp.get(i * 8 + j));
                }
            }
            NoScrollGridView gv = new NoScrollGridView(mContext);
            gv.setNumColumns(3);
            gv.setGravity(17);
            gv.setSelector(getResources().getDrawable(R.drawable.panel_item));
            gv.setAdapter(new GridAdapter(mContext, imshare));
            // The handler uses the page-local list, so position maps to that page's slice. The
            // face action swaps the pager for the picker and, if the voice row is showing, brings
            // back the text row without the keyboard.
            gv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (imshare.get(position).getId() == ID_FACE) {
                        showBottomView(pager, faceview);
                        hide_frame.setVisibility(View.GONE);
                        if (voice_input.getVisibility() == View.VISIBLE) {
                            setToTextNoKeyBoard();
                        }
                    } else if (imshare.get(position).getId() == ID_PIC) {
                        sendPic(REQUEST_CAMERA_LOCAL);
                    } else if (imshare.get(position).getId() == ID_CAMERA) {
                        sendPic(REQUEST_CAMERA);
                    } else if (imshare.get(position).getId() == ID_VIDEO) {
                        sendVideo(REQUEST_VIDEO);
                    } else if (imshare.get(position).getId() == ID_VIDEO_LOCAL) {
                        sendVideo(REQUEST_VIDEO_LOCAL);
                    } else if (imshare.get(position).getId() == ID_URL) {
                        sendUrl();
                    } else {
                        Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            item_list.add(gv);
        }

        // pager is assigned only here, so hidePanel, showPanel and the panel button depend on this
        // method having run.
        SPagerAdapter adapter = new SPagerAdapter(mContext, item_list);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
    }

    private void sendUrl() {
        final LXDialog lxd = new LXDialog(mContext, "分享链接：", "");
        lxd.getMessage_edit().setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed so they never reach the field; editor actions
                // without a key event fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        String fromClip = AndroidUtil.getFromClipboard(mContext);
        if (StrUtil.isUrl(fromClip)) {
            lxd.setEditableText(fromClip);
        } else {
            lxd.setEditableText("http://");
        }
        lxd.getEditView().requestFocus();
        imm.showSoftInput(lxd.getEditView(), 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        lxd.setClickListener(new LXDialog.ClickListener() {
            @Override
            public void onBtn2Click() {
                return;
            }

            @Override
            public void onBtn1Click() {
                if (StrUtil.isEmpty(lxd.getEditableText().toString().trim())) {
                    Toast.makeText(mContext, "分享链接不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!StrUtil.isUrl(lxd.getEditableText().toString().trim())) {
                        Toast.makeText(mContext, "分享链接不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (onClickModule != null) {
                            onClickModule.onUrlClick(lxd.getEditableText().toString());
                        }
                    }
                }
            }
        });
        lxd.show();
    }

    /**
     * Pages a fixed list of prebuilt views. instantiateItem attaches the stored view and returns
     * that view as its key, isViewFromObject compares by identity, and destroyItem detaches the
     * view at that position.
     */
    class SPagerAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        public SPagerAdapter(Context mContext, ArrayList<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Hides the first view and shows the second; either may be null and is then skipped.
     */
    private void showBottomView(View vGone, View vShow) {
        if (vGone != null) {
            vGone.setVisibility(View.GONE);
        }

        if (vShow != null) {
            vShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pages must exist before the dots, which are sized from pageViews, and both must exist
     * before the adapter and page listener are attached.
     */
    private void initSmileyView() {
        Init_viewPager();
        Init_Point();
        Init_Data();
    }

    /**
     * as_LtR fades from 1 to 0.2 while sliding right by its own width and speeds up as it goes;
     * as_RtL slides back in from the right while fading to full opacity and slows down. Fill-after
     * is false, so a view returns to its normal state once an animation ends.
     */
    private void initAnimation() {

        // 动画1
        as_LtR = new AnimationSet(true);
        Animation as_LtR_Alpha = new AlphaAnimation(1, 0.2f);
        as_LtR_Alpha.setDuration(Dur);
        as_LtR.addAnimation(as_LtR_Alpha);
        Animation as_LtR_Translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        as_LtR_Translate.setDuration(Dur);
        as_LtR.addAnimation(as_LtR_Translate);
        as_LtR.setInterpolator(new AccelerateInterpolator(2));
        as_LtR.setFillAfter(false);

        // 动画2
        as_RtL = new AnimationSet(true);
        AlphaAnimation as_RtL_Alpha = new AlphaAnimation(0.2f, 1);
        as_RtL.addAnimation(as_RtL_Alpha);
        TranslateAnimation as_RtL_Translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        as_RtL.addAnimation(as_RtL_Translate);
        as_RtL.setDuration(Dur);
        as_RtL.setInterpolator(new DecelerateInterpolator(4));
        as_RtL.setFillAfter(false);

    }

    public void setVoiceHandlerListener(RecordListener listener) {
        voiceHandler.setRecordListener(listener);
    }

    /**
     * Hides the keyboard before hiding the text row, then shows the voice row; the button
     * background switches to the text-mode icon.
     */
    public void setToVoice() {
        toggleSoft(false);
        return_to_text.setBackgroundResource(R.drawable.text_mode);
        changeBtnClickable = false;
        text_input.setVisibility(View.GONE);
        changeBtnClickable = true;
        voice_input.setVisibility(View.VISIBLE);
    }

    /**
     * The text row is made visible before toggleSoft(true) because requestFocus has no effect
     * while the EditText is GONE.
     */
    public void setToText() {
        return_to_text.setBackgroundResource(R.drawable.voice_mode);
        voice_input.setVisibility(View.GONE);
        text_input.setVisibility(View.VISIBLE);
        toggleSoft(true);
    }

    /**
     * Used by the face action: it focuses the edit box so emoji inserts go there, but it does not
     * open the keyboard.
     */
    private void setToTextNoKeyBoard() {
        return_to_text.setBackgroundResource(R.drawable.voice_mode);
        changeBtnClickable = false;
        voice_input.setVisibility(View.GONE);
        changeBtnClickable = true;
        text_input.setVisibility(View.VISIBLE);
        IM_Text_Edit.requestFocus();
    }

    /**
     * Opening focuses the edit box and asks for the keyboard; closing hides it by the edit box's
     * window token, whichever view currently has focus.
     */
    public void toggleSoft(boolean open) {
        if (open) {
            IM_Text_Edit.requestFocus();
            imm.showSoftInput(IM_Text_Edit, 0);
        } else {
            imm.hideSoftInputFromWindow(IM_Text_Edit.getWindowToken(), 0);
        }
    }

    // 语音按钮显示
    private void setVoicePressed() {
        // Pressed look for the voice row while recording; setVoiceNor restores the normal look.
        voice_input.setBackgroundResource(R.drawable.im_voice_bg_pressed);
        input_voice_hint.setTextColor(Color.WHITE);
        input_voice.setImageResource(R.drawable.im_voice_icon_pressed);
    }

    private void setVoiceNor() {
        voice_input.setBackgroundResource(R.drawable.im_voice_bg_nor);
        input_voice_hint.setTextColor(Color.BLACK);
        input_voice.setImageResource(R.drawable.im_voice_icon_nor);
    }

    /**
     * Formats the current time, so a capture at 14:05:09 gives IMG_ followed by the day's
     * yyyyMMdd, then _140509.jpg; two captures within the same second get the same name.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Throws NullPointerException if called before the camera branch of sendPic has set
     * mCurrentPhotoFile.
     */
    public String getCFilePath() {
        return mCurrentPhotoFile.getAbsolutePath();
    }

    private void sendVideo(int type) {
        String state = Environment.getExternalStorageState();
        switch (type) {
            case REQUEST_VIDEO:
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intentVideo = new Intent(mContext, VideoRecord.class);
                intentVideo.putExtra("cMaxRecordDurationInMs", 10000);
                intentVideo.putExtra("cMaxFileSizeInBytes", 1048576);
                mContext.startActivityForResult(intentVideo, REQUEST_VIDEO);
                break;
            case REQUEST_VIDEO_LOCAL:
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intentLocal = new Intent(Intent.ACTION_GET_CONTENT);
                intentLocal.addCategory(Intent.CATEGORY_OPENABLE);
                intentLocal.setType("video/*");
                intentLocal.putExtra("return-data", true);
                Toast.makeText(mContext, "请注意选择的视频大小不得超过5M", Toast.LENGTH_SHORT).show();
                mContext.startActivityForResult(intentLocal, REQUEST_VIDEO_LOCAL);
                break;
        }
    }

    /**
     * 发送录制图片
     */
    private void sendPic(int type) {
        // The gallery branch asks for an openable image/jpeg. The camera branch creates the save
        // directory if needed and names a new file by timestamp. It passes that file's Uri as
        // EXTRA_OUTPUT so the camera writes the image there for the host to read through
        // getCFilePath.
        String state = Environment.getExternalStorageState();
        switch (type) {
            case REQUEST_CAMERA_LOCAL:
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.addCategory(Intent.CATEGORY_OPENABLE);
                it.setType("image/jpeg");
                it.putExtra("return-data", true);
                mContext.startActivityForResult(it, REQUEST_CAMERA_LOCAL);
                break;
            case REQUEST_CAMERA:
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (!new File(DIC).exists()) {
                    new File(DIC).mkdirs();
                }
                mCurrentPhotoFile = new File(DIC, getPhotoFileName());
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                mContext.startActivityForResult(intentCamera, REQUEST_CAMERA);
                break;
        }
    }

    /****************** 表情视图切换 ********************************/
    private void Init_viewPager() {
        // Builds the first picker from emojis, because it runs at construction while whichpage is
        // still 0. Three emoji pages give five page views: blank, three grids, blank.
        pageViews = new ArrayList<View>();
        // left
        View nullView1 = new View(mContext);
        // 给left page设置背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        // middle
        // 获取每一页的view
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(mContext);
            FaceAdapter adapter = new FaceAdapter(mContext, emojis.get(i));
            view.setAdapter(adapter);
            view.setOnItemClickListener(this);
            view.setOnItemLongClickListener(this);
            if (whichpage == 0) {
                view.setNumColumns(5);// 这里需要自己调
            } else {
                view.setNumColumns(4);// 这里需要自己调
            }
            view.setHorizontalSpacing(0);// 这里需要自己调
            view.setVerticalSpacing(0);// 这里需要自己调
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 这里需要自己调
            view.setCacheColorHint(0);
            view.setLongClickable(true);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // right
        View nullView2 = new View(mContext);
        // 给right page设置背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);// empty last page view
    }

    /**
     * Adds one dot to layout_point for every page view and hides the first and last, which stand
     * for the blank pages. Dot 1 starts highlighted to match setCurrentItem(1). Dots are only
     * appended, so a rebuild must clear layout_point first.
     */
    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.d1);
            // LayoutParams here is LinearLayout.LayoutParams, inherited by this class; the 10
            // margins and the 10 by 10 size are raw pixels.
            LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 10;
            layoutParams.height = 10;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }

    private void Init_Data() {
        pagerAdapter = new ViewPagerAdapter(pageViews);

        vp_face.setAdapter(pagerAdapter);
        // Starts on position 1, the first real page, which is why current is reset to 0 just
        // below.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 描绘分页点
                current = position - 1;
                draw_Point(position);
                // 首尾空白页时跳回相邻的表情页

                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(position - 1);// 倒数第二屏
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    // 绘制索引点

    public void draw_Point(int index) {
        // Starts at 1 so the hidden leading dot is never touched; the dot at index is highlighted
        // and every other dot is reset.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    // 改变ViewPager
    private void Change_viewPager(List<List<FaceObject>> lists, int flag) {
        // Rebuilds pages, dots and adapter for the chosen set, then returns to the first real
        // page. whichpage must already be set: 1 gives 4 columns, and click handlers use it to
        // choose gifs over emojis.
        Log.i("IMG", "list size " + lists.size());
        pageViews = new ArrayList<View>();
        // left
        View nullView3 = new View(mContext);
        // 给left page设置背景
        nullView3.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView3);

        // middle
        // 获取每一页的view
        for (int i = 0; i < lists.size(); i++) {
            GridView view = new GridView(mContext);
            FaceAdapter adapter = new FaceAdapter(mContext, lists.get(i), flag);
            view.setAdapter(adapter);
            view.setOnItemClickListener(this);
            view.setOnItemLongClickListener(this);
            if (whichpage == 0) {
                view.setNumColumns(5);// 这里需要自己调
            } else {
                view.setNumColumns(4);// 这里需要自己调
            }
            view.setHorizontalSpacing(0);// 这里需要自己调
            view.setVerticalSpacing(0);// 这里需要自己调
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 这里需要自己调
            view.setCacheColorHint(0);
            view.setLongClickable(true);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // right
        View nullView4 = new View(mContext);
        // 给right page设置背景
        nullView4.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView4);// empty last page view
        Log.i("IMG", "pageViews size " + pageViews.size());
        // The old dots are cleared because Init_Point only appends; without this the dot count
        // would grow with every tab switch.
        layout_point.removeAllViews();
        Init_Point();
        Init_Data();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Emoji tab: the cell comes from the current page. The delete cell removes text before the
        // cursor, and any cell with a non-empty character is reported to mListener and appended as
        // an image span at the end of the text.
        if (whichpage == 0) {
            FaceObject image = emojis.get(current).get(position);
            if (image.getId() == R.drawable.del_btn_face_2) {
                int selection = IM_Text_Edit.getSelectionStart();
                String text = IM_Text_Edit.getText().toString();
                // With the cursor at 0 nothing is deleted. At the end of "hi[smile]" (cursor 9)
                // the text from "[" at index 2 up to the cursor is removed, leaving "hi". Anywhere
                // else only one character before the cursor is removed.
                if (selection > 0) {
                    // Holds everything from one before the cursor to the end, so it equals "]"
                    // only when the cursor sits right after a "]" that is the last character.
                    String text2 = text.substring(selection - 1);
                    if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                        int start = text.lastIndexOf("[");
                        int end = selection;
                        IM_Text_Edit.getText().delete(start, end);
                        return;
                    }
                    IM_Text_Edit.getText().delete(selection - 1, selection);
                }
            }
            if (!TextUtils.isEmpty(image.getCharacter())) {
                if (mListener != null)
                    mListener.onCorpusSelected(image);
                SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), image.getId(),
                        image.getCharacter());
                IM_Text_Edit.append(spannableString);
            }
        } else if (whichpage == 1) {
            // GIF tab: the face name goes to the listener only when a listener is set and the name
            // is non-empty; nothing is inserted into the edit box.
            FaceObject image = gifs.get(current).get(position);
            if (onDFaceItemClickListener != null && StrUtil.isNotEmpty(image.getFaceName())) {
                onDFaceItemClickListener.onItemClick(image.getFaceName());
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Previews only on the GIF tab. Cells with id 0 are consumed with no preview; the emoji
        // tab returns false and leaves the long press unhandled.
        if (whichpage == 1) {
            FaceObject image = gifs.get(current).get(position);
            if (image.getId() == 0) {
                return true;
            } else {
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflate.inflate(R.layout.popup_face_gif, null);
                GifView gif = (GifView) popupView.findViewById(R.id.gif);
                gif.setGifImageType(GifImageType.COVER);
                int px = DisplayUtil.dip2px(mContext, 100);
                gif.setShowDimension(px, px);
                gif.setGifImage(image.getId());
                int width = DisplayUtil.dip2px(mContext, 128);
                int height = DisplayUtil.dip2px(mContext, 135);
                // The popup is 128 by 135 dp around a 100 dp animated image; focusable and
                // outside-touchable with a background drawable, so a touch outside it dismisses
                // it.
                window = new PopupWindow(popupView, width, height);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(new BitmapDrawable());
                // Places the popup so its bottom edge meets the cell's top: a cell whose top is at
                // y 900 px under a 405 px popup shows it at y 495.
                window.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - window.getHeight());
                gif.showAnimation();

                // Returning true marks the long press as handled, so the cell's ordinary click
                // does not also fire on release.
                return true;
            }
        } else {
            return false;
        }

    }

}
