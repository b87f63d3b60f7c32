/*
 * Lets the user pick an education level from a fixed list and returns its key to the caller. The
 * adapter reads labels from the static map by index. A row click maps the position back to a key
 * with keyAt, puts it in the "education" int extra with RESULT_OK, and finishes.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.util.ViewHolder;
import com.valleren.industry1850.widget.MyTopBar;

public class EducationActivity extends BaseActivity {
    /**
     * Keys 0 to 5 map to labels; SparseArray keeps its keys sorted, so here each index equals its
     * key. It is public and static, so other screens can turn a returned key back into a label.
     */
    public static SparseArray<String> sEducationMap = new SparseArray<String>();

    static {
        sEducationMap.put(0, "不限");
        sEducationMap.put(1, "高中/中专");
        sEducationMap.put(2, "大专");
        sEducationMap.put(3, "本科");
        sEducationMap.put(4, "硕士");
        sEducationMap.put(5, "博士");
    }

    private MyTopBar topBar;
    private ListView listView;
    private BaseAdapter mAdapter;

    @Override
    protected void init() {
        super.init();
        mAdapter = new EducationAdapter();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_education_activity;
    }

    @Override
    protected void initPageView() {
        listView = (ListView) findViewById(R.id.list);
        topBar = (MyTopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initPageViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Row positions follow the sorted key order, so tapping position 3 returns key 3.
                intent.putExtra("education", sEducationMap.keyAt(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The right button finishes without calling setResult, so the caller gets the default
        // cancelled result.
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
    protected void process(Bundle savedInstanceState) {
        listView.setAdapter(mAdapter);
    }

    private class EducationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sEducationMap.size();
        }

        @Override
        public String getItem(int position) {
            return sEducationMap.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the address row layout, and getView hides its indicator for every row.
                convertView = LayoutInflater.from(context).inflate(R.layout.ind_address_item, parent, false);
            }
            TextView title = ViewHolder.get(convertView, R.id.title);
            ImageView indicator = ViewHolder.get(convertView, R.id.indicator);
            title.setText(getItem(position));
            indicator.setVisibility(View.GONE);
            return convertView;
        }
    }
}
