/*
 * Hosts CompanyCategoryFragment for picking a category. init reads the optional "childType" extra,
 * using "" when it is absent, and the "cataType" extra. process relies on those fields: it seeds
 * the fragment with an "all categories" GoodsCata whose code is that parent code, and passes the
 * category type along with it.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.widget.MyTopBar;

public class CompanyCategoryActivity extends BaseActivity {
	private static final String TAG = "CompanyCategoryActivity";
	private MyTopBar topBar;
	private String mainCataCode;
	private String catatype;

	@Override
	protected void init() {
		super.init();
		// CompanyActivity sends no childType, so on that path the parent category code is "".
		if (this.getIntent().hasExtra("childType")) {
			mainCataCode = this.getIntent().getStringExtra("childType");
		} else {
			mainCataCode = "";
		}
		catatype = this.getIntent().getStringExtra("cataType");
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_company_category_activity;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				finish();
			}

			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		Fragment fragment = new CompanyCategoryFragment();
		Bundle bundle = new Bundle();
		GoodsCata cata = new GoodsCata();
		cata.setCataName("全部分类");
		cata.setChooseName("全部分类");
		cata.setCataCode(mainCataCode);
		bundle.putSerializable("goodsCategory", cata);
		// The value arrives under "cataType" but is passed on under the lowercase key "catatype".
		bundle.putString("catatype", catatype);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, fragment);
		// commitAllowingStateLoss does not throw if the activity state has already been saved;
		// instead, the change can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Lets the hosted fragment or other callers replace the top-bar title.
	 */
	public void setTopBarTitle(String title) {
		topBar.setTitle(title);
	}

}
