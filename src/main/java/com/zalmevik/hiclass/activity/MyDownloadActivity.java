/*
 * Lists locally stored download tasks grouped by subscriber, and lets the user delete one group or
 * several checked groups, each after confirming in a DownloadTaskDeleteDialog. onCreate builds the
 * adapter around mDownloadSortList. Every refresh or removal then changes that same list and calls
 * notifyDataSetChanged. initData runs on each onResume and rebuilds the groups from
 * DownloadVideoUtil.getAllTask, so returning to the page picks up changes. The adapter's check
 * map, keyed by row position, drives the delete-count label and batch deletion.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MyDownloadAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.view.DownloadTaskDeleteDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends BaseCompatActivity implements View.OnClickListener{
    private ListView mDownloadList;
    private LinearLayout mDownloadEmpty;
    private ImageView mBack;
    private TextView mEdit;
    private LinearLayout mBatchOperation;
    private TextView mAllChoice;
    private TextView mBatchDelete;
    private boolean mIsEdit = false;
    private boolean mIsAllChoice = false;
    /**
     * Each inner list is one displayed row; a row holding more than one task gets the multi-item
     * delete message.
     */
    private List<List<DownloadTask>> mDownloadSortList = new ArrayList<>();
    private MyDownloadAdapter mMyDownloadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        mBack = findViewById(R.id.iv_page_back);
        mEdit = findViewById(R.id.tv_download_edit);
        mDownloadEmpty = findViewById(R.id.ll_download_empty);
        mBatchOperation = findViewById(R.id.ll_batch_operation);
        mAllChoice = findViewById(R.id.tv_all_choice);
        mBatchDelete = findViewById(R.id.tv_batch_delete);
        mBatchDelete.setText(getResources().getString(R.string.delete_note,0));
        mDownloadList = findViewById(R.id.lv_download_list);
        // The adapter holds this list instance, so mDownloadSortList is only cleared and refilled,
        // never reassigned.
        mMyDownloadAdapter = new MyDownloadAdapter(this,
                R.layout.item_swipe_download_my_list,
                mDownloadSortList);
        mDownloadList.setAdapter(mMyDownloadAdapter);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mAllChoice.setOnClickListener(this);
        mBatchDelete.setOnClickListener(this);
        // The position is fixed when delete is tapped; confirming deletes every task in that
        // group, then removes the row.
        mMyDownloadAdapter.setDeteteListener((position)->{
                List<DownloadTask> list = mDownloadSortList.get(position);
                String message = "";
                // A one-task row names the task in the prompt, while a larger group shows its task
                // count instead.
                if(list.size() == 1){
                    String title = list.get(0).getAppName();
                     message = getResources().getString(R.string.knowledge_download_delet,title);
                }else{
                     message = getResources().getString(R.string.coures_download_delete,list.size());
                }
                DownloadTaskDeleteDialog deleteDialog = new DownloadTaskDeleteDialog(this,message,(dialog)->{
                    for (int i = 0; i < list.size(); i++) {
                        DownloadVideoUtil.deleteDownloadTask(list.get(i));
                    }
                    mDownloadSortList.remove(position);
                    mMyDownloadAdapter.notifyDataSetChanged();
                    if(mDownloadSortList.size() == 0){
                        mDownloadEmpty.setVisibility(View.VISIBLE);
                        mEdit.setVisibility(View.INVISIBLE);
                        mBatchOperation.setVisibility(View.GONE);
                    }
                });
                deleteDialog.show();
        });
        mMyDownloadAdapter.setCheckListener(new MyDownloadAdapter.CheckClickListener() {
            @Override
            public void onCheckChanged() {
                // Counts true entries in the adapter's check map to update the delete label.
                int check = 0;
                for(Boolean value : mMyDownloadAdapter.getMap().values()){
                    if(value) {
                        check ++;
                    }
                }
                mBatchDelete.setText(getResources().getString(R.string.delete_note,check));
            }

            @Override
            public void onAllChecked(boolean checked) {
                // The adapter reports whether every row is checked, keeping the flag and label in
                // step with taps on single rows.
                mIsAllChoice = checked;
                if(mIsAllChoice){
                    mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                }else{
                    mAllChoice.setText(getResources().getString(R.string.all_choose));
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and on every return, so the list is rebuilt each
        // time.
        initData();
    }

    private void initData() {
        List<DownloadTask> allTask = DownloadVideoUtil.getAllTask();
        // Clearing here removes stale rows left from an earlier visit when no tasks remain.
        if(allTask.size() == 0){
            mDownloadEmpty.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.INVISIBLE);
            mDownloadSortList.clear();
            mMyDownloadAdapter.notifyDataSetChanged();
            return;
        }
        mDownloadSortList.clear();
        Map<Long,List<DownloadTask>> taskMap = new HashMap<>();
        // Tasks without a subscriber each get their own group under a negative key
        long index = 0;
        // E.g. A(sub 0), B(sub 7), C(sub 7), D(sub 0) gives keys 0:[A], 7:[B,C], -1:[D].
        for (DownloadTask task : allTask) {
            if(task.getSubscriberId() == 0){
                List<DownloadTask> downloadTasks = new ArrayList<>();
                downloadTasks.add(task);
                // Post-decrement, so subscriber-less keys run 0, -1, -2 and so on.
                taskMap.put(index--,downloadTasks);
            }else{
                if(taskMap.containsKey(task.getSubscriberId())){
                    taskMap.get(task.getSubscriberId()).add(task);
                }else{
                    List<DownloadTask> downloadTasks = new ArrayList<>();
                    downloadTasks.add(task);
                    taskMap.put(task.getSubscriberId(),downloadTasks);
                }
            }

        }
        // Two passes put single-task rows first and multi-task groups after them; order within
        // each pass follows HashMap key iteration, which is not sorted.
        List<List<DownloadTask>> downloadRepeatList = new ArrayList<>();
        for(long key : taskMap.keySet()){
            List<DownloadTask> downloadTasks = taskMap.get(key);
            if(downloadTasks.size() == 1){
                mDownloadSortList.add(downloadTasks);
            }else{
                downloadRepeatList.add(downloadTasks);
            }
        }
        if(downloadRepeatList.size() != 0){
            for (List<DownloadTask> list : downloadRepeatList) {
                mDownloadSortList.add(list);
            }
        }
        // An empty result here hides edit with GONE, while the early-return branch uses INVISIBLE.
        mEdit.setVisibility(mDownloadSortList.size() != 0 ? View.VISIBLE : View.GONE);
        mMyDownloadAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mBack)){
            finish();
        }else if(v.equals(mEdit)){
            mIsEdit = !mIsEdit;
            if(mIsEdit){
                mEdit.setText(getResources().getString(R.string.cancel_edit));
                mBatchOperation.setVisibility(View.VISIBLE);
            }else{
                mEdit.setText(getResources().getString(R.string.edit_page));
                // INVISIBLE keeps the bar's space in the layout, unlike the GONE used when the
                // list empties.
                mBatchOperation.setVisibility(View.INVISIBLE);
            }
            mMyDownloadAdapter.isListEdit(mIsEdit);
            mMyDownloadAdapter.notifyDataSetChanged();
        }else if(v.equals(mAllChoice)){
            mIsAllChoice = !mIsAllChoice;
            if(mIsAllChoice){
                mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                mMyDownloadAdapter.initCheck(true);
            }else{
                mAllChoice.setText(getResources().getString(R.string.all_choose));
                mMyDownloadAdapter.initCheck(false);
            }
            mMyDownloadAdapter.notifyDataSetChanged();
        }else if(v.equals(mBatchDelete)){
            // This is the adapter's own map, so removals in the dialog callback change the
            // adapter's check state directly.
            Map<Integer,Boolean> map = mMyDownloadAdapter.getMap();
            int selectCount = 0;
            for(Boolean value : map.values()){
                if(value) {
                    selectCount ++;
                }
            }
            // With nothing checked no dialog is shown.
            if(selectCount > 0) {
                String message = getResources().getString(R.string.all_download_delete,selectCount);
                DownloadTaskDeleteDialog deleteDialog = new DownloadTaskDeleteDialog(this,message,(dialog)->{
                    // Walk backwards so removals don't shift the remaining positions
                    for (int i = mDownloadSortList.size()-1 ;i>=0 ; i--) {
                        // E.g. 4 rows with 1 and 3 checked: i=3 is removed first, then i=1,
                        // leaving old rows 0 and 2 at positions 0 and 1.
                        if(map.get(i) != null && map.get(i)) {
                            List<DownloadTask> list = mDownloadSortList.get(i);
                            for (int j = 0; j < list.size(); j++) {
                                DownloadVideoUtil.deleteDownloadTask(list.get(j));
                            }
                            mDownloadSortList.remove(i);
                            // Drops the check entry of the removed position so it no longer counts
                            // as selected.
                            map.remove(i);
                        }
                    }
                    mMyDownloadAdapter.notifyDataSetChanged();
                    // Emptying the list hides edit and the batch bar and shows the empty view, as
                    // single delete does.
                    if(mDownloadSortList.size() == 0){
                        mDownloadEmpty.setVisibility(View.VISIBLE);
                        mEdit.setVisibility(View.INVISIBLE);
                        mBatchOperation.setVisibility(View.GONE);
                    }
                });
                deleteDialog.show();
            }

        }
    }


}
