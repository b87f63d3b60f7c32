/*
 * Lists one level of goods or member categories and lets the user drill down through them, inside
 * a CompanyCategoryActivity that shows each level in its container. init reads the category, type
 * and title from the fragment arguments, and process either shows rows already held or calls
 * type() to start a request. CataRequestListener parses the response and posts a message code on
 * handler; handleMessage fills the shared mData list behind the adapter. A tap on a row either
 * pushes a new instance of this fragment for that row's children onto the back stack, or returns
 * the row to the activity's caller as its result and finishes.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.GoodsCategoryAdapter;
import com.valleren.industry1850.base.BaseFragment;
import com.valleren.industry1850.config.MessageCode;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.widget.LoadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCategoryFragment extends BaseFragment {
	
	private static final String TAG = CompanyCategoryFragment.class.getSimpleName();
	private ListView listView;
	private LoadView view_loading;
	/**
	 * Backs the adapter and is indexed directly by the click listener, so rows and positions
	 * always match what the list shows.
	 */
	private List<GoodsCata> mData;
	private BaseAdapter mAdapter;
	/**
	 * The code of the category whose children this level shows; an empty code means the top level
	 * for "GoodsSingle" requests.
	 */
	private String childType;
	private FragmentManager mFragmentManager;
	private GoodsCata mCata;
	private CompanyCategoryActivity mActivity;
	private String mTitle;
	/**
	 * Row count passed to both goods category requests.
	 */
	private int rowNum = 100;
	/**
	 * Selects both the request type() sends and the JSON key onComplete reads; it is passed
	 * unchanged to each deeper level.
	 */
	private String mCataType;
	
	@Override
	protected void init() {
	    super.init();
		mActivity = (CompanyCategoryActivity) getActivity();
		mFragmentManager = getFragmentManager();
	    // The arguments must carry "goodsCategory", since its code is read at once; a missing
	    // entry fails here with a null pointer.
	    mTitle = getArguments().getString("title");
	    mCata = (GoodsCata) getArguments().getSerializable("goodsCategory");
	    childType = mCata.getCataCode();
	    mCataType = getArguments().getString("catatype");
	    mData = new ArrayList<GoodsCata>();
	    // The adapter keeps a reference to mData, so later clear and addAll calls on that list
	    // show up after notifyDataSetChanged.
	    mAdapter = new GoodsCategoryAdapter(mData, mActivity);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_classify_fragment;
	}

	@Override
	protected void initPageView(ViewGroup root) {
		listView = (ListView) root.findViewById(R.id.list);
		view_loading = (LoadView) root.findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the synthetic "全部" row added in handleMessage once data has
                // loaded.
                GoodsCata cata = mData.get(position);
                // A row with children opens a new level that lists that row's children, with the
                // row's name as its title.
                if (cata.isExist()) {
                    Fragment fragment = new CompanyCategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodsCategory", cata);
                    bundle.putString("catatype", mCataType);
                    bundle.putString("title", cata.getCataName());
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
                    // Replace plus addToBackStack lets the back key pop to the parent level;
                    // commitAllowingStateLoss keeps the commit from throwing if the activity state
                    // was already saved.
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack("CompanyCategoryFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    // leaf category: return it to the caller
                    Intent data = new Intent();
                    data.putExtra("goodsCategory", cata);
                    // The caller reads the chosen category from the "goodsCategory" extra of this
                    // result.
                    mActivity.setResult(Activity.RESULT_OK, data);
                    mActivity.finish();
                }
            }
        });
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	    listView.setAdapter(mAdapter);
	    mActivity.setTopBarTitle(mTitle);
	    // When mData already holds rows, the list is shown again without a new request.
	    if (mData != null && mData.size() > 0) {
	        view_loading.close();
        } else {
            view_loading.loading();
            type();
        }
	}
	
	private void getMemberCatas() {
		// Every request uses a new CataRequestListener, so all of them share one parse path and
		// one set of message codes.
		api.getMemberCatas(new CataRequestListener());
	}
	
	private void getMemberCatasByChild(){
		api.getMemberCatasByChildType(childType, new CataRequestListener());
	}
	
	private void getGoodsCatas() {
	    // below the top level (a picked category, or the caller's childType) its children are listed
	    if (StrUtil.isEmpty(childType)) {
	        api.getGoodsCata(rowNum, 0, 0, new CataRequestListener());
	    } else {
	        api.getSubGoodsCata(childType, rowNum, 0, 0, new CataRequestListener());
	    }
	}
	
	class CataRequestListener implements RequestListener{

		@Override
		public void onIOException(IOException e) {
			L.e(e.toString());
			handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
		}

		@Override
		public void onError(TixaException e) {
		    L.e(e.toString());
		    handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
		}

		@Override
		public void onComplete(String response) {
		    String value = response;
		    // A response that StrUtil flags as an HTTP error is posted as 1003, the same code used
		    // for malformed JSON.
		    if (StrUtil.isHttpException(value))
	            handler.sendEmptyMessage(1003);
            else {
                try {
                    String key = "";
                    // "GoodsSingle" responses carry the list under goodsCataList (goodsCataChildList
                    // below the top level); every other type uses memberCataList.
                    if ("GoodsSingle".equals(mCataType)) {
                        key = StrUtil.isEmpty(childType) ? "goodsCataList" : "goodsCataChildList";
                    } else {
                        key = "memberCataList";
                    }
                    JSONObject jsonObject = new JSONObject(value);
                    // The server sends the string "none" for an empty list, which is posted as
                    // 1002. For example, "GoodsSingle" with an empty childType reads
                    // goodsCataList, and each element becomes one GoodsCata.
                    if (!jsonObject.optString(key).equals("none")) {
                        List<GoodsCata> list = new ArrayList<GoodsCata>();
                        JSONArray jsArray = jsonObject.optJSONArray(key);
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject js = jsArray.optJSONObject(i);
                            list.add(new GoodsCata(js));
                        }
                        Message msg = handler.obtainMessage();
                        // 1001 carries the parsed list in msg.obj for handleMessage.
                        msg.what = 1001;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1002);
                    }
                } catch (JSONException e) {
                    L.e(e.toString());
                    handler.sendEmptyMessage(1003);
                }
            }
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
	    // The loader is closed for every code, so 1002, 1003 and unknown codes fall to default and
	    // only close it.
	    view_loading.close();
		switch (msg.what) {
			case 1001:
				List<GoodsCata> list = (ArrayList<GoodsCata>) msg.obj;
                if (list != null && list.size() > 0) {
                    // The "全部" row takes the parent category's code and choose name, so choosing
                    // it stands for the whole parent category.
                    GoodsCata cata = new GoodsCata();
                    cata.setCataName("全部");
                    cata.setCataCode(mCata.getCataCode());
                    cata.setChooseName(mCata.getChooseName());
                    // Clearing before adding keeps a repeated load from duplicating rows; an empty
                    // list leaves the rows already shown untouched.
                    mData.clear();
                    mData.add(cata);
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
				break;
			case MessageCode.NETWORK_ERROR:
			    // The retry restarts the spinner and sends the same request again through type().
			    view_loading.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_loading.loading();
                        type();
                    }
                });
				break;

			default:
				break;
		}
		return true;
	}
	
	/**
	 * Any mCataType other than the three handled values sends no request.
	 */
	public void type() {
		if ("MemberCata".equals(mCataType)) {
			getMemberCatas();
		} else if ("MemberCataByChild".equals(mCataType)) {
			getMemberCatasByChild();
		} else if ("GoodsSingle".equals(mCataType)) {
		    getGoodsCatas();
		}
	}

}
