/*
 * Builds list rows for saved drafts, newest first. Each row shows the draft's title, its content
 * and a formatted date. A photo icon is added when the draft has a file path.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Drafts;

import java.util.Collections;
import java.util.List;

public class DraftAdapter extends BaseAdapter{

    private List<Drafts> draftList;
    private Context context;
    public DraftAdapter(List<Drafts> drafts,Context context){
        // Reverses the caller's list in place and keeps that same list, so the caller sees the new
        // order too. DraftBoxActivity relies on this: its drafts indices match the row positions.
        Collections.reverse(drafts);
        draftList = drafts;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return draftList.size();
    }

    @Override
    public Object getItem(int position) {
        return draftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentGroup) {
        
        // A fresh row is inflated on every call and convertView is not reused.
        View row = LayoutInflater.from(context).inflate(R.layout.draftbox_item_layout, null);
        
        TextView draftContent = (TextView)row.findViewById(R.id.draftContent);
        TextView draftTitle = (TextView)row.findViewById(R.id.draft_title);
        String content = draftList.get(position).getContent();
      
        draftContent.setTextColor(context.getResources().getColor(R.color.gray));
        String title = draftList.get(position).getTitle();
        
        TextView draftDate = (TextView)row.findViewById(R.id.draftDate);
        // A non-empty file path adds the photo icon to the date text. If the draft has no text,
        // "（含图片）" is shown in its place.
        if(StrUtil.isNotEmpty(draftList.get(position).getFilePath())){
            Drawable drawable= context.getResources().getDrawable(R.drawable.photoicon);  
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
            draftDate.setCompoundDrawables(drawable, null, null, null);
            if(StrUtil.isEmpty(content))
              content = "（含图片）";
               
        }
        
        draftTitle.setText(title);
        draftContent.setText(content);
        draftDate.setText(DateUtil.parseDate(draftList.get(position).getDate()));
        return row;
    }

}
