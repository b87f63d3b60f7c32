/*
 * An Android screen that edits an existing contact's detail rows or builds a new contact. onCreate
 * reads the launch intent, sets up the top bar and footer button, then loads rows on a worker
 * thread. Rows come from ContactProvider for contact types 0 and 2, from a server profile endpoint
 * through LXAPI for type 1, or from a default template otherwise, and reach the main thread
 * through the Handler. The adapter renders myData and writes every edit back into the entities,
 * marking a changed row "update" unless it is "add", while deleted persisted ids collect in
 * delIds. The confirm button hands myData, the picked photo and delIds to ContactDBHandler on a
 * worker thread, and the Handler shows the result.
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
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.DatePickDayDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.model.Contact;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the editable row list and implements the list's item click callback itself.
 */
public class EditContactDetail extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Set to this activity in onCreate; worker threads, dialogs and toasts use it as their
	 * Context.
	 */
	private Activity context;
	private ListView editDetailList;
	/**
	 * Rows shown by the adapter; list positions are indexes into it. getData's worker thread
	 * replaces it with an empty list, and handler message 1 may replace it again; the footer
	 * button, the delete icon and the text watchers then change it in place.
	 */
	private ArrayList<LXContactEntity> myData;
	/**
	 * Created lazily on the first message 1, so it is null until loading finishes.
	 */
	private EditDetailAdapter adapter;

	private TopBar topbar;
	/**
	 * Comes from the "contact" intent extra, or is a fresh Contact typed ADD_CONTACT; its type
	 * picks where getData loads rows from.
	 */
	private Contact contact;

	/**
	 * Replaced by each getData or okBtn call; the handler dismisses it whenever any message
	 * arrives.
	 */
	private LXProgressDialog pd;

	// 更新联系人资料的url
	private final String UpdateContactUrl = Constants.webDomain + "contact/updateContact.jsp";
	/**
	 * Endpoint posted to by getData when the contact type is 1.
	 */
	private final String getMtProfileUrl = Constants.webDomain + "contact/getMobilePerson.jsp";
	/**
	 * Comma-terminated ids of deleted rows that had a positive id, e.g. deleting ids 12 and 30
	 * gives "12,30,"; passed to updateContactOrInsert.
	 */
	private String delIds = "";
	private int curEditPosition = -1;
	/**
	 * Counter raised each time the footer adds a row; the new row stores it as its focus, and
	 * getView requests focus only for the row whose focus equals it.
	 */
	private int focusNum = 0;
	/**
	 * Read from the "type" intent extra, defaulting to UPDATE, and compared with INSERT for titles
	 * and toasts.
	 */
	private int type = 0;// 0编辑，1创建

	private DatePickDayDialog datePickDayDialog;

	/**
	 * Photo picked or cropped by the user; when non-null the name row shows it instead of the
	 * loaded logo, and okBtn passes it to ContactDBHandler.
	 */
	private Bitmap myBitmap;
	// 图片
	private File mCurrentPhotoFile;

	/**
	 * Request codes that onActivityResult uses to tell camera capture, gallery pick and crop
	 * results apart.
	 */
	private static final int PHOTO_WITH_CAMERA = 1010;
	private static final int PHOTO_WITH_DATA = 1020;
	private static final int PHOTO_CROP = 1050;

	/**
	 * External-storage folder that receives camera output; sendPic creates it when absent.
	 */
	private final String DIC = Environment.getExternalStorageDirectory() + "/tixa/save/";

	/**
	 * Handler message codes; of these the handler acts on CONACT_SUCCESS and CONACT_FAIL.
	 */
	public static final int UPDATE_CONTACT_SUCCESS = 2003;
	public static final int ADD_CONTACT_SUCCESS = 2001;
	public static final int UPDATE_CONTACT_FAIL = 2004;
	public static final int CONACT_SUCCESS = 2005;
	public static final int CONACT_FAIL = 2006;
	public static final int ADD_CONTACT_FAIL = 2002;
	/**
	 * Type given to a freshly made Contact; since it is not 0, 1 or 2, getData falls through to
	 * the default template.
	 */
	public static final int ADD_CONTACT = -100;

	// 编辑联系人
	public static final int UPDATE = 0;
	// 创建联系人
	public static final int INSERT = 1;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; every message first dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// obj must be an Integer: a positive value shows the update-failed toast, otherwise
			// the add-failed toast, and the screen then closes.
			case -2:
				int position = (Integer) msg.obj;
				if (position > 0) {
					Toast.makeText(EditContactDetail.this, "更新联系人失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditContactDetail.this, "添加联系人失败", Toast.LENGTH_SHORT).show();
				}
				EditContactDetail.this.finish();
				break;
			// Loaded rows. A null or empty list keeps the empty list getData set up, so the
			// adapter still builds and the screen shows only the footer.
			case 1:
				ArrayList<LXContactEntity> detailData = (ArrayList<LXContactEntity>) msg.obj;
				if (detailData != null && detailData.size() > 0) {
					myData = detailData;
				}
				// First load creates and attaches the adapter; any later message 1 only refreshes
				// it.
				if (adapter == null) {
					adapter = new EditDetailAdapter(EditContactDetail.this);
					editDetailList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case CONACT_FAIL:

				if (type == INSERT) {
					Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Save succeeded: toast by mode, broadcast the contact whose name and photo id okBtn
			// refreshed, then close.
			case CONACT_SUCCESS:

				if (type == INSERT) {
					Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}

				Intent it = new Intent("com.valleren.action.update.contact.profile");
				it.putExtra("contact", contact);
				sendBroadcast(it);

				EditContactDetail.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_list_edit_contact_detail);
		super.onCreate(savedInstanceState);
		context = this;
		initData();
		initView();
		initFooterView();
		getData();
	}

	private void initView() {
		editDetailList = (ListView) this.findViewById(R.id.editDetailList);
		editDetailList.setOnItemClickListener(this);
		topbar = (TopBar) findViewById(R.id.topbar);
		String topBarmsg = "";
		if (type == INSERT) {
			topBarmsg = "新建联系人";
		} else {
			topBarmsg = "联系人编辑";
		}
		topbar.showConfig(topBarmsg, true, false, true, false);
		topbar.setBackgroundImage(LXCenterApp.getInstance().getAppType());
		topbar.showButtonText("返回", "", "确定");
		// Button 1 (back) asks before discarding, button 3 (confirm) saves; button 2 does nothing.
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View v) {
				okBtn();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
				showCancelDialog();
			}

		});
	}

	private void initData() {
		// A missing extra means edit mode.
		type = this.getIntent().getIntExtra("type", UPDATE);
		contact = (Contact) this.getIntent().getSerializableExtra("contact");
		if (contact == null) {
			contact = new Contact();
			contact.setType(ADD_CONTACT);
		}

	}

	/**
	 * Footers are added here, before the handler later sets the adapter: a 20-pixel spacer, then
	 * the add-attribute button.
	 */
	private void initFooterView() {

		TextView TV = new TextView(this);
		TV.setHeight(20);
		editDetailList.addFooterView(TV);

		Button Btn = new Button(this);
		Btn.setText("添加更多属性");
		Btn.setTextColor(this.getResources().getColor(R.color.white));
		Btn.setTextSize(17);
		Btn.setBackgroundResource(R.drawable.bg_edit_button);
		Btn.setBackgroundResource(R.drawable.edit_contact_more);
		editDetailList.addFooterView(Btn);
		Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Labels offered in the picker, already filtered by showDlgItem.
				final String[] items = showDlgItem();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int position) {
						// This local type shadows the activity's edit or create mode field.
						int type = -1;
						int arrId = -1;
						// Maps the clicked label back to its index among non-empty contact_type
						// entries, so the cases below follow the unfiltered order. Example: if
						// birthday is hidden, the label at dialog index 5 is the note label,
						// getTypeIndex returns 6, and OTHER is chosen.
						position = getTypeIndex(items[position]);
						switch (position) {
						case 0:
							type = ContactDetailType.PHONE;
							arrId = R.array.contact_phone_type;
							break;
						case 1:
							type = ContactDetailType.EMAIL;
							arrId = R.array.contact_email_type;
							break;
						case 2:
							type = ContactDetailType.IM;
							arrId = R.array.contact_im_type;
							break;
						case 3:
							type = ContactDetailType.ADDRESS;
							arrId = R.array.contact_addr_type;
							break;
						case 4:
							type = ContactDetailType.ORG;
							arrId = R.array.contact_org_type;
							break;
						case 5:
							type = ContactDetailType.BIRTHDAY;
							arrId = R.array.contact_birthday_type;
							break;
						case 6:
							type = ContactDetailType.OTHER;
							arrId = R.array.contact_other_type;
							break;
						case 7:
							type = ContactDetailType.GENDER;
							arrId = R.array.contact_gender_type;
						}
						int newPosition = -1;
						// Finds the last row of the chosen type that is followed by a row of
						// another type, so the new row joins that run. Example: types NAME, PHONE,
						// PHONE, EMAIL and adding PHONE gives newPosition 2 and an insert at index
						// 3; if no such row is found the row is appended.
						for (int i = 0; i < myData.size(); i++) {
							// 找到最后一个type相同的位置
							if (Integer.valueOf(myData.get(i).getType()) == type) {
								if (i + 1 < myData.size()) {
									if (myData.get(i).getType() != myData
											.get(i + 1).getType()) {
										newPosition = i;
										break;
									}
								}
							}
						}

						// The new row takes the raised counter so getView focuses its value field.
						focusNum++;
						LXContactEntity pm = new LXContactEntity();
						pm.setValue("");
						// IM kinds are zero-based and other kinds one-based, matching changeKind,
						// so the first label of each array maps to kind 0 or 1.
						pm.setKind(type == ContactDetailType.IM ? 0 : 1);
						pm.setId(-1);
						pm.setFocus(focusNum);// 请求焦点
						// "add" marks a row not yet saved; later edits keep this flag instead of
						// switching to "update".
						pm.setFlag("add");
						// Title defaults to the first label of the type's kind array.
						pm.setTitle(getResources().getStringArray(arrId)[0]);
						pm.setType(type);

						if (newPosition >= 0) {
							myData.add(newPosition + 1, pm);
						} else {
							myData.add(pm);
						}
						adapter.notifyDataSetChanged();
						editDetailList.setSelection(newPosition);
						
					}
				};

				AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
						EditContactDetail.this);
				alertbuilder.setTitle("请选择标签");
				alertbuilder.setItems(items, listener);
				alertbuilder.show();
			}
		});
	}

	/**
	 * Returns the non-empty labels of contact_type, dropping the birthday, note and gender labels
	 * once a row of that type exists, so each of those can be added only once.
	 */
	private String[] showDlgItem() {
		String[] arr = getResources().getStringArray(R.array.contact_type);
		boolean existBirthday = false;
		boolean existNote = false;
		boolean existGender = false;

		if (myData != null && !myData.isEmpty()) {
			for (int j = 0; j < myData.size(); j++) {
				if (myData.get(j) != null) {
					if (myData.get(j).getType() == ContactDetailType.BIRTHDAY) {
						existBirthday = true;
					} else if (myData.get(j).getType() == ContactDetailType.OTHER) {
						existNote = true;
					} else if (myData.get(j).getType() == ContactDetailType.GENDER) {
						existGender = true;
					}
				}
			}
		}

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			if (StrUtil.isEmpty(arr[i])) {
				continue;
			}

			if (existBirthday && arr[i].equals("生日")) {
				continue;
			}
			if (existNote && arr[i].equals("备注"))
				continue;
			if (existGender && arr[i].equals("性别"))
				continue;
			list.add(arr[i]);
		}
		return list.toArray(new String[1]);
	}

	/**
	 * Returns the label's position counted over non-empty entries only, or -1 if absent. Example:
	 * entries "a", "", "b" give 1 for "b".
	 */
	private int getTypeIndex(String label) {
		String[] arr = getResources().getStringArray(R.array.contact_type);
		int index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (StrUtil.isEmpty(arr[i])) {
				continue;
			}
			if (arr[i].equals(label)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Shows a progress dialog, then loads on a new thread; every branch ends in a message 1 so the
	 * handler dismisses the dialog.
	 */
	private void getData() {
		pd = new LXProgressDialog(context, "请稍候");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				myData = new ArrayList<LXContactEntity>();
				// Types 0 and 2 read the local contact by its id; type 1 asks the server; any
				// other type, including ADD_CONTACT, gets the template rows.
				if (contact.getType() == 0 || contact.getType() == 2) {
					ArrayList<LXContactEntity> insertData = ContactProvider.getAPI()
							.getPersonInfo(context,
									contact.getmID(), false);
					handler.obtainMessage(1, insertData).sendToTarget();
				} else if (contact.getType() == 1) {
					LXParameters params = new LXParameters();
					params.add("accountId", contact.getcAccountId());
					params.add("curAccountId", LXCenterApp.getInstance().getAccountId());
					// A JSON parse failure or HTTP error still sends message 1 with null, so
					// loading always finishes on screen.
					LXAPI.doPost(getMtProfileUrl, params, new RequestListener() {
						@Override
						public void onComplete(String response) {
							try {
								JSONObject jobj = new JSONObject(response);
								ArrayList<LXContactEntity> arrList = CloudParse.progressData(context, jobj, true, false);
								handler.obtainMessage(1, arrList).sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
								handler.obtainMessage(1, null).sendToTarget();
							}
						}

						@Override
						public void onError(LXHTTPException e) {
							handler.obtainMessage(1, null).sendToTarget();
						}

					});
				} else {
					ArrayList<LXContactEntity> insertData = insertContactData();
					handler.obtainMessage(1, insertData).sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * 封装添加联系人的数据
	 */
	private ArrayList<LXContactEntity> insertContactData() {
		// Builds four starter rows: name, mobile phone prefilled with the primary phone, personal
		// email and description, all flagged "add".
		ArrayList<LXContactEntity> insertData = new ArrayList<LXContactEntity>();
		LXContactEntity pm = new LXContactEntity(ContactDetailType.NAME, 0,
				"姓名", contact.getName(), "请输入姓名", 0, "add");
		// The name row carries the photo id in value1; getView loads the logo from it.
		pm.setValue1(contact.getmPhotoId());
		insertData.add(pm);

		pm = new LXContactEntity(ContactDetailType.PHONE, 2, "手机",
				contact.getPrimaryPhone(), "请输入电话", 0, "add");
		insertData.add(pm);

		pm = new LXContactEntity(ContactDetailType.EMAIL, 2, "个人邮箱", "",
				"请输入邮箱", 0, "add");
		insertData.add(pm);

		pm = new LXContactEntity(ContactDetailType.OTHER, 0,
				"描述", "", "请输入描述", 0, "add");
		insertData.add(pm);

		return insertData;
	}
	
	/**
	 * Saves on a worker thread; a positive change count means success, and the name and logo are
	 * reread so the broadcast carries fresh values.
	 */
	public void okBtn() {
		pd = new LXProgressDialog(context, "请稍侯...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int changeCount = ContactDBHandler.updateContactOrInsert(context, contact,
							myData, myBitmap,delIds);
					if (changeCount > 0) {
						
						LXContactEntity pm = ContactProvider.getAPI()
								.getNameAndLogoEntity(context, contact.getmID());
						contact.setmName(pm.getValue());
						contact.setmPhotoId(pm.getValue1());

						handler.obtainMessage(CONACT_SUCCESS).sendToTarget();
					} else {
						handler.obtainMessage(CONACT_FAIL).sendToTarget();
					}
					// Returning here keeps the fallback fail message below for the exception path
					// only.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(CONACT_FAIL).sendToTarget();
			}
		}).start();
	}

	/** 切图 */
	private void cropImg(String path) {
		// Opens ImageFilterAct on the given file; its result returns under PHOTO_CROP with the
		// output path in the "data" extra.
		Intent it = new Intent(context, ImageFilterAct.class);
		it.putExtra("filePath", path);
		startActivityForResult(it, PHOTO_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
		if (resultCode == -1) {
			if (requestCode == PHOTO_WITH_CAMERA) {
				// The camera wrote to the file sendPic chose before launching, so that path goes
				// to the crop screen.
				cropImg(mCurrentPhotoFile.getPath());
			} else if (requestCode == PHOTO_WITH_DATA) {
				// Gallery result: uri2FilePath sets myBitmap from the URI and starts the crop.
				uri2FilePath(data.getData());
				adapter.notifyDataSetChanged();
			} else if (requestCode == PHOTO_CROP) {
				// The crop screen returns a file path; its decoded image replaces the current
				// photo.
				myBitmap = BitmapFactory
						.decodeFile(data.getStringExtra("data"));
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A bitmap load error is only logged, leaving the previous photo, and the crop step below
	 * still runs.
	 */
	private void uri2FilePath(Uri uri) {
		try {
			myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file URI is cropped from its path. For a content URI, the path is taken from the image
		// data column of the first row of the query result.
		String scheme = uri.getScheme();
		if (scheme.equalsIgnoreCase("file")) {
			cropImg(uri.getPath());
		} else if (scheme.equalsIgnoreCase("content")) {
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			cropImg(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			cursor.close();
		}
	}

	/**
	 * Confirm closes the screen without saving; cancel just dismisses the dialog.
	 */
	private void showCancelDialog() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否放弃当前编辑?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								EditContactDetail.this.finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int event2Id) {
								arg0.cancel();
							}
						}).show();
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key opens the discard dialog instead of closing straight away.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
		}
		return false;
	}

	/**
	 * Offers camera or local gallery. The camera option needs mounted external storage and writes
	 * a timestamped file under DIC; the gallery option asks for a JPEG.
	 */
	private void sendPic() {
		android.view.ContextThemeWrapper cw = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] items = { getString(R.string.camera),
				getString(R.string.local_camera) };

		ArrayAdapter adapter = new ArrayAdapter<String>(cw,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setTitle(getString(R.string.add_pic));
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								if (!new File(DIC).exists())
									new File(DIC).mkdirs();
								// Kept in a field so onActivityResult can find the captured file,
								// since the camera returns no path.
								mCurrentPhotoFile = new File(DIC, getPhotoFileName());
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mCurrentPhotoFile));
								startActivityForResult(intent, PHOTO_WITH_CAMERA);
							} else
								Toast.makeText(context,
										getString(R.string.no_sd),
										Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Intent it = new Intent(Intent.ACTION_GET_CONTENT);
							it.addCategory(Intent.CATEGORY_OPENABLE);
							it.setType("image/jpeg");
							it.putExtra("return-data", true);
							startActivityForResult(it, PHOTO_WITH_DATA);
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Pattern yields "IMG_", the date and time to the second, then ".jpg"; the quotes keep IMG
	 * literal.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Shows the gender labels and writes the chosen one to both the field and the row's value.
	 */
	private void changeGender(final int position, final TextView textView) {
		// 性别
		final String[] arrayGender = getResources().getStringArray(
				R.array.contact_gender_type);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				EditContactDetail.this);
		builder.setTitle("请选择");
		builder.setItems(arrayGender, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int position1) {
				textView.setText(arrayGender[position1]);
				if (myData.get(position).getFlag() == null
						|| !myData.get(position).getFlag().equals("add")) {
					myData.get(position).setFlag("update");
				}
				myData.get(position).setValue(arrayGender[position1]);
			}
		});
		builder.create().show();
	}

	/**
	 * The picker starts at the stored yyyy-MM-dd date, or at now when the value is empty.
	 */
	private void changeBirthDay(final int position, final TextView textView) {
		Calendar c = Calendar.getInstance();
		if (!"".equals(myData.get(position).getValue())) {
			c.setTimeInMillis(DateUtil.getDate(myData.get(position).getValue(),
					"yyyy-MM-dd").getTime());
		}

		datePickDayDialog = new DatePickDayDialog.Builder(context, c)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar calendar = datePickDayDialog.getSetCalendar();
						textView.setText(" ");
						textView.setText(DatePickDayDialog
								.getFormatTime(calendar));
						// The formatted date is stored as the value so okBtn saves the same text
						// the field shows.
						myData.get(position).setValue(
								DatePickDayDialog.getFormatTime(calendar));
						if (myData.get(position).getFlag() == null
								|| !myData.get(position).getFlag()
										.equals("add")) {
							myData.get(position)
									.setFlag("update");
						}

						datePickDayDialog.dismiss();

					}
				}).setTitle("请选择").setNegativeButton("取消", null).create();
				
		datePickDayDialog.show();
	}

	/**
	 * 修改数据类型
	 */
	private void changeKind(final int position, final TextView textView) {
		int arrId = 0;
		switch (myData.get(position).getType()) {
		case ContactDetailType.PHONE:
			arrId = R.array.contact_phone_type;
			break;
		case ContactDetailType.EMAIL:
			arrId = R.array.contact_email_type;
			break;
		case ContactDetailType.IM:
			arrId = R.array.contact_im_type;
			break;
		case ContactDetailType.ADDRESS:
			arrId = R.array.contact_addr_type;
			break;
		case ContactDetailType.ORG:
			arrId = R.array.contact_org_type;
			break;
		default:
			break;
		}

		if (arrId > 0) {
			final int kindArrayId = arrId;
			DialogInterface.OnClickListener kindListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int position1) {
					// Phone kinds skip dialog index 6: index 6 maps to kind 1, indexes above 6 to
					// kind position1, and below 6 to position1 + 1. Example: index 3 gives kind 4,
					// index 8 gives kind 8.
					if (myData.get(position).getType() == ContactDetailType.PHONE) {
						int index = 0;
						if (position1 == 6) {
							index = 0;
						} else if (position1 > 6) {
							index = position1 - 1;
						} else {
							index = position1;
						}
						myData.get(position).setKind(index + 1);
					} else if (myData.get(position).getType() == ContactDetailType.IM) {
						// IM kinds equal the dialog index; other types use index + 1.
						myData.get(position).setKind(position1);
					} else {
						myData.get(position).setKind(position1 + 1);
					}
					myData.get(position).setTitle(
							getResources().getStringArray(kindArrayId)[position1]);
					if (myData.get(position).getFlag() == null
							|| !myData.get(position).getFlag()
									.equals("add")) {
						myData.get(position).setFlag("update");
					}
					textView.setText(getResources().getStringArray(kindArrayId)[position1]);
				}
			};

			// 打开dialog
			new AlertDialog.Builder(this).setTitle("请选择标签")
					.setItems(arrId, kindListener).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Converts the list position to a myData index; clicks on footers fall outside the range
		// and return early.
		position -= editDetailList.getHeaderViewsCount();
		if (position < 0 || position >= myData.size()) {
			return;
		}
		LXContactEntity item = myData.get(position);
		if (item != null) {
		}

	}

	/**
	 * Renders myData in three row styles: divider, name with photo, and labelled value; each row's
	 * listeners write straight back into myData at that position.
	 */
	class EditDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		EditDetailAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			return myData.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Views of one row, kept so the listeners made in getView can read them.
		 */
		class ViewHolder {
			private TextView detailTitle;
			private TextView detailValue3;
			private EditText detailValue;
			private EditText detailValue2;
			private EditText detailName;
			private ImageView detailLogo;
			private ImageView delDetailItem;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			final ViewHolder holder = new ViewHolder();
			View theView = null;
			if (myData.get(position).isDivide()) {
				TextView m_DivideView = new TextView(context);
				m_DivideView.setText(myData.get(position).getDivideText());
				theView = m_DivideView;
			} else if (Integer.valueOf(myData.get(position).getType()) == ContactDetailType.NAME) {
				theView = inflater.inflate(
						R.layout.layout_item_edit_contact_detail_2, null);
				holder.detailName = (EditText) theView
						.findViewById(R.id.edit_contact_name);
				holder.detailLogo = (ImageView) theView
						.findViewById(R.id.edit_contact_logo);
				holder.detailName.setText(myData.get(position).getValue());
				holder.detailName.setHint(myData.get(position).getHint());

				// With no picked photo, the logo is loaded from the photo id in value1, falling
				// back to a default drawable.
				if (myBitmap == null) {
					UserUtil.setImage(holder.detailLogo,
							UserUtil.getBigLogo(myData.get(position).getValue1()),
							new AsyncImageLoader(), R.drawable.default_boy);
				} else {
					holder.detailLogo.setImageBitmap(myBitmap);
				}

				// Copies every name edit into the row and flags it "update" unless it is a new
				// row.
				holder.detailName.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
						myData.get(position).setValue(
								holder.detailName.getText().toString());
						if (myData.get(position).getFlag() == null
								|| !myData.get(position).getFlag()
										.equals("add")) {
							myData.get(position)
									.setFlag("update");
						}
					}
				});
				// Tapping the logo starts the photo picker.
				holder.detailLogo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sendPic();
					}
				});
				theView.setTag(holder);
			} else {
				theView = inflater.inflate(
						R.layout.layout_item_edit_contact_detail, null);
				holder.detailTitle = (TextView) theView
						.findViewById(R.id.detailTypeText);
				holder.detailValue = (EditText) theView
						.findViewById(R.id.detailValueText);
				holder.detailValue2 = (EditText) theView
						.findViewById(R.id.detailValueText2);
				holder.detailValue3 = (TextView) theView
						.findViewById(R.id.detailValueText3);
				holder.delDetailItem = (ImageView) theView
						.findViewById(R.id.edti_contact_delView);

				holder.detailValue.setText(String.valueOf(myData.get(position)
						.getValue()));

				// Row types that have a kind dialog get the tappable title background and are the
				// ones that may take focus.
				if (Integer.valueOf(myData.get(position).getType()) == ContactDetailType.EMAIL
						|| Integer.valueOf(myData.get(position).getType()) == ContactDetailType.PHONE
						|| Integer.valueOf(myData.get(position).getType()) == ContactDetailType.ADDRESS
						|| Integer.valueOf(myData.get(position).getType()) == ContactDetailType.IM
						|| Integer.valueOf(myData.get(position).getType()) == ContactDetailType.ORG) {
					holder.detailTitle
							.setBackgroundResource(R.drawable.detailvaluetext_left);
					// Focuses the row the footer button just added.
					if (focusNum == Integer.valueOf(myData.get(position)
							.getFocus())) {
						holder.detailValue.requestFocus();
					}
				} else {
					holder.detailTitle
							.setBackgroundResource(R.drawable.new_plan_left);
				}

				// Birthday and gender values are picked, not typed: the field is not focusable and
				// a touch opens the matching dialog.
				if (Integer.valueOf(myData.get(position).getType()) == ContactDetailType.BIRTHDAY
						|| Integer.valueOf(myData.get(position).getType()) == ContactDetailType.GENDER) {
					holder.detailValue3.setVisibility(View.GONE);
					holder.detailValue.setVisibility(View.VISIBLE);
					holder.detailValue2.setVisibility(View.GONE);
					if (StrUtil.isNotEmpty(String.valueOf(myData.get(position).getValue()))) {
						holder.detailValue.setText(String.valueOf(myData.get(position)
								.getValue()));
					} else {
						String title = "";
						if (myData.get(position).getType() == ContactDetailType.BIRTHDAY) {
							title = "生日";
						} else if (myData.get(position).getType() == ContactDetailType.GENDER) {
							title = "性别";
						}
						// An empty value shows a prompt built from the type's label instead.
						holder.detailValue.setText("点击设置" + title);
					}
					holder.detailValue.setFocusable(false);
					holder.detailValue.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (Integer.valueOf(myData.get(position).getType()) == ContactDetailType.BIRTHDAY) {
									changeBirthDay(position, holder.detailValue);
								} else {
									changeGender(position, holder.detailValue);
								}
							}
							// Consuming the touch stops the field from reacting to it itself.
							return true;
						}
					});
				} else {
					holder.detailValue3.setVisibility(View.GONE);
					holder.detailValue.setVisibility(View.VISIBLE);
					holder.detailValue2.setVisibility(View.GONE);
				}

				holder.detailTitle.setText(String.valueOf(myData.get(position).getTitle()));
				holder.detailValue.setHint(String.valueOf(myData.get(position).getHint()));

				// 删除项目
				holder.delDetailItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// New rows have id -1, so only saved rows are recorded for deletion;
						// removal then shifts later positions down.
						if (myData.get(position).getId() > 0) {
							delIds += myData.get(position).getId() + ",";
						}
						myData.remove(position);
						adapter.notifyDataSetChanged();
					}
				});

				// 标题
				holder.detailTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title opens the kind dialog for this row.
						changeKind(position, holder.detailTitle);
					}
				});

				// Org rows show a second field bound to value1 with hint2, while the main field
				// switches to hint1.
				if (Integer.valueOf(myData.get(position).getType()) == ContactDetailType.ORG) {
					String value2 = myData.get(position).getValue1();
					holder.detailValue2.setText(value2);
					holder.detailValue2.setHint(myData.get(position).getHint2());
					holder.detailValue.setHint(String.valueOf(myData.get(position)
							.getHint1()));
					holder.detailValue2.setVisibility(View.VISIBLE);
					holder.detailValue2.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
							myData.get(position).setValue1(
									holder.detailValue2.getText().toString());
							if (myData.get(position).getFlag() == null
									|| !myData.get(position).getFlag()
											.equals("add")) {
								myData.get(position).setFlag(
										"update");
							}

						}
					});
				} else {
					holder.detailValue2.setVisibility(View.GONE);
				}

				// Copies main-value edits into the row and flags it "update" unless it is a new
				// row.
				holder.detailValue.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
						myData.get(position).setValue(
								holder.detailValue.getText().toString());
						if (myData.get(position).getFlag() == null
								|| !myData.get(position).getFlag()
										.equals("add")) {
							myData.get(position)
									.setFlag("update");
						}
					}
				});
			}
			return theView;
		}
	}

}
