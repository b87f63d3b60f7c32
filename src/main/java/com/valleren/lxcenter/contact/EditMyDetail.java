/*
 * Lets the account held by LXCenterApp edit its own contact profile as a list of editable rows and
 * post it back to the server. On start, a template of default rows is shown while a worker thread
 * fetches the stored profile, and the handler swaps the fetched rows in. The adapter builds each
 * row from the shared myData list and writes every edit straight back into the entity at that
 * position; the footer dialog, label dialog, gender picker and birthday picker change the same
 * list. A head image can be taken with the camera or picked from storage, then passed through a
 * filter screen before it becomes myBitmap. Confirming posts all rows on a worker thread and
 * uploads the image if one was chosen; the handler then finishes with RESULT_OK and a broadcast,
 * or with RESULT_CANCELED on failure.
 */
package com.valleren.lxcenter.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.DatePickDayDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the list's item click listener; onItemClick turns list positions into myData
 * indexes but takes no action.
 */
public class EditMyDetail extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Created once in onCreate; every structural change to myData must be followed by
     * notifyDataSetChanged on it.
     */
    private EditDetailAdapter adapter;

    /**
     * Shared row model for the whole screen: the adapter reads it, text watchers and pickers write
     * into it, and updateContactToNet serialises it. A fetch replaces the whole list only when it
     * returns a non-empty list.
     */
    private ArrayList<LXContactEntity> myData;

    private ListView editDetailList;
    /**
     * onCreate and each save create a new dialog here, and the handler dismisses whichever one is
     * current when any message arrives.
     */
    private LXProgressDialog pd;

    /**
     * Same object as this, kept so anonymous classes and worker threads can pass the activity as a
     * Context.
     */
    private Activity context;

    /**
     * Endpoint that updateContactToNet posts the edited profile to.
     */
    private final String UpdateMtProfileUrl = Constants.webDomain + "account/editMTProfile.jsp";

    public static final int UPDATE = 0;
    public static final int INSERT = 1;

    /**
     * Read from LXCenterApp in initData before the fetch starts, and sent as the accountId
     * parameter of that fetch.
     */
    private long accountId;

    private TopBar topbar;

    /**
     * Image chosen for the head logo. While it is null, the NAME row loads the remote logo; once
     * it is set, the NAME row shows it and a save can upload it.
     */
    private Bitmap myBitmap;

    /**
     * Set when a gallery or camera result arrives; saveOrUpdateContact tries the upload only when
     * this is true.
     */
    private boolean isLogoChanged = false;

    /**
     * Counter raised for each row added from the footer. The new row stores the value as its
     * focus, and getView requests focus only for the row whose focus matches, so the newest added
     * row gets the cursor.
     */
    private int focusNum = 0;

    /**
     * Endpoint that getData posts to for the stored profile.
     */
    private final String HttpUrl = Constants.webDomain + "account/getMTProfile.jsp";

    /**
     * Kept as a field so the positive-button listener built in changeBirthDay can read the chosen
     * date and dismiss the dialog.
     */
    private DatePickDayDialog datePickDayDialog;

    private File mCurrentPhotoFile;// 照相机拍照得到的图片

    /**
     * Directory on external storage where camera photos are written; sendPic creates it when it is
     * missing.
     */
    private final String DIC = Environment.getExternalStorageDirectory() + "/tixa/save/";

    /** 拍照 */
    private static final int PHOTO_WITH_CAMERA = 1010;

    /** 本地相册 */
    private static final int PHOTO_WITH_DATA = 1020;
    /**
     * Request code for the ImageFilterAct round trip; that result carries the processed file path
     * in its data extra.
     */
    private static final int PHOTO_CROP = 1050;

    /**
     * Brings worker-thread results to the thread that built the activity: 1 carries a fetched
     * list, 2 a successful save and -2 a failed save. Any other code, such as -3 from getData,
     * only closes the progress dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Dismissed before the switch so that every reply, success or error, ends the waiting
            // state.
            if (pd != null)
            {
                pd.dismiss();
            }
            switch (msg.what)
            {
                case 1:
                    ArrayList<LXContactEntity> list = (ArrayList<LXContactEntity>) msg.obj;
                    // A null or empty reply keeps the template rows from insertContactData on
                    // screen.
                    if (list != null && list.size() > 0)
                    {
                        myData = list;
                    }
                    // Runs in both cases so the list redraws from whatever myData now holds.
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Other screens can listen for this action to reload the profile after a
                    // successful save.
                    sendBroadcast(new Intent("com.valleren.action.update.contact.profile"));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case -2:
                    // 0 is the Toast.LENGTH_SHORT value.
                    Toast.makeText(EditMyDetail.this, "修改失败", 0).show();
                    setResult(RESULT_CANCELED);
                    finish();
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.layout_list_edit_contact_detail);
        super.onCreate(savedInstanceState);
        context = this;
        // Must run before the fetch thread starts, because getData reads accountId.
        initData();
        initView();
        // Needs editDetailList from initView. The footers are added before setAdapter, which older
        // ListView versions require.
        initFooterView();
        // The template rows give the list content while the fetch is pending.
        myData = insertContactData();
        adapter = new EditDetailAdapter(this);
        editDetailList.setAdapter(adapter);
        pd = new LXProgressDialog(context, "请稍候");
        pd.show();
        // The fetch runs off the UI thread; its result comes back as handler message 1, which also
        // dismisses pd.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                getData();
            }
        }).start();
    }

    /**
     * Builds the default rows: name, mobile, personal email and description, each empty, with id 0
     * and flag add, after a first entity made with the boolean constructor. Name and description
     * get kind 0; phone and email get kind 2.
     */
    private ArrayList<LXContactEntity> insertContactData()
    {
        ArrayList<LXContactEntity> datas = new ArrayList<LXContactEntity>();
        datas.add(new LXContactEntity(true));
        String title = "姓名";
        String value = "";
        String hint = "请输入姓名";
        long tempId = 0;
        String flag = "add";
        LXContactEntity myContactEntity = new LXContactEntity(ContactDetailType.NAME, 0, title, value, hint, tempId, flag);
        datas.add(myContactEntity);
        title = "手机";
        value = "";
        hint = "请输入电话";
        tempId = 0;
        flag = "add";
        myContactEntity = new LXContactEntity(ContactDetailType.PHONE, 2, title, value, hint, tempId, flag);
        datas.add(myContactEntity);
        title = "个人邮箱";
        value = "";
        hint = "请输入邮箱";
        tempId = 0;
        flag = "add";
        myContactEntity = new LXContactEntity(ContactDetailType.EMAIL, 2, title, value, hint, tempId, flag);
        datas.add(myContactEntity);
        title = "描述";
        value = "";
        hint = "请输入描述";
        tempId = 0;
        flag = "add";
        myContactEntity = new LXContactEntity(ContactDetailType.OTHER, 0, title, value, hint, tempId, flag);
        datas.add(myContactEntity);
        return datas;
    }

    private void initView()
    {
        editDetailList = (ListView) findViewById(R.id.editDetailList);
        editDetailList.setOnItemClickListener(this);
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.showConfig("修改个人资料", true, false, true, false);
        topbar.setBackgroundImage(LXCenterApp.getInstance().getAppType());
        topbar.showButtonText("返回", "", "确定");
        // Button 1 leaves with RESULT_CANCELED and saves nothing, button 3 starts the save, and
        // button 2 does nothing.
        topbar.setmListener(new TopBar.TopBarListener() {
            @Override
            public void onButton3Click(View v)
            {
                okBtn();
            }

            @Override
            public void onButton2Click(View v)
            {
            }

            @Override
            public void onButton1Click(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    /**
     * Public entry for the confirm action; the work and the finish happen later, through the
     * handler.
     */
    public void okBtn()
    {
        saveOrUpdateContact(true);
    }

    private void initData()
    {
        accountId = LXCenterApp.getInstance().getAccountId();
    }

    private void initFooterView()
    {
        // A blank TextView 20 pixels high separates the add button from the last row.
        TextView text = new TextView(this);
        text.setHeight(20);
        editDetailList.addFooterView(text);
        Button addMoreInfoButton = new Button(this);
        addMoreInfoButton.setText("添加更多属性");
        addMoreInfoButton.setTextColor(getResources().getColor(R.color.white));
        addMoreInfoButton.setTextSize(17);
        addMoreInfoButton.setBackgroundResource(R.drawable.bg_edit_button);
        addMoreInfoButton.setBackgroundResource(R.drawable.edit_contact_more);
        editDetailList.addFooterView(addMoreInfoButton);
        addMoreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The labels are worked out at click time, so rows added since the last click are
                // taken into account.
                final String[] dlgItems = showDlgItem();
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int type = -1;
                        int kindStringId = -1;
                        // Maps the chosen dialog row to a detail type and its label array. The
                        // chosen label is located in the full type list, because showDlgItem
                        // drops birthday, note and gender once they exist, which shifts the later
                        // positions.
                        int fullIndex = 0;
                        // Empty entries are skipped here as in showDlgItem, so fullIndex counts
                        // only real labels and matches the case numbers of the switch below.
                        for (String t : getResources().getStringArray(R.array.contact_type))
                        {
                            if (StrUtil.isEmpty(t))
                            {
                                continue;
                            }
                            if (t.equals(dlgItems[which]))
                            {
                                break;
                            }
                            fullIndex++;
                        }
                        switch (fullIndex)
                        {
                            case 0:
                                type = ContactDetailType.PHONE;
                                kindStringId = R.array.contact_phone_type;
                                break;
                            case 1:
                                type = ContactDetailType.EMAIL;
                                kindStringId = R.array.contact_email_type;
                                break;
                            case 2:
                                type = ContactDetailType.IM;
                                kindStringId = R.array.contact_im_type;
                                break;
                            case 3:
                                type = ContactDetailType.ADDRESS;
                                kindStringId = R.array.contact_addr_type;
                                break;
                            case 4:
                                type = ContactDetailType.ORG;
                                kindStringId = R.array.contact_org_type;
                                break;
                            case 5:
                                type = ContactDetailType.BIRTHDAY;
                                kindStringId = R.array.contact_birthday_type;
                                break;
                            case 6:
                                type = ContactDetailType.OTHER;
                                kindStringId = R.array.contact_other_type;
                                break;
                            case 7:
                                type = ContactDetailType.GENDER;
                                kindStringId = R.array.contact_gender_type;
                                break;
                            default:
                                break;
                        }

                        // Finds the insert point: the first row of the chosen type whose next row
                        // has a different type, which ends the first run of that type. For
                        // example, with rows NAME, PHONE, EMAIL, OTHER and a new PHONE, i=1
                        // matches and row 2 is EMAIL, so index=1 and the new row goes in at
                        // position 2. When the run ends at the last row or the type is absent,
                        // index stays -1 and the row is appended.
                        int index = -1;
                        for (int i = 0; i < myData.size(); i++)
                        {
                            if (Integer.valueOf(myData.get(i).getType()).intValue() == type)
                            {
                                if (i + 1 < myData.size() && myData.get(i).getType() != myData.get(i + 1).getType())
                                {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        // The bumped value is stored on the new row, so getView gives this row the
                        // focus on the next redraw.
                        focusNum = focusNum + 1;
                        LXContactEntity myContactEntity = new LXContactEntity();
                        myContactEntity.setValue("");
                        // IM kinds start at 0, so its first label is kind 0; every other type
                        // starts at 1, the same as changeKind.
                        myContactEntity.setKind(type == ContactDetailType.IM ? 0 : 1);
                        myContactEntity.setId(-1L);
                        myContactEntity.setFocus(focusNum);
                        myContactEntity.setFlag("add");
                        // The first label in the type's array is the default title, which matches
                        // the stored kind of 1, or 0 for the zero-based IM kinds.
                        myContactEntity.setTitle(getResources().getStringArray(kindStringId)[0]);
                        myContactEntity.setType(type);
                        if (index >= 0)
                        {
                            myData.add(index + 1, myContactEntity);
                        }
                        else
                        {
                            myData.add(myContactEntity);
                        }
                        adapter.notifyDataSetChanged();
                        editDetailList.setSelection(index);
                    }
                };
                new AlertDialog.Builder(EditMyDetail.this).setTitle("请选择标签").setItems(dlgItems, onClickListener)
                                                          .show();
            }
        });
    }


    /**
     * Returns the labels for the add dialog: every non-empty entry of contact_type, in order,
     * minus birthday, note and gender when myData already has a row of that type.
     * updateContactToNet sends each of these three as one plain parameter.
     */
    private String[] showDlgItem()
    {
        String types[] = getResources().getStringArray(R.array.contact_type);
        boolean isHasBirthday = false;
        boolean isHasOther = false;
        boolean isHasGender = false;
        // Null rows are skipped and do not set any flag.
        if (myData != null && !myData.isEmpty())
        {
            for (int i = 0; i < myData.size(); i++)
            {
                if (myData.get(i) != null)
                {
                    if (myData.get(i).getType() == ContactDetailType.BIRTHDAY)
                    {
                        isHasBirthday = true;
                    }
                    else if (myData.get(i).getType() == ContactDetailType.OTHER)
                    {
                        isHasOther = true;
                    }
                    else if (myData.get(i).getType() == ContactDetailType.GENDER)
                    {
                        isHasGender = true;
                    }
                }
            }
        }
        ArrayList<String> datas = new ArrayList<String>();
        for (int i = 0; i < types.length; i++)
        {
            if (!StrUtil.isEmpty(types[i]))
            {
                if (isHasBirthday && types[i].equals("生日"))
                {
                    continue;
                }
                if (isHasOther && types[i].equals("备注"))
                {
                    continue;
                }
                if (isHasGender && types[i].equals("性别"))
                {
                    continue;
                }
                datas.add(types[i]);
            }
        }
        return datas.toArray(new String[1]);
    }

    /**
     * Runs on a worker thread and reports back only through the handler: 1 with the parsed list,
     * or -3 when the request fails or its reply is not JSON.
     */
    private void getData()
    {
        // The request and the parsing run on this new thread and touch no views; every result goes
        // through the handler.
        new Thread(new Runnable() {
            public void run()
            {
                ArrayList<LXContactEntity> cloudList = new ArrayList<LXContactEntity>();
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                // accountId must already be loaded by initData.
                params.add(new BasicNameValuePair("accountId", "" + accountId));
                String responseData = HttpUtil.doPost(context, HttpUrl, params);
                // A reply that StrUtil.isHttpException flags is treated as an error, not parsed as
                // JSON.
                if (StrUtil.isHttpException(responseData))
                {
                    handler.sendEmptyMessage(-3);
                }
                else
                {
                    try
                    {
                        JSONObject json = new JSONObject(responseData);
                        // CloudParse turns the JSON reply into the row list; an empty result
                        // leaves the template rows in place, as handler case 1 shows.
                        cloudList = CloudParse.progressData(context, json, true, false);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = cloudList;
                        handler.sendMessage(msg);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-3);
                    }
                }
            }
        }).start();
    }

    private void sendPic()
    {
        // The order of the items fixes the case numbers below: 0 is the camera and 1 the local
        // album.
        String[] items = {getString(R.string.camera), getString(R.string.local_camera)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(new ContextThemeWrapper(context,
                                                                                              android.R.style.Theme_Light),
                                                                      android.R.layout.simple_list_item_1, items);
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light));
        builder.setTitle(getString(R.string.add_pic));
        // -1 means no item starts checked. Choosing an item dismisses the dialog at once and then
        // starts the matching intent.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item)
            {
                dialog.dismiss();
                Intent intent = null;
                String status = Environment.getExternalStorageState();
                switch (item)
                {
                    case 0:
                        // Both sources need mounted external storage; otherwise only a toast is
                        // shown and no intent starts.
                        if (status.equals(Environment.MEDIA_MOUNTED))
                        {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (!new File(DIC).exists())
                            {
                                new File(DIC).mkdirs();// 创建照片的存储目录
                            }
                            mCurrentPhotoFile = new File(DIC, getPhotoFileName());// 给新照的照片文件命名
                            // EXTRA_OUTPUT makes the camera write the full picture to
                            // mCurrentPhotoFile, so onActivityResult reads that path rather than
                            // the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                            startActivityForResult(intent, PHOTO_WITH_CAMERA);
                        }
                        else
                        {
                            Toast.makeText(context, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 1:
                        if (status.equals(Environment.MEDIA_MOUNTED))
                        {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/jpeg");

                            // return-data asks the picker for a small bitmap in the data extra,
                            // which onActivityResult uses until dealuri loads the full image.
                            intent.putExtra("return-data", true);
                            startActivityForResult(intent, PHOTO_WITH_DATA);
                        }
                        else
                        {
                            Toast.makeText(context, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        builder.create().show();
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, and the time goes down to the second, so two photos
        // taken in the same second get the same file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * The save reports success (2) unless the profile request returns -1 or an exception is
     * thrown. The logo upload response is ignored.
     */
    private void saveOrUpdateContact(final boolean isSave)
    {
        // Each save creates a new dialog in pd; the handler dismisses it when the outcome arrives.
        pd = new LXProgressDialog(context, "请稍候");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // The profile post comes first. If it returns -1, the thread reports -2 and
                    // stops before any image upload.
                    if (updateContactToNet(LXCenterApp.getInstance().getAccountId()) < 0)
                    {
                        handler.obtainMessage(-2).sendToTarget();
                        return;
                    }
                    // The upload is tried only when an image result arrived and a bitmap is
                    // present.
                    if (isLogoChanged)
                    {
                        if (myBitmap != null)
                        {
                            String url = Constants.webDomain + "contact/uploadHead.jsp?accountId="
                                         + LXCenterApp.getInstance().getAccountId();
                            // The bitmap is turned into bytes and posted as profileLogo.jpg, with
                            // the account id in the query string.
                            byte[] imgDatas = FileUtil.bitmapToByteArray(myBitmap);
                            String data = FileUtil.uploadFile(context, url, "profileLogo.jpg", imgDatas);
                            if (StrUtil.isNotEmpty(data))
                            {
                                if (!StrUtil.isHttpException(data))
                                {
                                    if (!data.equals("-9"))
                                    {
                                        // the upload result does not change the outcome
                                    }
                                }
                            }
                        }
                    }
                    // Reached whenever the profile post succeeded, whatever the upload returned.
                    handler.obtainMessage(2).sendToTarget();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.obtainMessage(-2).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so picking or filtering can be abandoned
        // without changing anything.
        if (resultCode == RESULT_OK)
            switch (requestCode)
            {
                case PHOTO_WITH_DATA:
                    isLogoChanged = true;
                    // Uses the small bitmap the picker may return; dealuri then tries to replace
                    // it with the full image and starts the filter step.
                    myBitmap = data.getParcelableExtra("data");
                    dealuri(data.getData());
                    break;
                case PHOTO_WITH_CAMERA:
                    isLogoChanged = true;
                    // The camera result is read from the file named in sendPic, not from data.
                    cropImg(mCurrentPhotoFile.getPath());
                    break;
                case PHOTO_CROP:
                    // The filter screen returns a file path in the data extra, and the decoded
                    // file becomes the logo shown in the NAME row.
                    myBitmap = BitmapFactory.decodeFile(data.getStringExtra("data"));
                    // adapter is set in onCreate, so this refresh redraws the NAME row with the
                    // new bitmap.
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        handler.sendEmptyMessage(1);
                    }
                    break;
            }
    }

    /**
     * Loads the full bitmap for a picked URI and finds a file path for the filter step: file URIs
     * use their own path, and content URIs are queried for the MediaStore DATA column. If the load
     * fails, the earlier myBitmap stays; any other scheme stops here without filtering.
     */
    private void dealuri(Uri uri)
    {

        try
        {
            myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        String scheme = uri.getScheme();
        if (scheme.equalsIgnoreCase("file"))
        {
            String filePath = uri.getPath();
            cropImg(filePath);
        }
        else if (scheme.equalsIgnoreCase("content"))
        {
            Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);// 获取外部多媒体游标列
            if (cursor != null)
            {
                // This reads the data column of the first row as the file path.
                if (cursor.moveToFirst())
                {
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cropImg(imagePath);
                }
                // Closed in both cases, whether a path was read or no row was found.
                cursor.close();
            }
        }
    }

    /**
     * Hands the path to ImageFilterAct; its result comes back under PHOTO_CROP.
     */
    private void cropImg(String filePath)
    {
        LoggerUtil.log("cropImg");
        Intent intent = new Intent(context, ImageFilterAct.class);
        intent.putExtra("filePath", filePath);
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * 跟新通讯录数据到云.
     */
    private int updateContactToNet(long profileAccountId) throws JSONException
    {
        // Single-valued fields (name, birthday, company with duty, gender and description) become
        // plain parameters, while phone, email, IM and address rows that hold a value go into the
        // cloudDetail JSON array. Returns -1 when the post reply is flagged as an HTTP failure and
        // 1 otherwise; the reply is not read further.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("accountId", "" + profileAccountId));

        // Keyed as "type_netKind", it holds the last order number given to rows of that key that
        // had no order of their own.
        HashMap<String, Integer> orderMap = new HashMap<String, Integer>();
        JSONArray detailArray = new JSONArray();
        for (int i = 0; i < myData.size(); i++)
        {
            int type = Integer.valueOf(myData.get(i).getType()).intValue();
            String value = myData.get(i).getValue();
            // If getKind throws, kind stays 0 for that row.
            int kind = 0;
            if (myData.get(i) != null)
            {
                try
                {
                    kind = myData.get(i).getKind();
                }
                catch (Exception e)
                {

                }
            }
            // The result is sent as k and is also part of the orderMap key.
            int netKind = ContactDetailType.parseNetKind(type, kind);
            if (Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.NAME)
            {
                // The whole name goes into lastName, with an empty firstName.
                params.add(new BasicNameValuePair("lastName", value));
                params.add(new BasicNameValuePair("firstName", ""));
            }
            else if (Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.BIRTHDAY)
            {

                // The value is expected as "yyyy-MM-dd" with three dash-separated parts; a value
                // with fewer parts, such as an empty birthday, is not sent.
                String[] ymd = value.split("-");
                // Example: "1990-05-20" sends yy=1990, mm=05 and dd=20, while "" splits into one
                // empty part and sends nothing.
                if (ymd.length >= 3)
                {
                    params.add(new BasicNameValuePair("yy", ymd[0]));
                    params.add(new BasicNameValuePair("mm", ymd[1]));
                    params.add(new BasicNameValuePair("dd", ymd[2]));
                }
            }
            else if (Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.ORG)
            {
                params.add(new BasicNameValuePair("companyName", value));
                // value1 holds the second field of an ORG row, which is edited through
                // detailValue2 in getView.
                params.add(new BasicNameValuePair("duty", myData.get(i).getValue1()));
            }
            else if (Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.PHONE
                     || Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.EMAIL
                     || Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.IM
                     || Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.ADDRESS)
            {
                // Empty entries are left out, so a row whose value was cleared is not in
                // cloudDetail.
                if (!StrUtil.isEmpty(value))
                {
                    JSONObject detailContent = new JSONObject();
                    detailContent.put("v", value);
                    detailContent.put("k", netKind);
                    detailContent.put("t", type);
                    // Example: two mobile rows with no stored order and the same net kind get o=1
                    // and then o=2. A row with its own order above 0 keeps that order and leaves
                    // the counter alone.
                    if (myData.get(i).getOrder() > 0)
                    {
                        detailContent.put("o", myData.get(i).getOrder());
                    }
                    else if (!orderMap.containsKey(type + "_" + netKind))
                    {
                        detailContent.put("o", 1);
                        orderMap.put(type + "_" + netKind, 1);
                    }
                    else
                    {
                        detailContent.put("o", orderMap.get(type + "_" + netKind) + 1);
                        orderMap.put(type + "_" + netKind, orderMap.get(type + "_" + netKind) + 1);
                    }
                    detailContent.put("tag", "");
                    detailArray.put(detailContent);
                }
            }
            else if (Integer.valueOf(myData.get(i).getType()).intValue() == ContactDetailType.GENDER)
            {
                // "男" gives 1, "女" gives 2, and an empty or any other value sends 0.
                int gender = 0;
                if (StrUtil.isNotEmpty(value))
                {
                    if (value.equals("男"))
                    {
                        gender = 1;
                    }
                    else if (value.equals("女"))
                    {
                        gender = 2;
                    }
                }
                params.add(new BasicNameValuePair("gender", "" + gender));
            }
            else if (myData.get(i).getType() == ContactDetailType.OTHER)
            {
                params.add(new BasicNameValuePair("des", value));
            }
        }
        // Sent even when no row qualified, as an empty JSON array.
        params.add(new BasicNameValuePair("cloudDetail", detailArray.toString()));
        // The post runs on the calling thread, so this method must be called off the UI thread, as
        // saveOrUpdateContact does.
        String rtn = HttpUtil.doPost(this, UpdateMtProfileUrl, params);
        if (StrUtil.isHttpException(rtn))
        {
            return -1;
        }
        return 1;
    }

    /**
     * Builds rows from myData by position. Each call inflates a fresh view and holder instead of
     * reusing convertView, so every listener is bound to the row's current position after each
     * notifyDataSetChanged.
     */
    class EditDetailAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        EditDetailAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Footer views are not counted here; ListView adds them itself.
            return myData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return myData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Holds the widgets of one row: NAME rows fill only detailName and detailLogo, and other
         * rows fill the rest.
         */
        class ViewHolder
        {
            private TextView detailTitle;
            private EditText detailValue;
            private EditText detailValue2;
            private TextView detailValue3;
            private EditText detailName;
            private ImageView detailLogo;
            private ImageView delDetailItem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            View view = null;
            final ViewHolder holder = new ViewHolder();
            // Rows flagged as divides become a bare TextView showing their divide text, with no
            // listeners.
            if (myData.get(position).isDivide())
            {
                TextView divide = new TextView(context);
                divide.setText(myData.get(position).getDivideText());
                view = divide;
            }
            else if (Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.NAME)
            {
                view = inflater.inflate(R.layout.layout_item_edit_contact_detail_2, null);
                holder.detailName = (EditText) view.findViewById(R.id.edit_contact_name);
                holder.detailLogo = (ImageView) view.findViewById(R.id.edit_contact_logo);
                holder.detailName.setText(myData.get(position).getValue());
                holder.detailName.setHint(myData.get(position).getHint());
                // With no picked image, UserUtil loads the logo from the address built from value1
                // and shows default_boy until it arrives.
                if (myBitmap == null)
                {
                    UserUtil.setImage(holder.detailLogo, UserUtil.getBigLogo(myData.get(position).getValue1()),
                                      new AsyncImageLoader(), R.drawable.default_boy);
                }
                else
                {
                    holder.detailLogo.setImageBitmap(myBitmap);
                }

                // Added after setText, so filling in the field does not count as an edit.
                holder.detailName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Rows flagged add stay add; any other row, including one with no flag,
                        // becomes update.
                        myData.get(position).setValue(holder.detailName.getText().toString());
                        if (myData.get(position).getFlag() == null || !myData.get(position).getFlag().equals("add"))
                        {
                            myData.get(position).setFlag("update");
                        }
                    }
                });
                // Tapping the logo opens the choice between camera and album.
                holder.detailLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        sendPic();
                    }
                });
                view.setTag(holder);
            }
            else
            {
                view = inflater.inflate(R.layout.layout_item_edit_contact_detail, null);
                holder.detailTitle = (TextView) view.findViewById(R.id.detailTypeText);
                holder.detailValue = (EditText) view.findViewById(R.id.detailValueText);
                holder.detailValue2 = (EditText) view.findViewById(R.id.detailValueText2);
                holder.detailValue3 = (TextView) view.findViewById(R.id.detailValueText3);
                holder.delDetailItem = (ImageView) view.findViewById(R.id.edti_contact_delView);
                // String.valueOf shows a null value as the text "null".
                holder.detailValue.setText(String.valueOf(myData.get(position).getValue()));
                if (Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.EMAIL
                    || Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.PHONE
                    || Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.ADDRESS
                    || Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.IM
                    || Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.ORG)
                {
                    holder.detailTitle.setBackgroundResource(R.drawable.detailvaluetext_left);
                    // Only these contact types take focus, which is how the row just added from
                    // the footer gets the cursor.
                    if (focusNum == Integer.valueOf(myData.get(position).getFocus()).intValue())
                    {
                        holder.detailValue.requestFocus();
                    }
                }
                else
                {
                    holder.detailTitle.setBackgroundResource(R.drawable.new_plan_left);
                }
                // Birthday and gender are not typed in: the value field is made non-focusable and
                // opens a picker instead.
                if (Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.BIRTHDAY
                    || Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.GENDER)
                {
                    holder.detailValue.setVisibility(View.VISIBLE);
                    holder.detailValue3.setVisibility(View.GONE);
                    holder.detailValue2.setVisibility(View.GONE);
                    if (StrUtil.isNotEmpty(String.valueOf(myData.get(position).getValue())))
                    {
                        holder.detailValue.setText(String.valueOf(myData.get(position).getValue()));
                    }
                    else
                    {
                        String title = "";
                        if (myData.get(position).getType() == ContactDetailType.BIRTHDAY)
                        {
                            title = "生日";
                        }
                        else if (myData.get(position).getType() == ContactDetailType.GENDER)
                        {
                            title = "性别";
                        }
                        // The placeholder is set before the watcher is added, so it never reaches
                        // myData.
                        holder.detailValue.setText("点击设置" + title);
                    }
                    holder.detailValue.setFocusable(false);
                    holder.detailValue.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                if (Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.BIRTHDAY)
                                {
                                    changeBirthDay(position, holder.detailValue);
                                }
                                else
                                {
                                    changeGender(position, holder.detailValue);
                                }
                            }
                            // Every touch is consumed, so the keyboard does not open for these
                            // fields.
                            return true;
                        }
                    });
                }
                else
                {
                    holder.detailValue3.setVisibility(View.GONE);
                    holder.detailValue.setVisibility(View.VISIBLE);
                    holder.detailValue2.setVisibility(View.GONE);
                }

                holder.detailTitle.setText(String.valueOf(myData.get(position).getTitle()));
                holder.detailValue.setHint(String.valueOf(myData.get(position).getHint()));
                holder.delDetailItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the position captured when this view was built; the refresh
                        // rebuilds every row with its new position.
                        myData.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                holder.detailTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // changeKind shows a dialog only for types that have a label array.
                        changeKind(position, holder.detailTitle);
                    }
                });
                // ORG rows show the second field bound to value1, and use hint1 and hint2 instead
                // of the plain hint.
                if (Integer.valueOf(myData.get(position).getType()).intValue() == ContactDetailType.ORG)
                {
                    String value2 = myData.get(position).getValue1();
                    holder.detailValue2.setText(value2);
                    holder.detailValue2.setHint(myData.get(position).getHint2());
                    holder.detailValue.setHint(String.valueOf(myData.get(position).getHint1()));
                    holder.detailValue2.setVisibility(View.VISIBLE);
                    holder.detailValue2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after)
                        {

                        }

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            myData.get(position).setValue1(holder.detailValue2.getText().toString());
                            if (myData.get(position).getFlag() == null
                                || !myData.get(position).getFlag().equals("add"))
                            {
                                myData.get(position).setFlag("update");
                            }
                        }
                    });
                }
                else
                {
                    holder.detailValue2.setVisibility(View.GONE);
                }
                // For birthday and gender rows this watcher also fires when a picker sets the
                // text, writing the chosen value into myData again.
                holder.detailValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        myData.get(position).setValue(holder.detailValue.getText().toString());
                        if (myData.get(position).getFlag() == null || !myData.get(position).getFlag().equals("add"))
                        {
                            myData.get(position).setFlag("update");
                        }
                    }
                });

            }
            return view;
        }
    }

    /**
     * Picks a label from contact_gender_type and stores that label itself as the value;
     * updateContactToNet later turns it into 0, 1 or 2.
     */
    private void changeGender(final int position, final TextView textView)
    {
        final String[] items = getResources().getStringArray(R.array.contact_gender_type);
        new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                textView.setText(items[which]);
                myData.get(position).setFlag("update");
                myData.get(position).setValue(items[which]);
            }
        }).create().show();
    }

    private void changeBirthDay(final int position, final TextView detailValue)
    {
        Calendar calendar = Calendar.getInstance();
        // A non-empty value must parse as yyyy-MM-dd; an empty one opens the picker at the current
        // date.
        if (!"".equals(myData.get(position).getValue()))
        {
            calendar.setTimeInMillis(DateUtil.getDate(myData.get(position).getValue(), "yyyy-MM-dd").getTime());
        }
        datePickDayDialog = new DatePickDayDialog.Builder(context, calendar).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Calendar setCalendar = datePickDayDialog.getSetCalendar();
                detailValue.setText(" ");
                detailValue.setText(DatePickDayDialog.getFormatTime(setCalendar));
                // updateContactToNet sends this value only if it splits into at least three
                // dash-separated parts.
                myData.get(position).setValue(DatePickDayDialog.getFormatTime(setCalendar));
                if (myData.get(position).getFlag() == null || !myData.get(position).getFlag().equals("add"))
                {
                    myData.get(position).setFlag("update");
                }

                datePickDayDialog.dismiss();
            }

        }).setTitle("请选择").setNegativeButton("取消", null).create();
        datePickDayDialog.show();
    }

    /**
     * 修改标签
     */
    private void changeKind(final int position, final TextView textView)
    {
        // Only email, phone, address, IM and ORG have label arrays; for any other type
        // kindStringId stays 0 and no dialog appears.
        int kindStringId = 0;
        switch (myData.get(position).getType())
        {
            case ContactDetailType.EMAIL:
                kindStringId = R.array.contact_email_type;
                break;
            case ContactDetailType.PHONE:
                kindStringId = R.array.contact_phone_type;
                break;
            case ContactDetailType.ADDRESS:
                kindStringId = R.array.contact_addr_type;
                break;
            case ContactDetailType.IM:
                kindStringId = R.array.contact_im_type;
                break;
            case ContactDetailType.ORG:
                kindStringId = R.array.contact_org_type;
                break;
            default:
                break;
        }
        if (kindStringId > 0)
        {
            final int kindArrayId = kindStringId;
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (myData.get(position).getType() == ContactDetailType.PHONE)
                    {
                        // Position 6 is folded onto kind 1 and later positions shift down by one:
                        // which 0 gives 1, 5 gives 6, 6 gives 1, and 7 gives 7.
                        myData.get(position).setKind((which == 6 ? 0 : which > 6 ? which - 1 : which) + 1);
                    }
                    else if (myData.get(position).getType() == ContactDetailType.IM)
                    {
                        // IM kinds start at 0, the same as in the footer dialog.
                        myData.get(position).setKind(which);
                    }
                    else
                    {
                        // Other types store the position plus one, so the first label is kind 1.
                        myData.get(position).setKind(which + 1);
                    }
                    myData.get(position).setTitle(getResources().getStringArray(kindArrayId)[which]);
                    if (myData.get(position).getFlag() == null || !myData.get(position).getFlag().equals("add"))
                    {
                        myData.get(position).setFlag("update");
                    }
                    textView.setText(getResources().getStringArray(kindArrayId)[which]);
                }

            };
            // setItems is given the same array id the listener reads titles from, so which indexes
            // the same labels in both.
            new AlertDialog.Builder(this).setTitle("请选择标签").setItems(kindStringId, onClickListener).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back asks for confirmation, and confirming finishes with RESULT_CANCELED without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showCancelDialog();
        }
        // Returns false for every key, back included.
        return false;
    }

    private void showCancelDialog()
    {
        // The negative button only closes the dialog and leaves the edit in progress.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否放弃当前编辑?")
                                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int whichButton)
                                                                  {
                                                                      setResult(RESULT_CANCELED);
                                                                      EditMyDetail.this.finish();
                                                                  }

                                                              }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The header count is subtracted so that position indexes myData.
        position = position - editDetailList.getHeaderViewsCount();
        // footer rows lie outside the data list
        if (position >= 0 && position < myData.size() && myData.get(position) != null)
        {
        }
    }

}
