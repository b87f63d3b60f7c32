/*
 * Shows a popup list of two fixed sort labels anchored to a TextView. Picking one copies that
 * label into the TextView, reports the picked index to an optional listener as a decimal string,
 * and closes the popup. The constructor fills the label list before building the popup, because
 * the adapter is given that list when the popup is set up.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valleren.framework.widget.PopupMenu;
import com.valleren.industry1850.adapter.SimpleListAdapter;

import java.util.ArrayList;

public class SortMenu implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<String> sortList = new ArrayList<String>();
    private PopupMenu sortPopupMenu;

    private View bgView;
    private TextView parentView;

    private OnSortSelectedListener mListener;

    /**
     * Receives the clicked index as text, e.g. "0" for the first label and "1" for the second.
     */
    public interface OnSortSelectedListener {
        public void onSortSelected(String position);
    }

    public SortMenu(Context context, TextView parentView, View bgView) {
        this.mContext = context;
        this.parentView = parentView;
        this.bgView = bgView;
        initData();
        initView();

    }

    private void initData() {
        sortList.add("时间排序");
        sortList.add("点击排序");
    }

    private void initView() {
        sortPopupMenu = new PopupMenu(mContext, parentView);

        // Registers this object as the popup's item-click handler, which is how onItemClick gets
        // called.
        sortPopupMenu.create(PopupMenu.RIGHT_STYLE, this);

        sortPopupMenu.setAdapter(new SimpleListAdapter(sortList, mContext));

        sortPopupMenu.setBackgroundView(bgView);
    }

    public void show() {
        sortPopupMenu.show();
    }

    public void dismiss() {
        sortPopupMenu.dismiss();
    }

    public void setOnSortSelectedListener(OnSortSelectedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        parentView.setText(sortList.get(position));
        if (mListener != null) {
            // Concatenating with the empty string turns the int position, e.g. 1, into the string
            // "1".
            mListener.onSortSelected(position + "");
        }
        sortPopupMenu.dismiss();
    }

}
