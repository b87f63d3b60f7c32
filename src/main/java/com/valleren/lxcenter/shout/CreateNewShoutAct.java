/*
 * Lets the user write and publish a shout, with optional photos, a video or a voice clip. When the
 * finish button is pressed, the text is checked and a background thread uploads any attached media
 * through FileUtil. If the uploads succeed, the thread posts message 1010 to the UI-thread
 * handler, which calls createShout to send the shout through ShoutHandler. The server reply is
 * mapped to handler codes: success closes the screen, and failure saves the text as a draft
 * through ShoutHandler.save. The upload thread and createShout share channelType, filePath,
 * fileType and fileTime, so 1010 is only posted after the uploads have written them.
 */
package com.valleren.lxcenter.shout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.config.ShoutChannelType;
import com.valleren.droid.service.LXNotificaionReceiver;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.CreatNewAct;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Drafts;
import com.valleren.lxcenter.LXCenterApp;

import java.util.ArrayList;

public class CreateNewShoutAct extends CreatNewAct {
    /**
     * Holds the channel of the last media button pressed. It only becomes channelType once
     * onActivityResult receives data for a media request.
     */
    private int curChannelType;
    private int fileType = 1;// 文件类型
    private String filePath = "";// 文件路径
    private int fileTime;// 语音或视频长度
    private int channelType = 1;// 发表类型
    private static final String REFRESH_DRAFT_COUNT = "refresh_draft_count_1";
    private Drafts draft;
    private int textLimit = 5000;
    private int justSelfFlag = 0;// 隐身参数
    private long accountId;// 登录用户ID
    private Context context;
    private String black;// 黑名单
    private String white;// 白名单
    private String content;
    private boolean isDestroy = false;
    /**
     * This field is built on the main thread during construction, so the no-argument Handler posts
     * to the UI looper; the upload thread and the request callbacks use it to get back onto the UI
     * thread. Codes: 1 is success; 2 and 3 are replies that are not a positive id; -1 is an upload
     * or request failure; 1010 means the media is ready and the shout can be sent. Codes 2, 3 and
     * -1 all save the text as a draft before notifying.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, 1);
                    sendBroadcast(new Intent("com.valleren.create.shout.success"));
                    CreateNewShoutAct.this.finish();
                    break;
                case 2:
                    // The draft takes the text still in the editor, not the content captured when
                    // sending began.
                    ShoutHandler.save(context, getEditString(), getEditView(), channelType);
                    LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, -1);
                    break;
                case 3:
                    ShoutHandler.save(context, getEditString(), getEditView(), channelType);
                    LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, -3);
                    break;

                case -1:
                    ShoutHandler.save(context, getEditString(), getEditView(), channelType);
                    LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, -2);
                    break;
                case 1010:
                    createShout();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The image branch of creatNewShout rebuilds this same endpoint in a local variable.
     */
    private String UPLOADURL = Constants.webDomain + "app/uploadFile.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        accountId = LXCenterApp.getInstance().getAccountId();
        // The intent's channelType falls back to the feed channel; a draft passed in replaces it
        // later in addDraft.
        channelType = getIntent().getIntExtra("channelType", ShoutChannelType.feed);
        draft = (Drafts) getIntent().getSerializableExtra("draft");// 获取发布草稿draft
        initView();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    private void initView() {
        // Button 1 goes back: if there is text, it asks whether to save a draft; otherwise it
        // hides the keyboard and closes. Button 3 publishes.
        initTopBar("发布", "返回", "完成", new TopBar.TopBarListener() {

            @Override
            public void onButton1Click(View v) {
                if (StrUtil.isNotEmpty(getEditString())) {
                    showSave();
                } else {
                    AndroidUtil.collapseSoftInputMethod(context, getEditView());
                    CreateNewShoutAct.this.finish();
                }
            }

            @Override
            public void onButton2Click(View v) {
            }

            @Override
            public void onButton3Click(View v) {
                creatNewShout();
            }
        });

        hideNum();
        setTextLimit(textLimit);
        showPrivacy(accountId);// 显示隐身
        showLayoutSilently();// 显示局部权限
        // Each of the three media buttons only records which channel was asked for and opens its
        // picker; the channel switch itself waits for onActivityResult.
        ImageView mImageBtn0 = new ImageView(context);
        mImageBtn0.setBackgroundResource(R.drawable.btn_pic);
        mImageBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curChannelType = ShoutChannelType.image;
                sendPic();
            }
        });

        ImageView mImageBtn1 = new ImageView(context);
        mImageBtn1.setBackgroundResource(R.drawable.btn_video);
        mImageBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curChannelType = ShoutChannelType.shipin;
                sendVideo();
            }
        });

        ImageView mImageBtn2 = new ImageView(context);
        mImageBtn2.setBackgroundResource(R.drawable.btn_record);
        mImageBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curChannelType = ShoutChannelType.yinyue;
                sendAudio();
            }
        });
        getAddImageView().addView(mImageBtn0);
        getAddImageView().addView(mImageBtn1);
        getAddImageView().addView(mImageBtn2);

        // The prefilled text is set first, so a draft's content applied right after replaces it.
        setEditString(getIntent().getStringExtra("preContext"));
        if (draft != null) {
            addDraft(draft);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, or with any other request code, leaves the channel and the media
        // panels unchanged.
        if (data != null) {
            if (requestCode == VIDEO_WITH_CAMERA
                    || requestCode == VIDEO_WITH_DATA
                    || requestCode == VOICE
                    || requestCode == PHOTO_WITH_CAMERA
                    || requestCode == PHOTO_WITH_DATA
                    || requestCode == PHOTO_CROP) {
                // Picking photos while already on the image channel does not call showPics again.
                // Switching in from another channel shows the nine-slot grid and hides the video
                // and audio panels.
                if (curChannelType == ShoutChannelType.image) {
                    if (channelType != ShoutChannelType.image) {
                        showPics(9);
                        HideVideo();
                        HideAudio();
                    }
                } else if (curChannelType == ShoutChannelType.shipin) {
                    HidePics();
                    showVideo();
                    HideAudio();

                } else if (curChannelType == ShoutChannelType.yinyue) {
                    HidePics();
                    HideVideo();
                    showAudio();
                }
                // For example, after a video result channelType becomes shipin, so creatNewShout
                // uploads the video path.
                channelType = curChannelType;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Toasts may only be created on a thread with a Looper
    private void showToastOnUiThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs its checks on the UI thread: empty text, or text beyond textLimit (5000), only shows a
     * toast. Otherwise it sends a start notification with status 0, starts the upload thread and
     * closes the screen at once. The thread and the handler carry on after the screen has closed.
     */
    private void creatNewShout() {
        content = getEditString();
        if (StrUtil.isEmpty(getEditString())) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (isOutofLimit()) {
            Toast.makeText(context, "内容超过" + textLimit + "个字", Toast.LENGTH_SHORT).show();
        } else {
            LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, 0);
            new Thread() {
                @Override
                public void run() {
                    // Each media branch either returns early after a toast or a failure signal, or
                    // falls through to message 1010. Any other channel goes straight to 1010 with
                    // no upload.
                    if (channelType == ShoutChannelType.shipin) {
                        String videoPath = getVideoPath();
                        if (StrUtil.isNotEmpty(videoPath)) {
                            try {
                                fileType = 4;
                                filePath = FileUtil.uploadFile(context, UPLOADURL, accountId, fileType, "newVideo0.mp4",
                                        videoPath);
                                // FileUtil answers "" for an upload that failed.
                                if (StrUtil.isEmpty(filePath)) {
                                    handler.sendEmptyMessage(-1);
                                    return;
                                }
                                // Removes every "/opt" from the returned path; for example
                                // "/opt/upload/v.mp4" becomes "/upload/v.mp4".
                                filePath = filePath.replace("/opt", "");
                                Log.v("test", "enter send Video filePath = " + filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                                return;
                            }
                        } else {
                            showToastOnUiThread("视频为空");
                            return;
                        }

                    } else if (channelType == ShoutChannelType.image) {
                        fileType = 1;// 文件类型 1照片 2 短视频 3音频 4 视频
                        ArrayList<String> list = getPhotoList();
                        if ((list == null) || (list.size() == 0)) {
                            showToastOnUiThread("图片为空");
                            return;
                        }
                        try {
                            String UPLOADURL = Constants.webDomain + "app/uploadFile.jsp";
                            // Uploads the photos in list order and appends ",path" to filePath for
                            // each one. An empty result or an exception saves a draft with the
                            // photo list and status -2 straight from this thread, without going
                            // through the handler.
                            for (int i = 0; i < list.size(); i++) {
                                String imagePath = FileUtil.uploadFile(context, UPLOADURL, accountId, 1, "image.jpg",
                                        list.get(i));
                                if (!StrUtil.isEmpty(imagePath)) {
                                    imagePath = imagePath.replace("/opt", "");
                                    filePath += "," + imagePath;
                                } else {
                                    ShoutHandler.save(context, getEditString(), getEditView(), channelType, 1,
                                            getPhotoList());
                                    LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, -2);
                                    return;
                                }
                            }
                            // For example, photos that return "/opt/a.jpg" and "/opt/b.jpg" build
                            // ",/a.jpg,/b.jpg"; the comma added before the first path is handed to
                            // cutFirstLyComma.
                            filePath = StrUtil.cutFirstLyComma(filePath);
                            Log.v("shout", "filePath=" + filePath);
                        } catch (Exception e) {
                            ShoutHandler.save(context, getEditString(), getEditView(), channelType, 1,
                                    getPhotoList());
                            LXNotificaionReceiver.sendNotifiByType(context, 4, channelType, -2);
                            return;
                        }
                    } else if (channelType == ShoutChannelType.yinyue) {
                        String voicePath = getVoicePath();
                        // The voice length is read before the empty check, so fileTime is set even
                        // when this branch returns early.
                        fileTime = getVoiceTime();
                        if (StrUtil.isEmpty(voicePath)) {
                            showToastOnUiThread("语音为空");
                            return;
                        }
                        fileType = 3;
                        if (StrUtil.isNotEmpty(voicePath)) {
                            try {
                                filePath = FileUtil.uploadFile(context, UPLOADURL, accountId, fileType, "audeo.amr",
                                        voicePath);
                                if (StrUtil.isEmpty(filePath)) {
                                    handler.sendEmptyMessage(-1);
                                    return;
                                }
                                filePath = filePath.replace("/opt", "");
                            } catch (Exception e) {
                                handler.sendEmptyMessage(-1);
                                return;
                            }
                        }
                    }
                    // Posted only after every upload in the chosen branch has succeeded;
                    // createShout then runs on the UI thread.
                    handler.sendEmptyMessage(1010);
                }

            }.start();
            CreateNewShoutAct.this.finish();
        }
    }

    /**
     * Sends the shout with the text captured in creatNewShout and the media fields filled in by
     * the upload thread.
     */
    private void createShout() {
        // white and black keep their earlier values when the current inputs are empty.
        if (StrUtil.isNotEmpty(getWhiteString())) {
            white = getWhiteString();
        }
        if (StrUtil.isNotEmpty(getBlackString())) {
            black = getBlackString();
        }
        // Silent mode sends justSelfFlag 1 and clears both lists; otherwise the flag is 0 and the
        // lists are sent as they are.
        if (getSilentlyStatus()) {
            justSelfFlag = 1;
            white = "";
            black = "";
        } else {
            justSelfFlag = 0;
        }
        // ShoutHandler uses the app's chat group id to choose the group endpoint or the personal
        // one; orientation is always 0 here.
        ShoutHandler.sendNewShout(accountId, context, LXCenterApp.getInstance().getGroupId(), content, getTextPositionStr(), getLat(),
                getLng(), channelType, getNotiString(), getGroupId(), "", filePath, fileType, fileTime, white, black, 0,
                justSelfFlag, new RequestListener() {
                    @Override
                    public void onError(LXHTTPException e) {
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onComplete(String res) {
                        // The reply is read as the new shout id. "123" gives code 1, "0" or "-5"
                        // gives code 2, and text such as "error" fails to parse and gives code 3.
                        try {
                            long cid = Long.parseLong(res);
                            if (cid > 0) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (NumberFormatException e) {
                            handler.sendEmptyMessage(3);
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * <p/>
     * 方法描述：添加草稿
     * <p/>
     */
    private void addDraft(Drafts draft) {
        // The draft's sub type becomes the channel, so creatNewShout treats the draft as a shout
        // of that channel.
        setEditString(draft.getContent());
        channelType = draft.getSubType();
    }

    /**
     * Does nothing once onDestroy has run, so no dialog is built for a destroyed activity. Save
     * writes a draft and broadcasts REFRESH_DRAFT_COUNT before closing; quit hides the keyboard
     * and closes without saving.
     */
    private void showSave() {
        if (!isDestroy) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.attention))
                    .setMessage(getString(R.string.notsend_save_or_not))
                    .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShoutHandler.save(context, getEditString(), getEditView(), channelType);
                            Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_LONG).show();
                            sendBroadcast(new Intent(REFRESH_DRAFT_COUNT));
                            CreateNewShoutAct.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AndroidUtil.collapseSoftInputMethod(context, getEditView());
                    CreateNewShoutAct.this.finish();
                }
            }).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key, returning true. It first hides the root view's relative
        // layout if that is showing, else offers to save any text, else closes. Other keys return
        // false without calling super.
        boolean status = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRootView().getRelativeLayout().isShown()) {
                getRootView().getRelativeLayout().setVisibility(View.GONE);
            } else if (StrUtil.isNotEmpty(getEditString())) {
                showSave();
            } else {
                CreateNewShoutAct.this.finish();
            }
            status = true;
        }
        return status;
    }
}
