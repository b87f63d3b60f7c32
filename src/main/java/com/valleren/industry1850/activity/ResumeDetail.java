/*
 * Read-only fragment that shows one resume, passed in its arguments as the serializable "resume".
 * initData reads the arguments, the JobLayout.xml page config and five code-to-label SparseArrays
 * from DialogDataUtil. initView then builds the top bar and copies each resume field into its
 * TextView, turning coded values (sex, years of work, education, work type, start time) into
 * labels through those maps. Trade, zone and work place are comma-separated strings, and only
 * their second part is shown.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.DialogDataUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TopBar;

public class ResumeDetail extends Fragment {
	private View view;
	private boolean isNav = false;// 是否是首页调转过来
	private TopBar topbar;
	private String modularName;// 模块名称
	private Activity context;
	private IndustryApplication application;
	private PageConfig config;
	private int pageStatus;
	private int pageStyle;
	private IndexData indexData;
	private TextView position,name,sex,birth,year,add,edu,zone,lan,introduce,work,
	tel,email,workType,industry,focus,money,time;
	private Resume info;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imageDetail;
	private TopBarUtil util;
	private SparseArray<String> sexMap,yearMap,eduMap,typeMap,timeMap;
	private String typeID,titleName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout params are not resolved
		// against the container.
		view = inflater.inflate(R.layout.ind_resume_detail, null);
		// initData must run first, because initView needs context, application, config,
		// modularName, isNav and the lookup maps.
		initData();
		initView();
		return view;
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		int naviStyle = config.getNavi().getBackItem();
		int navi = config.getNavi().getType();
		util = new TopBarUtil(isNav, naviStyle, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false,navi);
		util.showConfig();
		// 上面
		position = (TextView) view.findViewById(R.id.position);
		imageDetail = (ImageView) view.findViewById(R.id.imageDetail);// 头像
		name = (TextView) view.findViewById(R.id.name);//姓名
		sex = (TextView) view.findViewById(R.id.sex);//性别
		birth = (TextView) view.findViewById(R.id.birth);//出生年月
		year = (TextView) view.findViewById(R.id.year);//工作年限
		add = (TextView) view.findViewById(R.id.add);//期望工作地点
		// 自我介绍
		edu = (TextView) view.findViewById(R.id.edu);//学历
		zone = (TextView) view.findViewById(R.id.zone);//现居住地点
		lan = (TextView) view.findViewById(R.id.lan);//外语
		introduce = (TextView) view.findViewById(R.id.introduce);//自我介绍
		work = (TextView) view.findViewById(R.id.work);//工作经历
		tel = (TextView) view.findViewById(R.id.tel);//手机
		email = (TextView) view.findViewById(R.id.email);//邮箱
		// 求职意向
		workType = (TextView) view.findViewById(R.id.workType);//工作类型
		industry = (TextView) view.findViewById(R.id.industry);//行业
		focus = (TextView) view.findViewById(R.id.focus);//职位
		money = (TextView) view.findViewById(R.id.money);//薪水
		time = (TextView) view.findViewById(R.id.time);//入职时间
		// With no resume in the arguments, every field keeps its default text from the layout.
		if(info!=null){
			position.setText(info.getJobPosition());
			name.setText(info.getPname());
			// SparseArray.get returns null for a code that is not in the map, and setText(null)
			// shows an empty field. For example, a sex code missing from getSexData leaves sex
			// blank.
			sex.setText(sexMap.get(info.getSex()));
			birth.setText(info.getBirthDay());
			year.setText(yearMap.get(info.getWorkTime()));
			// The photo URL goes through formatUrlHasHttp before loading and uses the
			// application's shared display options.
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(info.getPhoto()),imageDetail,IndustryApplication.getInstance().getOptions());
			edu.setText(eduMap.get(info.getEducation()));
			lan.setText(info.getLanguageAbility());
			introduce.setText(info.getIntroduce());
			work.setText(info.getWorkExperience());
			tel.setText(info.getTel());
			email.setText(info.getEmail());
			workType.setText(typeMap.get(info.getWorkType()));
			// Only the part after the first comma is shown, so "A,B,C" gives "B". A value with no
			// comma leaves the field at its layout default. "A," splits to a single element, so it
			// is skipped as well.
			if (info.getTrade().contains(",")) {
				String[] array = info.getTrade().split(",");
				if (array.length > 1) {
					industry.setText(array[1]);
				}
			}
			// The job position fills both the header position and the position field under job
			// intention.
			focus.setText(info.getJobPosition());
			money.setText(info.getSalary());
			time.setText(timeMap.get(info.getComeWork()));
			// The second-part rule also applies to the current place of residence and, below, to
			// the desired work place.
			if (info.getZoneCode().contains(",")) {
				String[] array = info.getZoneCode().split(",");
				if (array.length > 1) {
					zone.setText(array[1]);
				}
			}
			if (info.getWorkPlace().contains(",")) {
				String[] array = info.getWorkPlace().split(",");
				if (array.length > 1) {
					add.setText(array[1]);
				}
			}
		}
	}

	
	private void initData() {
		context = getActivity();
		// getArguments must not be null here. A name that StrUtil.isEmpty reports as empty falls
		// back to the default resume-details title.
		modularName = getArguments().getString("modularName");
		if (StrUtil.isEmpty(modularName)) {
			modularName = "简历详情";
		}
		// getBoolean returns false when isNav was not put in the arguments.
		isNav = getArguments().getBoolean("isNav");
		info=(Resume) getArguments().getSerializable("resume");
		application = IndustryApplication.getInstance();
		indexData = application.getMainData();
		PageConfigParser parser = new PageConfigParser(context,
				"layout/JobLayout.xml");
		config = parser.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		// Lookup tables keyed by the integer codes stored in Resume, which initView uses to turn
		// codes into labels.
		sexMap = DialogDataUtil.getSexData();
		yearMap = DialogDataUtil.getYearData();
		eduMap = DialogDataUtil.getEduData();
		typeMap = DialogDataUtil.getTypeData();
		timeMap = DialogDataUtil.getTimeData();
	}
}
