/*
 * List adapter in which each row holds one or two albums side by side, each with a cover image, a
 * name and a photo count. Tapping a cell opens PhotoWaterFall2 for that album, passing its name as
 * "modularName" and its id as "albumID". Rows come from the constructor or setData, and setCount
 * can change how many rows are shown. Cover height is computed once in the constructor and applied
 * when a row is first inflated.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.PhotoWaterFall2;
import com.valleren.industry1850.model.Album;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

/**
 * 图片列表适配器
 */
public class AlbumGridAdapter extends BaseAdapter{
	private ArrayList<ArrayList<Album>> myData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * rowNum is both the threshold used by getCount and the starting value of count, which
	 * setCount replaces.
	 */
	private int rowNum;
	//显示的行数
	private int count;
	private int height = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cover height uses integer math: half the screen width minus 45 dp, divided by 7, then times
	 * 6. For example, a 1080 px width with 45 dp at 135 px gives (540-135)/7 = 57, and 57 times 6
	 * = 342 px.
	 */
	public AlbumGridAdapter(Context context,ArrayList<ArrayList<Album>> data,int wh,int rowNum){
		this.context =context;
		myData = data;
		mInflater = LayoutInflater.from(context);
		this.rowNum = rowNum;
		count = rowNum;
		//（屏幕-margin）/2*高宽比
		height= (CommonUtil.getWidthPx(context)/2-CommonUtil.dip2px(context, 45))/7*6;
	}
	/**
	 * 设置需要显示的行数
	 * 
	 * 
	 * @param count
	 */
	public void setCount(int count){
		this.count = count;
	}
	
	public void setData(ArrayList<ArrayList<Album>> data){
		myData = data;
	}
	@Override
	public int getCount(){
		// If there are fewer rows than rowNum, all rows are shown; otherwise the current count is
		// used. For example, rowNum 3 with 10 rows shows 3 rows until setCount(6) raises it to 6.
		return   myData.size()<rowNum?myData.size():count;
	}

	@Override
	public Object getItem(int position){
		return myData.get(position);
	}

	@Override
	public long getItemId(int position)	 {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_grid_album_item, null);
			holder = new ViewHolder();
			holder.imageDetail=(ImageView) convertView.findViewById(R.id.photo);
			holder.imageDetail1=(ImageView) convertView.findViewById(R.id.photo1);
			holder.title = (TextView)convertView.findViewById(R.id.album_name);
			holder.title1 = (TextView)convertView.findViewById(R.id.album_name1);
			holder.linear1 = (LinearLayout)convertView.findViewById(R.id.linear1);
			holder.linear=(LinearLayout) convertView.findViewById(R.id.linear);
			// Both covers share one params object with the fixed height. It is set only on
			// inflation, and recycled rows keep it.
			LinearLayout.LayoutParams paramsimage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			holder.imageDetail.setLayoutParams(paramsimage);
			holder.imageDetail1.setLayoutParams(paramsimage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ArrayList<Album> albums = myData.get(position);
		// Listeners are rebound on every call so they capture the albums of the row being shown,
		// not the albums the recycled view last held.
		holder.linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("modularName", albums.get(0).getAlbumName());
				bundle.putString("albumID", albums.get(0).getId()+"");
				Intent intent =new Intent(AlbumGridAdapter.this.context,PhotoWaterFall2.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.linear1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("modularName", albums.get(1).getAlbumName());
				bundle.putString("albumID", albums.get(1).getId()+"");
				Intent intent =new Intent(AlbumGridAdapter.this.context,PhotoWaterFall2.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// With a single album the right cell is made INVISIBLE rather than GONE. It still takes
		// its space, so the left album keeps half the width, and it receives no taps.
		if(albums.size()<2){
			holder.linear1.setVisibility(View.INVISIBLE);
			holder.title.setText(albums.get(0).getAlbumName()+"("+albums.get(0).getPhotoCount()+")");
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(albums.get(0).getaPhotoUrl()), holder.imageDetail, IndustryApplication.getInstance().getOptions());
		}else{
			holder.linear1.setVisibility(View.VISIBLE);
			holder.title.setText(albums.get(0).getAlbumName()+"("+albums.get(0).getPhotoCount()+")");
			holder.title1.setText(albums.get(1).getAlbumName()+"("+albums.get(1).getPhotoCount()+")");
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(albums.get(0).getaPhotoUrl()), holder.imageDetail, IndustryApplication.getInstance().getOptions());
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(albums.get(1).getaPhotoUrl()), holder.imageDetail1, IndustryApplication.getInstance().getOptions());
		}
		
		return convertView;
	}
	
	
	private static class ViewHolder {
		LinearLayout linear;
		LinearLayout linear1;
		ImageView imageDetail;
		ImageView imageDetail1;
		TextView title;
		TextView title1;
	}
	
	
}
