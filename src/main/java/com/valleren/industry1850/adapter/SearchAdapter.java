/*
 * Binds a mixed list of search results into rows of one shared item layout, choosing the title,
 * detail, price and image by the runtime type of each item. Goods and BuyInfo rows show a price
 * and a loaded picture. Article and Exhibition rows hide both. EnterMember rows hide the price but
 * load a logo. Rows are recycled through a ViewHolder stored as the view tag, so any branch that
 * changes a visibility flag leaves it for the next item bound to that row. getCount caps the
 * visible rows at a page size that callers can raise through setCount.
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
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.model.Exhibition;
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Object> myData;
	/**
	 * Page size given at construction. getCount returns the real list size only when the list is
	 * shorter than this.
	 */
	private int rowNum;
	/**
	 * Number of rows shown once the list holds at least rowNum items. It starts equal to rowNum
	 * and changes only through setCount.
	 */
	private int count;
	private ImageLoader imageLoader=ImageLoader.getInstance();

	public SearchAdapter(Context mContext, ArrayList<Object> myData, int rowNum) {
		this.myData = myData;
		mInflater = LayoutInflater.from(mContext);
		this.rowNum = rowNum;
		this.count = rowNum;
	}

	public int getCount() {
		// Example: rowNum 10 with 25 items gives 10 rows, and after setCount(20) gives 20. A list
		// of 5 items gives 5 whatever count holds.
		if (myData.size() < rowNum) {
			return myData.size();
		}
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only swaps the list reference. getCount and getView read the new list the next time the list
	 * view calls them.
	 */
	public void setData(ArrayList<Object> myData) {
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
			layout = mInflater.inflate(R.layout.ind_common_list_item, null);
			holder = new ViewHolder();
			holder.imageDetail = (ImageView) layout.findViewById(R.id.imageDetail);

			holder.title = (TextView) layout.findViewById(R.id.title);
			holder.price = (TextView) layout.findViewById(R.id.price);
			holder.textDetail = (TextView) layout.findViewById(R.id.textDetail);
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}
		Object obj = myData.get(position);
		// Each text starts empty, so a field that a branch does not fill shows blank, and an
		// object of none of the five types gets an empty title and detail.
		String price = "";
		String title = "";
		String imgUrl = "";
		String detail = "";
		holder.imageDetail.setVisibility(View.VISIBLE);
		if (obj instanceof Goods) {// 商品
			Goods goods = (Goods) obj;

			price = goods.getGoodsPrice();
			imgUrl = StrUtil.formatUrlHasHttp(StrUtil.SplitCommaStr(goods.getGoodsImg(), 0));
			detail = goods.getGoodsDescStr();
			// Goods of type 2 take their title from the subject; every other type uses the goods
			// name.
			if(goods.getType()==2){
				title = goods.getSubject();
			}else{
				title = goods.getGoodsName();
			}
			holder.price.setVisibility(View.VISIBLE);
			// All picture loads share the display options held by IndustryApplication.
			imageLoader.displayImage(imgUrl, holder.imageDetail,
					IndustryApplication.getInstance().getOptions());
		} else if (obj instanceof BuyInfo) {// 买
			BuyInfo buyInfo = (BuyInfo) obj;
			price = buyInfo.getGoodsPrice();
			imgUrl = StrUtil.formatUrlHasHttp(buyInfo.getImagePath());
			title = buyInfo.getSubject();
			detail = buyInfo.getGoodsDescStr();
			holder.price.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgUrl, holder.imageDetail,
					IndustryApplication.getInstance().getOptions());
		}else if(obj instanceof Article){//文章
			// Article and Exhibition hide the image; every row first sets it back to VISIBLE
			// above, so a recycled row does not keep a hidden image.
			holder.price.setVisibility(View.GONE);
			Article article = (Article)obj;
			// When the brief is empty the title is shown again as the detail, so the detail line
			// is never left blank for an article that has a title.
			detail = StrUtil.isEmpty(article.getBrief()) ? article.getTitle():article.getBrief();
			title = article.getTitle();
			holder.imageDetail.setVisibility(View.GONE);
		}else if(obj instanceof Exhibition){//展会
			holder.price.setVisibility(View.GONE);
			Exhibition exhibition = (Exhibition)obj;
			title = exhibition.getExName();
			detail = exhibition.getDetail();
			holder.imageDetail.setVisibility(View.GONE);
		}else if(obj instanceof EnterMember){//会员
			holder.price.setVisibility(View.GONE);
			EnterMember em = (EnterMember)obj;
			title = em.getName();
			detail = em.getDes();
			imgUrl = StrUtil.formatUrlHasHttp(em.getLogo());
			imageLoader.displayImage(imgUrl, holder.imageDetail,
					IndustryApplication.getInstance().getOptions());
		}

		// 控件的显示效果
		holder.title.setText(title);// 产品名
		// The price text is set for every row, including rows whose price view was hidden above.
		// When no branch supplied a price it reads "￥" alone.
		holder.price.setText("￥" + price);// 产品价钱
		holder.textDetail.setText(detail);
		return layout;
	}

	private static class ViewHolder {
		public ImageView imageDetail;
		public TextView title;
		public TextView price;
		public TextView textDetail;
	}
}
