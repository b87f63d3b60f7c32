/*
 * List adapter for GoodsOrMember entries that shows a title, a description and an optional image,
 * with the fields chosen by getShowType. getItem always returns null and getItemId always returns
 * 0, so entries cannot be read back through the adapter and callers must use their own list by
 * position.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.GoodsOrMember;

import java.util.ArrayList;

/**
 * 品牌事业亭-服务列表适配器
 */
public class BrandListAdapter extends BaseAdapter {

	private ArrayList<GoodsOrMember> myData;
	private LayoutInflater inflater;
	
	public BrandListAdapter(ArrayList<GoodsOrMember> data,Context context){
		myData=data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			convertView =inflater.inflate(R.layout.ind_brand_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageDetail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.describe = (TextView) convertView.findViewById(R.id.describe);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsOrMember goodsOrMember = myData.get(position);
		// Show type "0" (merchant or qualification) uses name, des and logo; any other value is
		// treated as a product. Image visibility is set in both branches because a recycled row
		// may come from the other kind.
		if(goodsOrMember.getShowType().equals("0")){
			//商家,资质
			holder.title.setText(goodsOrMember.getName());
			holder.describe.setText(goodsOrMember.getDes());
			// The logo is still loaded into the image view, which stays hidden while the row shows
			// a merchant.
			holder.imageView.setVisibility(View.GONE);
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(goodsOrMember.getLogo()), holder.imageView, IndustryApplication.getInstance().getOptions());
		}else{
			//产品
			holder.title.setText(goodsOrMember.getGoodsName());
			holder.describe.setText(goodsOrMember.getGoodsBrief());
			// Only the entry that StrUtil.SplitCommaStr returns for index 0 of goodsImg is shown.
			String goodsImg = StrUtil.SplitCommaStr(goodsOrMember.getGoodsImg(), 0);
			String tempurl = StrUtil.formatUrlHasHttp(goodsImg);
			holder.imageView.setVisibility(View.VISIBLE);
			
			imageLoader.displayImage(tempurl, holder.imageView, IndustryApplication.getInstance().getOptions());
		}
		
		return convertView;
	}
	private static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView describe;
	}
}
