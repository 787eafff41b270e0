/*
 * Lists the download tasks whose subscriber id equals the long extra passed under
 * COURSE_KNOWLEDGE_LIST, and lets the user delete them one at a time or in batches. onCreate
 * filters DownloadVideoUtil.getAllTask() into mDownloadTaskList, hands that list to a
 * CoursesDownloadAdapter and wires up the adapter's delete and check callbacks. The edit button
 * toggles the adapter's edit mode and shows the batch bar. Select-all and batch delete work
 * through the adapter's position-to-Boolean check map. Each deletion removes the task through
 * DownloadVideoUtil before dropping it from the list, and the empty view takes over once the list
 * is empty.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CoursesDownloadAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.view.DownloadTaskDeleteDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoursesDownloadActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mEdit, mAllChoice, mBatchDelete, mCourseTitle;
    private ListView mCoursesList;
    private LinearLayout mDownloadEmpty, mBatchOperation;
    private List<DownloadTask> mDownloadTaskList = new ArrayList<>();

    /**
     * mIsEdit drives the edit button label and the batch bar. mIsAllChoice decides what the next
     * select-all tap does, and the adapter's onAllChecked callback also sets it.
     */
    private boolean mIsEdit = false, mIsAllChoice = false;

    /**
     * Despite its name, this key carries a long subscriber id that filters the task list.
     */
    public static final String COURSE_KNOWLEDGE_LIST = "courseId";

    private CoursesDownloadAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_dowmload);

        mBack = findViewById(R.id.iv_page_back);
        mEdit = findViewById(R.id.tv_download_edit);
        mDownloadEmpty = findViewById(R.id.ll_download_empty);
        mBatchOperation = findViewById(R.id.ll_batch_operation);
        mAllChoice = findViewById(R.id.tv_all_choice);
        mBatchDelete = findViewById(R.id.tv_batch_delete);
        mBatchDelete.setText(getResources().getString(R.string.delete_note, 0));
        mCourseTitle = findViewById(R.id.tv_page_title);

        // With no extras or no such key, subId stays 0, so only tasks whose subscriber id is 0 are
        // listed.
        long subId = 0;
        Bundle intent = getIntent().getExtras();
        if (null != intent) {
            subId = intent.getLong(COURSE_KNOWLEDGE_LIST);
        }
        List<DownloadTask> downloadAllList = DownloadVideoUtil.getAllTask();
        int i=0;
        for(i=0; i<downloadAllList.size(); i++){
            if(downloadAllList.get(i).getSubscriberId()==subId){
                mDownloadTaskList.add(downloadAllList.get(i));
            }
        }
        if (null != mDownloadTaskList) {
            mCoursesList = findViewById(R.id.lv_download_list);
            mAdapter = new CoursesDownloadAdapter(this, R.layout.item_swipe_download_course_list, mDownloadTaskList);
            mCoursesList.setAdapter(mAdapter);
            if (!mDownloadTaskList.isEmpty()) {
                // The page title is taken from the first task's getIconCachePath value.
                mCourseTitle.setText(mDownloadTaskList.get(0).getIconCachePath());
            }
            // An empty list hides the edit button and shows the empty view instead.
            mEdit.setVisibility(mDownloadTaskList.size() == 0 ? View.GONE : View.VISIBLE);
            mDownloadEmpty.setVisibility(mDownloadTaskList.size() == 0 ? View.VISIBLE : View.GONE);
        }
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mAllChoice.setOnClickListener(this);
        mBatchDelete.setOnClickListener(this);

        mAdapter.setDeteteListener(position -> {
            // The dialog text uses the first task's app name, whichever row was swiped.
            String courseName=mDownloadTaskList!=null?mDownloadTaskList.get(0).getAppName():"";
            String content=getResources().getString(R.string.knowledge_download_delet,courseName);
            DownloadTaskDeleteDialog deleteDialog=new DownloadTaskDeleteDialog(CoursesDownloadActivity.this,content, v -> {
                // The task is deleted through DownloadVideoUtil before it leaves the list, because
                // position indexes the list as it was when the dialog opened.
                DownloadVideoUtil.deleteDownloadTask(mDownloadTaskList.get(position));
                mDownloadTaskList.remove(position);
                mAdapter.notifyDataSetChanged();
                if (mDownloadTaskList.size() == 0) {
                    mDownloadEmpty.setVisibility(View.VISIBLE);
                    // Here the edit button becomes INVISIBLE and keeps its space, whereas onCreate
                    // uses GONE for an empty list.
                    mEdit.setVisibility(View.INVISIBLE);
                    mBatchOperation.setVisibility(View.GONE);
                }
            });
            deleteDialog.show();
        });

        mAdapter.setCheckListener(new CoursesDownloadAdapter.CheckClickListener() {
            @Override
            public void onCheckChanged() {
               int  checkCount=0;
                // Counts the true entries in the adapter's check map for the delete button label;
                // for example, {0:true, 1:false, 2:true} gives 2.
                for(Boolean item:mAdapter.getMap().values()){
                    if(item){
                        checkCount++;
                    }
                }
                mBatchDelete.setText(getResources().getString(R.string.delete_note, checkCount));
            }

            @Override
            public void onAllChecked(boolean isAllChecked) {
                // Keeping this flag in step with the adapter makes the next select-all tap do the
                // opposite of the current state.
                mIsAllChoice = isAllChecked;
                if (mIsAllChoice) {
                    mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                } else {
                    mAllChoice.setText(getResources().getString(R.string.all_choose));
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.equals(mBack)) {
            finish();
        } else if (view.equals(mEdit)) {
            mIsEdit = !mIsEdit;
            if (mIsEdit) {
                mEdit.setText(getResources().getString(R.string.cancel_edit));
                mBatchOperation.setVisibility(View.VISIBLE);
            } else {
                mEdit.setText(getResources().getString(R.string.edit_page));
                mBatchOperation.setVisibility(View.GONE);
            }
            // The adapter gets the new mode and is redrawn so that its rows reflect it.
            mAdapter.isListEdit(mIsEdit);
            mAdapter.notifyDataSetChanged();
        } else if (view.equals(mAllChoice)) {
            mIsAllChoice = !mIsAllChoice;
            if (mIsAllChoice) {
                mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                // initCheck sets the check state for all rows at once, and the list is then
                // redrawn.
                mAdapter.initCheck(true);
            } else {
                mAllChoice.setText(getResources().getString(R.string.all_choose));
                mAdapter.initCheck(false);
            }
            mAdapter.notifyDataSetChanged();
        } else if (view.equals(mBatchDelete)) {
            // A raw map from the adapter whose keys are row positions and whose values are
            // Booleans, as the casts below require.
            final Map map = mAdapter.getMap();
            int checkCount = 0;
            for (Object item : map.values()) {
                if ((boolean) item) {
                    checkCount++;
                }
            }
            // With nothing checked, the tap does nothing and no dialog appears.
            if (checkCount > 0) {
                String content = getResources().getString(R.string.all_download_delete, checkCount);
                DownloadTaskDeleteDialog deleteDialog=new DownloadTaskDeleteDialog(CoursesDownloadActivity.this, content, v -> {
                    // itemCount is fixed before the loop so that i walks the original positions,
                    // which are the map's keys.
                    int itemCount = mAdapter.getCount();
                    for(int i=0; i<itemCount; i++){
                        //记录当前移除item的索引 防止list索引越界
                        int log = i-(itemCount-mAdapter.getCount());
                        if(map.get(i)!=null&&(boolean)map.get(i)){
                            // The checked entry is dropped from the map together with its task.
                            map.remove(i);
                            DownloadVideoUtil.deleteDownloadTask(mDownloadTaskList.get(log));
                            mDownloadTaskList.remove(log);

                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // After deletion, the counter label resets to 0 and select-all returns to its
                    // off state.
                    mBatchDelete.setText(getResources().getString(R.string.delete_note, 0));
                    mIsAllChoice = false;
                    mAllChoice.setText(getResources().getString(R.string.all_choose));
                    if (mDownloadTaskList.size() == 0) {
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
