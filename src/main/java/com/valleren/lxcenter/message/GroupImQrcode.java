/*
 * Shows a chat group's QR card (logo, name and a QR image of a join link) and offers a popup menu
 * to save or share that image. onCreate reads the group from the launching intent and builds the
 * menu items before the views. The QR bitmap is held in imgBitmap, and both menu actions write it
 * to the same PNG path under SAVE_DIC. Sharing saves the file again and then sends its file URI
 * through a chooser.
 */
package com.valleren.lxcenter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.valleren.droid.util.ImageUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.MultiLogoView;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.FunItem;
import com.valleren.lxcenter.model.ChatGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GroupImQrcode extends Activity {
	private TopBar topbar;

	private PopupMenu popMenu;

	/**
	 * Directory under the external storage root where both the save and the share actions write
	 * qrcode_<id>.png.
	 */
	private final String SAVE_DIC = Environment.getExternalStorageDirectory()
			+ "/tixa/save/";

	private ImageView groupQrcode;

	private MultiLogoView groupLogo;
	private TextView groupName;
	private ChatGroup group;
	private Context context;
	private ArrayList<FunItem> itemList;
	private Bitmap imgBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.groupim_qrcode);
		super.onCreate(savedInstanceState);
		context = this;
		// The intent must carry a ChatGroup under "group", because initMenu and initView both read
		// it.
		group = (ChatGroup) getIntent().getSerializableExtra("group");
		initMenu();
		initView();
	}
	
	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("群二维码名片", true, false, true, false);

		topbar.showButtonImage(0, 0, R.drawable.point_menu, true);

		topbar.showButtonText(getString(R.string.back), "", "");
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
				// A new PopupMenu is made on every click, and the menu items call popMenu.dismiss,
				// so they can only run after this has been made.
				popMenu = new PopupMenu(context, v);
				popMenu.create(itemList);
				popMenu.show();
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});
		groupLogo = (MultiLogoView) findViewById(R.id.grouplogo);
		groupName = (TextView) findViewById(R.id.groupname);
		groupQrcode = (ImageView) findViewById(R.id.groupqrcode);
		groupLogo.setImage(group.getImgUrls());
		groupName.setText(group.getName());
		
		String source = "lianxi://joinChatGroup?id="+group.getId();
		try {
			// The QR image is 300 by 300; if WriterException is thrown, imgBitmap stays null and
			// the image view stays empty.
			imgBitmap = UserUtil.CreateTwoDCode(source, 300,
					300);
			groupQrcode.setImageBitmap(imgBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void initMenu() {
		itemList = new ArrayList<FunItem>();
		FunItem itemSave = new FunItem("保存群二维码", new FunItem.ClickLisener() {
			@Override
			public void onclick() {
				popMenu.dismiss();
				// The toast with the file path appears only when saveCodeImg returns true.
				if (saveCodeImg(imgBitmap, SAVE_DIC, "qrcode_" + group.getId()
						+ ".png")) {
					Toast.makeText(context,
							"文件存储到 ：" + SAVE_DIC + "qrcode_" + group.getId()+ ".png",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		itemList.add(itemSave);

		FunItem itemShare = new FunItem("分享群二维码",
				new FunItem.ClickLisener() {
					@Override
					public void onclick() {
						// 分享，需保存存储二维码图片，在进行分享
						popMenu.dismiss();
						
						// The save result is not checked here; the intent points EXTRA_STREAM at
						// the same path that saveCodeImg writes.
						saveCodeImg(imgBitmap, SAVE_DIC, "qrcode_" + group.getId() + ".png");
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.fromFile(new File(SAVE_DIC + "qrcode_" + group.getId() + ".png")));
						intent.putExtra(Intent.EXTRA_SUBJECT, "联系网名片");
						intent.putExtra(Intent.EXTRA_TEXT, "我的二维码名片，加我哦，常联系！");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, "分享"));

					}
				});
		itemList.add(itemShare);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Creates rootPath if needed and writes the bytes from ImageUtil.Bitmap2Bytes to
	 * rootPath/filename, replacing any existing content. It returns true on success; on any
	 * exception it passes the error to UserUtil.sendCrashInfo2Mail and returns false.
	 */
	private boolean saveCodeImg(Bitmap bitmap, String rootPath, String filename) {
		boolean result = false;
		try {
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(rootPath, filename);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] imgb = ImageUtil.Bitmap2Bytes(bitmap);
			fos.write(imgb);
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			UserUtil.sendCrashInfo2Mail(e);
			result = false;
		}
		return result;
	}
}
