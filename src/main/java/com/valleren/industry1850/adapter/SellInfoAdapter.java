/*
 * Binds a list of Goods into sale-listing rows that show the first product image, the business
 * name, the price, a description and a title. The title is built as a spannable so that headline
 * goods get a leading icon, drawn from one ImageSpan created in the constructor. Rows are recycled
 * through a ViewHolder kept in the view tag. Price visibility is reset on each bind from the
 * item's price-show flag. getCount caps the rows at a page size that setCount can raise.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

public class SellInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One span instance is reused for the headline marker of every row.
	 */
	private ImageSpan topSpan;
	private LayoutInflater mInflater;
	private ArrayList<Goods> myData;
	private int rowNum;
	private int count;
	protected ImageLoader imageLoader=ImageLoader.getInstance();

	public SellInfoAdapter(Context mContext, ArrayList<Goods> myData, int rowNum) {
		this.context = mContext;
		this.myData = myData;
		mInflater = LayoutInflater.from(mContext);
		this.rowNum = rowNum;
		this.count = rowNum;
		topSpan = new ImageSpan(mContext, R.drawable.ic_list_top);
	}

	/**
	 * Example: rowNum 10 with 3 items gives 3. With 30 items it gives count, which stays 10 until
	 * setCount changes it.
	 */
	public int getCount() {
		if (myData.size() < rowNum) {
			return myData.size();
		}
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only replaces the reference. Rows follow the new list the next time the list view asks the
	 * adapter.
	 */
	public void setData(ArrayList<Goods> myData) {
		this.myData = myData;
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 获取数据
	@Override
	public View getView(int position, View layout, ViewGroup parent) {

		ViewHolder holder = null;
		if (layout == null) {
			layout = mInflater.inflate(R.layout.ind_buyinfo_list_item, null);
			holder = new ViewHolder();
			holder.imageDetail = (ImageView) layout.findViewById(R.id.imageDetail);
			holder.companyName = (TextView) layout.findViewById(R.id.shopname);
			holder.price = (TextView) layout.findViewById(R.id.price);
			holder.buySellName = (TextView) layout.findViewById(R.id.title);
			holder.textDetail = (TextView) layout.findViewById(R.id.textDetail);
			holder.content = (TextView) layout.findViewById(R.id.content);
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}
		Goods goods = myData.get(position);
		//获取商品图片
		String img = goods.getGoodsImg();
		
		goods.getGoodsName();
		
		//显示定价或者是详细说明
		String content="";
		String price = goods.getGoodsPrice();
		content=goods.getGoodsDescStr();
		
		String businessName = goods.getBusinessName();
		
		//查询图片并选择第一张图片加载
		String thumUrl = "";
		if (!StrUtil.isEmpty(img)) {
			thumUrl = StrUtil.SplitCommaStr(img, 0);
		} else {
			thumUrl = StrUtil.SplitCommaStr(goods.getGoodsImg(), 0);
		}
		// Only the first comma-separated entry is loaded, after it passes through
		// StrUtil.formatUrlHasHttp.
		thumUrl = StrUtil.formatUrlHasHttp(thumUrl);
		imageLoader.displayImage(thumUrl, holder.imageDetail,
				IndustryApplication.getInstance().getOptions());
		// 控件的显示效果
		holder.companyName.setText(businessName);// 企业名称
		holder.price.setText("￥ "+price);// 产品价钱
		
		holder.buySellName.setText(getTitleString(goods));// 产品名
		holder.content.setText(content);
		
		// Both branches set the visibility, so a recycled row that hid its price shows it again
		// when the flag is anything other than 0.
		if(goods.getIspriceShow() == 0){
			//如果不显示的话：
			holder.price.setVisibility(View.GONE);
		}else{
			//如果显示的话：
			holder.price.setVisibility(View.VISIBLE);
		}

		return layout;
	}
	/**
	 * For a headline item (top equal to 1), a placeholder "*" is appended and topSpan covers just
	 * that one character, so the icon is drawn in its place before the name. Example: the name
	 * "Pump" with top 1 gives "*Pump" with the span over index 0 to 1. Any other top value gives
	 * plain "Pump".
	 */
	private CharSequence getTitleString(Goods goods){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		if(goods.getTop()==1){//头条
			stringBuilder.append("*");
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the goods name, appended next, from joining the icon
			// span.
			stringBuilder.setSpan(topSpan, stringBuilder.length()-1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		stringBuilder.append(goods.getGoodsName());
		return stringBuilder;
	}
	private static class ViewHolder {
		public ImageView imageDetail;
		public TextView companyName;
		public TextView price;
		public TextView textDetail;
		public TextView buySellName;
		public TextView content;
	}
}
