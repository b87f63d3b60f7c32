/*
 * List adapter for articles that uses one of two row layouts, chosen once by articleType. Type 4
 * rows show a title, a creation date and an image; every other type shows only the title. Because
 * the type is fixed for each adapter, every recycled row carries a ViewHolder of the matching
 * shape.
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
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Article;

import java.util.ArrayList;
import java.util.Date;

/**
 * 资讯适配器
 */
public class ArticleAdapter extends BaseAdapter {
	private ArrayList<Article> myData;
	private LayoutInflater mInflater;

	private int articleType;

	public ArticleAdapter(Context context, ArrayList<Article> data,
			int articleType) {
		myData = data;
		mInflater = LayoutInflater.from(context);
		this.articleType = articleType;
	}

	/**
	 * Only the list reference is swapped; the list refreshes once notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<Article> data) {
		myData = data;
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
	public long getItemId(int position) {
		return position;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (articleType == 4) {
				convertView = mInflater.inflate(
						R.layout.ind_artile_list_item_for_bite, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageDetail);
			} else {
				convertView = mInflater.inflate(R.layout.ind_index_article_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = myData.get(position);
		holder.title.setText(article.getTitle());
		if (articleType == 4) {
			String time = "";
			try {
				// createTime is turned into text and parsed with the Date(String) constructor,
				// then formatted as year.month.day. If parsing or formatting throws, the stack
				// trace is printed and the time stays empty.
				time = DateUtil.formatDate(
						new Date( article.getCreateTime() + ""),
						"yyyy.MM.dd");
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.time.setText("" + time);
			// The image URL goes through StrUtil.formatUrlHasHttp and is loaded with the
			// application's shared display options.
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(article.getImgPath()),
					holder.image, IndustryApplication.getInstance().getOptions());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		/**
		 * Filled only for type 4 rows; null in title-only rows.
		 */
		TextView time;
		ImageView image;
	}
}
