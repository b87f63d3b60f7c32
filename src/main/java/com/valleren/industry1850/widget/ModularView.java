/*
 * Home grid of twelve image tiles, each tied by position to one Modular entry, that opens the
 * entry's screen when clicked. Tile sizes are computed once from the screen width at construction.
 * A click looks up the entry's ModularConfig by type. It sends the user to login when the config
 * requires it and no member is signed in, and otherwise opens ContainerActivity with a fragment
 * class and an argument bundle. The modularList passed in must hold at least twelve entries, since
 * onClick reads indices 0 to 11.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.framework.util.L;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.ModularConfig;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.PixelUtil;

import java.util.ArrayList;

public class ModularView extends LinearLayout implements View.OnClickListener { 
	private ArrayList<Modular> modularList;
	/**
	 * Configs keyed by Modular type. A type with no key here makes its click do nothing.
	 */
	private SparseArray<ModularConfig> map;
	private IndustryApplication application;
	private View rootView;
	
	private Context context;
    private int width;
    private ImageView mImg1;
    private ImageView mImg2;
    private ImageView mImg3;
    private ImageView mImg4;
    private ImageView mImg5;
    private ImageView mImg6;
    private ImageView mImg7;
    private ImageView mImg8;
    private ImageView mImg9;
    private ImageView mImg10;
    private ImageView mImg11;
    private ImageView mImg12;
	public ModularView(Context context,ArrayList<Modular> modularList,SparseArray<ModularConfig> map,IndustryApplication application) {
		super(context);
		this.context = context;
		this.modularList = modularList;
		this.map = map;
		this.application = application;
		rootView = View.inflate(context, R.layout.ind_modular, this);
		// The string is the value of the WINDOW_SERVICE constant. The width is the display width
		// in pixels and must be known before init sizes the tiles.
		WindowManager wm = (WindowManager) context.getSystemService("window");
		width = wm.getDefaultDisplay().getWidth();
		init();
	}
	private void init(){
		mImg1 = (ImageView) rootView.findViewById(R.id.imageView1);
		mImg2 = (ImageView) rootView.findViewById(R.id.imageView2);
		mImg3 = (ImageView) rootView.findViewById(R.id.imageView3);
		mImg4 = (ImageView) rootView.findViewById(R.id.imageView4);
		mImg5 = (ImageView) rootView.findViewById(R.id.imageView5);
		mImg6 = (ImageView) rootView.findViewById(R.id.imageView6);
		mImg7 = (ImageView) rootView.findViewById(R.id.imageView7);
		mImg8 = (ImageView) rootView.findViewById(R.id.imageView8);
		mImg9 = (ImageView) rootView.findViewById(R.id.imageView9);
		mImg10 = (ImageView) rootView.findViewById(R.id.imageView10);
		mImg11 = (ImageView) rootView.findViewById(R.id.imageView11);
		mImg12 = (ImageView) rootView.findViewById(R.id.imageView12);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		mImg3.setOnClickListener(this);
		mImg4.setOnClickListener(this);
		mImg5.setOnClickListener(this);
		mImg6.setOnClickListener(this);
		mImg7.setOnClickListener(this);
		mImg8.setOnClickListener(this);
		mImg9.setOnClickListener(this);
		mImg10.setOnClickListener(this);
		mImg11.setOnClickListener(this);
		mImg12.setOnClickListener(this);
		
		// Half tiles take half of the width minus a 10dp gap, quarter tiles a quarter of it.
		// Multiplying before dividing keeps integer precision. With width 1080 and dp2px(10) = 30,
		// tile 1 is 1050/2 = 525 wide and 1050*150/305 = 516, halved to 258, high.
		mImg1.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/2,(width-PixelUtil.dp2px(10))*150/305/2));
		// Quarter tiles with the same numbers are 1050/4 = 262 wide and 1050*150/154 = 1022,
		// divided by 4 to 255, high.
		mImg2.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg3.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg4.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/2,(width-PixelUtil.dp2px(10))*150/305/2));
		mImg5.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/2,(width-PixelUtil.dp2px(10))*150/305/2));
		mImg6.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg7.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg8.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg9.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg10.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg11.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/4,(width-PixelUtil.dp2px(10))*150/154/4));
		mImg12.setLayoutParams(new LayoutParams((width-PixelUtil.dp2px(10))/2,(width-PixelUtil.dp2px(10))*150/305/2));

	}
	
	public void ButtonClick(Modular modular) {
        // A type with no config makes config null, and the click is then ignored.
        ModularConfig config = map.get(modular.getType());
        if (config == null) {
            return;
        }
        // The class name is resolved from the config and the show type before the login check, so
        // it is computed even when the login branch is taken.
        long showType = modular.getShowType();
        int login = config.getLogin();
        String clsName = CommonUtil.formatClassName(application,config, showType);
        try {
            // Login is required only when the config's login value is 1 and the member id is 0 or
            // less. The login screen is given position 0.
            if(login == 1 && IndustryApplication.getInstance().getMemberID() <= 0) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("position", 0);
                context.startActivity(i);
            } else {
                Bundle bundle = CommonUtil.packagModuleBundle(modular);
                Intent intent = new Intent(context, ContainerActivity.class);
                // If the name does not resolve, Class.forName throws; the catch below logs it and
                // nothing starts. The Class object is passed as a Serializable extra.
                Class<?> cls = Class.forName(clsName);
                intent.putExtra("fragment", cls);  
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            L.e("首页ButtonClick错误 " + e.toString());
        }
	}
	
	/**
	 * Tile n maps to modularList index n - 1. Ids outside the twelve tiles are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:ButtonClick(modularList.get(0));break;
		case R.id.imageView2:ButtonClick(modularList.get(1));break;
		case R.id.imageView3:ButtonClick(modularList.get(2));break;
		case R.id.imageView4:ButtonClick(modularList.get(3));break;
		case R.id.imageView5:ButtonClick(modularList.get(4));break;
		case R.id.imageView6:ButtonClick(modularList.get(5));break;
		case R.id.imageView7:ButtonClick(modularList.get(6));break;
		case R.id.imageView8:ButtonClick(modularList.get(7));break;
		case R.id.imageView9:ButtonClick(modularList.get(8));break;
		case R.id.imageView10:ButtonClick(modularList.get(9));break;
		case R.id.imageView11:ButtonClick(modularList.get(10));break;
		case R.id.imageView12:ButtonClick(modularList.get(11));break;
		default:
			break;
		}
	}
}
