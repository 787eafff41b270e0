/*
 * Shows the user's collection list fetched from the server and lets them delete single entries or
 * batch-delete checked ones, keeping the edit bar, select-all label and delete-count label in step
 * with the adapter's check map. onCreate binds the views and starts initData. initData's success
 * callback builds the adapter and wires its check and single-delete listeners. Until that callback
 * runs the adapter is null, so onClick guards each use of it. Batch delete removes checked items
 * from the shared mDataList at once, sends all their ids in one request, and restores a copy taken
 * beforehand if the request fails.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MyCollectionAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CollectionListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseCompatActivity implements View.OnClickListener{

    ListView mCollectionList;
    private ImageView mBack;
    TextView mEdit;
    LinearLayout mEditButton;
    TextView mAllChoice;
    TextView mDeleteData;
    /**
     * Created up front so the request callback has a holder to call setData on.
     */
    CollectionListResult mCollectionResult = new CollectionListResult();
    /**
     * Same list object the adapter displays, so removals here show once notifyDataSetChanged runs.
     */
    List<CollectionListResult.Collection> mDataList;
    RelativeLayout mCollectionEmpty;
    /**
     * Stays null until the collection request succeeds with a non-null list.
     */
    MyCollectionAdapter mAdapter = null;
    private boolean mIsEdit = false;
    /**
     * Flipped by the select-all button and also overwritten by the adapter's onAllChecked, so the
     * next tap toggles from the adapter's real state.
     */
    boolean mIsAllChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        mCollectionList = findViewById(R.id.lv_download_list);
        mBack = findViewById(R.id.iv_page_back);
        mEdit = findViewById(R.id.tv_download_edit);
        mEditButton = findViewById(R.id.ll_all_choices);
        // The batch bar stays hidden until edit mode is switched on.
        mEditButton.setVisibility(View.GONE);
        mAllChoice = findViewById(R.id.tv_batch_operation);
        mDeleteData = findViewById(R.id.tv_all_delete);
        mDeleteData.setText(getResources().getString(R.string.delete_note,0));
        mCollectionEmpty = findViewById(R.id.rl_collection_empty);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mAllChoice.setOnClickListener(this);
        mDeleteData.setOnClickListener(this);
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getCollectionList(this, new RequestUtil.RequestCallback<CollectionListResult.Data>() {
            @Override
            public void success(CollectionListResult.Data data) {
                mCollectionResult.setData(data);
                // The list read back from the holder becomes the shared list handed to the adapter
                // below.
                mDataList = mCollectionResult.getData().getCollectionList();
                if(mDataList != null) {
                    mAdapter = new MyCollectionAdapter(MyCollectionActivity.this,R.layout.item_swipe_collection_list,mDataList);
                    mCollectionList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // A non-null but empty list hides the edit button with GONE, while the
                    // null-list and failure paths use INVISIBLE.
                    if(mDataList.size() == 0){
                        mEdit.setVisibility(View.GONE);
                        mCollectionEmpty.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setCheckListener(new MyCollectionAdapter.CheckClickListener() {
                        @Override
                        public void onCheckChanged() {
                            // Counts true entries in the check map, e.g. {0:true, 1:false, 2:true}
                            // gives 2 for the delete label.
                            int check = 0;
                            for(Boolean value : mAdapter.getMap().values()){
                                if(value) {
                                    check ++;
                                }
                            }
                            mDeleteData.setText(getResources().getString(R.string.delete_note,check));
                        }

                        @Override
                        public void onAllChecked(boolean checked) {
                            mIsAllChoice = checked;
                            if(mIsAllChoice){
                                mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                            }else{
                                mAllChoice.setText(getResources().getString(R.string.all_choose));
                            }
                        }
                    });
                    // Single delete sends the request first and removes the row only on success,
                    // unlike batch delete, which removes rows before asking the server.
                    mAdapter.setDeteteListener((position)->{
                        // The item is captured now so the later removal is by object and not by a
                        // position that may have shifted while the request was pending.
                        CollectionListResult.Collection item = mDataList.get(position);
                        long id = item.getId();
                        // A single id is sent bare, while batch delete sends ids each followed by
                        // a comma.
                        RequestUtil.getInstance().deleteCollections(MyCollectionActivity.this, id + "", new RequestUtil.RequestCallback<Integer>() {
                            @Override
                            public void success(Integer result) {
                                mDataList.remove(item);
                                mAdapter.notifyDataSetChanged();
                                ToastUtils.showShortToast(R.string.delete_success);
                                if(mDataList.size() == 0){
                                    mEdit.setVisibility(View.INVISIBLE);
                                    mCollectionEmpty.setVisibility(View.VISIBLE);
                                    mEditButton.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void fail(int errorCode, String errorMsg) {
                                Toast.makeText(MyCollectionActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    });
                }else{
                    mEdit.setVisibility(View.INVISIBLE);
                    mCollectionEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // A failed fetch shows the same empty state as a null list.
                mEdit.setVisibility(View.INVISIBLE);
                mCollectionEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only forwards to the superclass.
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
                mEditButton.setVisibility(View.VISIBLE);
            }else{
                mEdit.setText(getResources().getString(R.string.edit_page));
                mEditButton.setVisibility(View.GONE);
            }
            // Edit mode toggles even before data arrives; the adapter is told only once it exists.
            if(mAdapter != null) {
                mAdapter.isListEdit(mIsEdit);
                mAdapter.notifyDataSetChanged();
            }
        }else if(v.equals(mAllChoice)){
            // The local flag flips first, then initCheck pushes the same checked state to every
            // row in the adapter.
            mIsAllChoice = !mIsAllChoice;
            if(mIsAllChoice){
                mAllChoice.setText(getResources().getString(R.string.cancel_all_chose));
                if(mAdapter != null){
                    mAdapter.initCheck(true);
                }
            }else{
                mAllChoice.setText(getResources().getString(R.string.all_choose));
                if(mAdapter != null) {
                    mAdapter.initCheck(false);
                }
            }
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }else if(v.equals(mDeleteData)){
            if(mAdapter == null) {
                return;
            }
            // Keys are row positions as they were when checked, before any removal below.
            Map<Integer, Boolean> mCheckMap = mAdapter.getMap();
            List<String> COLLECTIONS_id = new ArrayList<>();
            // Snapshot taken before removals so the fail callback can put every row back.
            final List<CollectionListResult.Collection> mBackupList = mDataList == null ? null : new ArrayList<>(mDataList);
            if(mDataList != null) {
                int mTotalLength = mDataList.size();
                for(int i= 0; i< mCheckMap.size(); i++){
                    int j;
                    if(mCheckMap.get(i) != null && mCheckMap.get(i)){
                        // Shift the checked position by the number of items already removed
                        if(mDataList.size() < mTotalLength){
                            // E.g. 5 rows with 1 and 3 checked: i=1 removes index 1 leaving 4,
                            // then i=3 gives j=3-(5-4)=2, the item first at position 3.
                            j = i-(mTotalLength-mDataList.size());
                        }else{
                            j = i;
                        }
                        COLLECTIONS_id.add(mDataList.get(j).getId()+"");
                        mDataList.remove(j);

                    }
                }

                // All checks are cleared because the position keys no longer match the shortened
                // list.
                mAdapter.initCheck(false);
                mAdapter.notifyDataSetChanged();
                if(mDataList.size() == 0){
                    mEdit.setVisibility(View.INVISIBLE);
                    mCollectionEmpty.setVisibility(View.VISIBLE);
                    mEditButton.setVisibility(View.GONE);
                }
            }
            // With nothing checked no request is sent and the list is unchanged.
            if(COLLECTIONS_id.isEmpty()) {
                return;
            }
            // Ids are joined with a comma after each one, e.g. "12,15,".
            String id = "";
            for(int i=0 ; i< COLLECTIONS_id.size(); i++){
                id += COLLECTIONS_id.get(i) + ",";
            }
            RequestUtil.getInstance().deleteCollections(MyCollectionActivity.this, id, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer result) {
                    // The count resets to 0 since the checks were already cleared.
                    mDeleteData.setText(getResources().getString(R.string.delete_note,0));
                    Toast.makeText(MyCollectionActivity.this,getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();

                }

                @Override
                public void fail(int errorCode, String errorMsg) {
                    // The list is cleared and refilled in place so the adapter keeps showing the
                    // same list object.
                    if(mBackupList != null && !mBackupList.isEmpty()) {
                        mDataList.clear();
                        mDataList.addAll(mBackupList);
                        mAdapter.notifyDataSetChanged();
                        mEdit.setVisibility(View.VISIBLE);
                        mCollectionEmpty.setVisibility(View.GONE);
                        // The batch bar follows whatever edit mode is current when the failure
                        // arrives.
                        mEditButton.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
                    }
                    mDeleteData.setText(getResources().getString(R.string.delete_note,0));
                    Toast.makeText(MyCollectionActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
