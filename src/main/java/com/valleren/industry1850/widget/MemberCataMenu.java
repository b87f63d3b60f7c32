/*
 * Popup list of goods categories that loads its entries over HTTP and writes the chosen name into
 * a TextView. The constructor builds the popup and its adapter, seeds the list with a fixed entry
 * whose code is "0", and sends one request chosen by CataType. The listener parses the response
 * and hands the result to a Handler as a message. The Handler appends the entries and refreshes
 * the adapter on its own thread. A click takes the entry at the clicked position, updates the
 * TextView, notifies the optional listener and closes the popup.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.PopupMenu;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.adapter.SimpleListAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.GoodsCata;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCataMenu implements AdapterView.OnItemClickListener{

	/**
	 * Decides which request initData sends and which JSON key onComplete reads: goodsCataList for
	 * GoodsSingle, memberCataList otherwise.
	 */
	public enum CataType{
		//父节点的分类//一级，二级
		MemberCata,
		//某一节点下的所有子节点
		MemberCataByChild,
		//单独的商品目录
		GoodsSingle
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private IndustryApplication application;
	private String appID;
	private HttpApi api;
	private CataType cataType;
	private String childType;
	private TextView parentView;
	private View bgView;
	private GoodsCataMenu.OnCataSelectedListener mListener;
	
	private PopupMenu cataPopupMenu;
	private SimpleListAdapter cataAdapter;
	/**
	 * Shared by the adapter, the Handler and onItemClick. Entries are only ever appended, so index
	 * 0 stays the seeded entry and fetched entries start at position 1.
	 */
	private ArrayList<GoodsCata> cataList = new ArrayList<GoodsCata>();
	
	public MemberCataMenu(CataType cataType, String childType
            ,Context mContext, TextView parentView, View bgView){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		application = IndustryApplication.getInstance();
        appID = application.getAppID();
        api = new HttpApi(appID);
		this.cataType = cataType;
		this.childType = childType;
		this.parentView = parentView;
		this.bgView = bgView;
		// initView must run first, because initData notifies the adapter that initView creates.
		// The handler field is initialized before this constructor body runs, so it exists when a
		// response arrives.
		initView();
		initData();
	}
	
	private void initView() {
		cataPopupMenu = new PopupMenu(mContext, parentView);
		cataPopupMenu.create(PopupMenu.MIDDLE_STYLE, this);
		cataPopupMenu.setBackgroundView(bgView);
		
		cataAdapter = new SimpleListAdapter(cataList, mContext);
		cataPopupMenu.setAdapter(cataAdapter);
	}
	
	private void initData() {
		GoodsCata cata = new GoodsCata();
		cata.setCataCode("0");
		cata.setCataName("全部分类");
		cataList.add(cata);
		cataAdapter.notifyDataSetChanged();
		
		switch (cataType) {
		case MemberCata:
			getMemberCatas();
			break;
		case MemberCataByChild:
			getMemberCatasByChild();
			break;
		case GoodsSingle:
			getGoodsCatas();
			break;
		default:
			break;
		}
	}
	
	public void show() {
		cataPopupMenu.show();
	}
	
	public void dismiss() {
		cataPopupMenu.dismiss();
	}
	
	private void getMemberCatas() {
		api.getMemberCatas(new CataRequestListener());
	}
	
	private void getMemberCatasByChild() {
		api.getMemberCatasByChildType(childType, new CataRequestListener());
	}
	
	private void getGoodsCatas() {
		api.getGoodsCata(100, 0, 0, new CataRequestListener());
	}
	
	/**
	 * I/O and server errors are only logged, and the list keeps just the seeded entry.
	 */
	class CataRequestListener implements RequestListener{
		
		@Override
		public void onIOException(IOException e) {
			L.e(e.toString());
		}

		@Override
		public void onError(TixaException e) {
			L.e(e.toString());
		}

		@Override
		public void onComplete(String response) {
		    
		    // Each outcome is posted as a message code. The Handler acts only on 1001, which
		    // carries the parsed list; 1002 and 1003 fall to its default branch.
		    if(StrUtil.isHttpException(response)) {
		        handler.sendEmptyMessage(1003);
		    } else {
		        try {
                    String cataTag = null;
                    if(cataType.equals(CataType.GoodsSingle)) {
                        cataTag = "goodsCataList";
                    } else {
                        cataTag = "memberCataList";
                    }
                    JSONObject jobj = new JSONObject(response);
                    // If the key is missing, optString returns "", which passes this check.
                    // optJSONArray then returns null and no entries are added.
                    if(!jobj.optString(cataTag).equals("none")) {
                        ArrayList<GoodsCata> datas = new ArrayList<GoodsCata>();
                        JSONArray	jarr = jobj.optJSONArray(cataTag);
                        for (int i = 0; jarr != null && i < jarr.length(); i++) {
                            JSONObject jtemp = jarr.optJSONObject(i);
                            GoodsCata vo = new GoodsCata(jtemp);
                            datas.add(vo);
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        msg.obj = datas;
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

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object.
	 * Construction must therefore happen on a thread with a Looper, and list changes then run on
	 * that thread.
	 */
	private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                ArrayList<GoodsCata> list = (ArrayList<GoodsCata>) msg.obj;
                // A null or empty list leaves the menu unchanged. Each 1001 message appends to the
                // list rather than replacing it.
                if(list != null && list.size() > 0) {
                    cataList.addAll(list);
                    cataAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
	};
	
	public void setOnCataSelectedListener(GoodsCataMenu.OnCataSelectedListener mListener){
		this.mListener = mListener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes cataList directly. This matches the rows shown because the adapter
		// wraps the same list.
		GoodsCata vo = cataList.get(position);
		parentView.setText(vo.getCataName());
		if(mListener != null){
			mListener.onCataSelected(vo);
		}
		cataPopupMenu.dismiss();
	}
}
