/*
 * Reads the stored draft list from the "draft" file in app storage and shows it through
 * DraftAdapter. From this screen the user can clear, delete one draft or open one. Each change
 * that keeps the file writes the whole allDrafts list back. Opening a draft removes it from the
 * store, passes it to LXUtil.seeDraft and closes the screen. REFRESH_DRAFT_COUNT is broadcast so
 * other screens can update their draft count.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Drafts;
import com.valleren.lxcenter.LXApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved drafts from the "draft" file, optionally filtered by appType. allDrafts holds every
 * stored draft and drafts holds the shown subset; entries are matched by reference when one is
 * removed from allDrafts.
 */
public class DraftBoxActivity extends Activity implements AdapterView.OnItemClickListener{
    
    private TopBar topBar;
    private Context context;
    private List<Drafts> drafts = new ArrayList<Drafts>();
    private List<Drafts> allDrafts;
    private ListView draftsListView;
    private DraftAdapter adapter;
    /**
     * Broadcast after clearing, after top-bar back and after opening a draft. A single
     * context-menu delete does not send it.
     */
    private static final String REFRESH_DRAFT_COUNT = "refresh_draft_count_1";
    private ImageView emptyListView;
    private int appType = 0; //0 不按类型筛选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_layout);
        context = this;
        appType = getIntent().getIntExtra("appType", 0);
        init();
    }

    private void init(){
        // If the file yields null, drafts stays empty. Clearing, deleting and opening all need a
        // listed draft, so none of them reach allDrafts in that case.
        allDrafts = (List<Drafts>)FileUtil.getFile(context.getFilesDir().getPath() + File.separator + "draft");
        if(allDrafts != null){
            // appType 0 or less means no filter; otherwise only drafts of that type are shown, but
            // allDrafts keeps all of them so saving writes back the full set.
            if(appType > 0){
                for(int i = 0; i< allDrafts.size(); i++){
                    if(appType == allDrafts.get(i).getAppType()){
                        drafts.add(allDrafts.get(i));
                    }
                }
            }else{
                drafts.addAll(allDrafts);
            }
        }
        
        topBar = (TopBar)findViewById(R.id.topbar);
        topBar.showConfig("草稿箱", true, false, true, false);
        topBar.setBackgroundImage(LXApplication.getInstance().getAppType());
        topBar.showButtonText("", "", "清空");
        topBar.setmListener(new TopBar.TopBarListener() {
            
            @Override
            public void onButton3Click(View btn) {
                // Clearing is offered only when at least one draft is shown. The dialog asks for
                // confirmation first.
                if(drafts != null && drafts.size() > 0){
                    final LXDialog lxd = new LXDialog(context, "提示", "是否清空草稿箱");
                    lxd.setClickListener(new LXDialog.ClickListener() {
                        
                        @Override
                        public void onBtn2Click() {
                            lxd.dismiss();
                        }
                        
                        @Override
                        public void onBtn1Click() {
                            // With a filter only the shown drafts are removed from allDrafts and the
                            // rest are saved; without one the whole file is deleted, but allDrafts is
                            // not cleared, so a later delete or open in this screen writes allDrafts
                            // back to the file.
                            if(appType > 0){
                                allDrafts.removeAll(drafts);
                                try {
                                    FileUtil.saveFile(getFilesDir().getPath() + File.separator, "draft", allDrafts);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                File file = new File(getFilesDir().getPath() + File.separator + "draft");
                                file.delete();
                            }
                            
                            // The list and counters are updated only after the file change above
                            // has been made.
                            sendBroadcast(new Intent(REFRESH_DRAFT_COUNT));
                            drafts.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    lxd.show();
                }
            }
            
            @Override
            public void onButton2Click(View btn) {
            }
            
            @Override
            public void onButton1Click(View btn) {
                // Notifies listeners before closing.
                sendBroadcast(new Intent(REFRESH_DRAFT_COUNT));
                finish();
            }
        });
        
        draftsListView = (ListView)findViewById(R.id.draftList);
        emptyListView = (ImageView)findViewById(R.id.emptyimgview);
        LXUtil.loadingView(emptyListView, false);
        draftsListView.setEmptyView(emptyListView);
        // The adapter reverses drafts in place. After this, drafts.get(i) is the draft shown in
        // row i.
        adapter = new DraftAdapter(drafts,this);
        draftsListView.setAdapter(adapter);
        draftsListView.setOnItemClickListener(this);
        draftsListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            	// The single menu entry has id 1, which onContextItemSelected handles.
            	menu.setHeaderTitle("操作");
                menu.add(0, 1, 1, "删除");
            }
        });
        
    }
    

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Subtracting the header count turns a list position into a drafts index. With no
            // headers, position 2 maps to drafts.get(2).
            Drafts selected = drafts.get(menuInfo.position - draftsListView.getHeaderViewsCount());
            for(int i = 0; i< allDrafts.size(); i++){
                // Reference comparison finds the same object in allDrafts, since drafts holds the same
                // instances.
                if(selected == allDrafts.get(i)){
                    allDrafts.remove(i);
                    break;
                }
            }
            // The draft is removed from the shown list only after allDrafts is updated. The full
            // allDrafts is then saved, so drafts of other types stay in the file.
            drafts.remove(selected);
            
            try {
                FileUtil.saveFile(getFilesDir().getPath() + File.separator, "draft", allDrafts);
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
        // Every menu item counts as handled, including ids other than 1.
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - draftsListView.getHeaderViewsCount();  //减去列表头部个数
        Drafts dr = drafts.get(index);
        // seeDraft gets the draft and its index in the shown list. The draft is then removed from
        // allDrafts and the file is rewritten, so it no longer appears in the box.
        LXUtil.seeDraft(context, dr, index);
        for(int i = 0; i< allDrafts.size(); i++){
            if(dr == allDrafts.get(i)){
                allDrafts.remove(i);
                break;
            }
        }
        
        try {
            FileUtil.saveFile(getFilesDir().getPath() + File.separator, "draft", allDrafts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(REFRESH_DRAFT_COUNT));
        // The screen closes after a draft is opened.
        finish();
    }

}
