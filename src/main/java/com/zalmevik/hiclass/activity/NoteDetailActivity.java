/*
 * Shows every note under one course or knowledge point named in the bundle from MyNoteActivity,
 * with its cover and title in a header. onCreate reads the id, type, resource type, cover and
 * title, then initData fetches the notes for that type and id and fills a NotesListAdapter. A long
 * press asks the adapter for its popup, and the adapter's delete callback switches to the empty
 * view once no notes remain. Tapping the header logs the jump and opens the linked course or
 * knowledge point. Leaving through onBackPressed sets result code 1 so the overview page reloads.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.NotesListAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.List;

public class NoteDetailActivity extends BaseCompatActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private ListView mNoteListView;
    private NotesListAdapter mAdapter;
    private List<LearningNoteResult.LearningNotes> mDataList;//笔记数据
    private LearningNoteResult mLearningNoteResult = new LearningNoteResult();
    private ImageView mCoursePic;
    private TextView mCourseTitle;
    private ImageView mBack;

    /**
     * These key strings equal MyNoteActivity's because that activity writes the bundle; the pic
     * and retype keys come from its constants directly.
     */
    public static final String NOTE_COURSE_TYPE = "COURSE_TYPE";//以下是笔记详情页的关键信息
    public static final String NOTE_COURSE_ID = "COURSE_ID";
    private static final String NOTE_COURSE_TITLE = "COURSE_TITLE";
    /**
     * MyNoteActivity reloads its overview when it receives this code.
     */
    public static final int RESULT_OK_BACK = 1;

    /**
     * These keep their defaults of 0 or null when the intent has no extras.
     */
    private long mId;
    private int mType;
    private String mCoverPic;
    private int mResourceType;

    private LinearLayout mListModel;
    private RelativeLayout mEmptyModel;
    private LinearLayout mCourseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);

        mNoteListView = findViewById(R.id.lv_notes_list);
        mCoursePic = findViewById(R.id.iv_download_pic);
        mCourseTitle = findViewById(R.id.tv_download_title);
        mBack = findViewById(R.id.btn_page_back);
        mListModel = findViewById(R.id.ll_note_list);
        mEmptyModel = findViewById(R.id.rl_note_empty);
        mCourseModel = findViewById(R.id.ll_course_model);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mCourseTitle.setText(bundle.getString(NOTE_COURSE_TITLE));
            mId = bundle.getLong(NOTE_COURSE_ID);
            mType = bundle.getInt(NOTE_COURSE_TYPE);
            mCoverPic = bundle.getString(MyNoteActivity.NOTE_COURSE_PIC);
            mResourceType = bundle.getInt(MyNoteActivity.NOTE_COURSE_RETYPE);
        }

        mCourseModel.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mNoteListView.setOnItemLongClickListener(this);

        initData();
    }

    /**
     * 获取笔记详情的数据
     */
    private void initData() {
        // The type and id go out as strings, in the same form MyNoteActivity uses when deleting.
        RequestUtil.getInstance().getLearningNoteList(NoteDetailActivity.this, mType + "", mId + "", new RequestUtil.RequestCallback<LearningNoteResult.Data>() {
            @Override
            public void success(LearningNoteResult.Data result) {
                mLearningNoteResult.setData(result);
                mDataList = mLearningNoteResult.getData().getLearningNotesList();
                if (mDataList != null) {
                    mAdapter = new NotesListAdapter(NoteDetailActivity.this, R.layout.item_note_content, mDataList);
                    mNoteListView.setAdapter(mAdapter);
                }
                // A null or empty list both hide the list area and show the empty view, but only a
                // non-null list gets an adapter.
                if (mDataList == null || mDataList.isEmpty()) {
                    mListModel.setVisibility(View.GONE);
                    mEmptyModel.setVisibility(View.VISIBLE);
                }

                // The response arrives asynchronously and the activity may be finishing by then,
                // so the cover load is skipped in that case.
                if (!NoteDetailActivity.this.isFinishing()) {
                    Glide.with(NoteDetailActivity.this).load(mCoverPic).into(mCoursePic);
                }

                if (mAdapter != null) {
                    // mDataList is the list given to the adapter, so this size check reads that
                    // same list after a delete.
                    mAdapter.setDelButtonClickListener((deletePosition)->{
                        if (mDataList.size() == 0){
                            mListModel.setVisibility(View.GONE);
                            mEmptyModel.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void fail(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBack)){
            onBackPressed();
        }else if (v.equals(mCourseModel)){
            //笔记详情页面->笔记关联(课程或者知识点)
            BusinessLogReport.reportNoteToCourseKld(this, mId, mResourceType, mType);
            // The jump is logged first, then navigation uses the same type, id and resource type.
            KnowledgeUtil.jumpToTypeCourseKnowledge(this, mType, mId, mResourceType);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.showPopupWindow(view, position);
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super because super finishes the activity, and the result must
        // be in place by then.
        setResult(RESULT_OK_BACK);
        super.onBackPressed();
    }
}
