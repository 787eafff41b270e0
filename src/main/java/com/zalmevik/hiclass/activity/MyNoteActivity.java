/*
 * Shows the user's note overview, one row per course or knowledge point, and lets a row be opened
 * or deleted. initData requests the overview list, builds a NoteCourseAdapter over it and wires
 * swipe callbacks. A click opens NoteDetailActivity with the row's course info. A delete first
 * fetches every note under that row, then asks for all of them to be deleted in one request and
 * removes the row on success. The empty view is shown when the list is missing, empty, fails to
 * load or becomes empty after a delete, and a return from the detail page with result code 1
 * reloads the whole list.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.NoteCourseAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.model.NoteOverviewResult;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.List;

public class MyNoteActivity extends BaseCompatActivity {
    private String TAG = "MyNoteActivity";
    private ImageView mBack;
    private RelativeLayout mNoEmpty;
    private ListView mNoteCourseList;
    private NoteCourseAdapter mAdapter = null;
    /**
     * Handed straight to the adapter, so rows removed here disappear from the screen after
     * notifyDataSetChanged.
     */
    private List<NoteOverviewResult.LearningNoteOverview> mDataList;//总览数据
    private List<LearningNoteResult.LearningNotes> mNoteList;//笔记数据
    /**
     * Result holders reused across requests; each successful response replaces their data.
     */
    private NoteOverviewResult mLearningNoteCourse = new NoteOverviewResult();
    private LearningNoteResult mLearningNoteResult = new LearningNoteResult();
    /**
     * Passed as the importance flag together with NOTE_MANAGE_DELETE when deleting.
     */
    private static final int MAJOR_FLAG_UNIMPORTANT = 0; //非重要的笔记管理标志位

    /**
     * Bundle keys read by NoteDetailActivity, which declares the same strings for type, id and
     * title and uses these constants directly for pic and retype.
     */
    public static final String NOTE_COURSE_TYPE = "COURSE_TYPE";//以下是笔记详情页的关键信息
    public static final String NOTE_COURSE_RETYPE = "COURSE_RETYPE";
    public static final String NOTE_COURSE_TITLE = "COURSE_TITLE";
    public static final String NOTE_COURSE_ID = "COURSE_ID";
    public static final String NOTE_COURSE_PIC = "COURSE_PIC";

    /**
     * Hold the row whose delete was started last; each swipe-delete overwrites them.
     */
    private long mId;
    private int mType;
    private static final int NOTE_MANAGE_DELETE = 2; //删除的笔记管理标志位

    /**
     * onActivityResult compares against the literal 1, which equals this value.
     */
    public static final int REQUEST_NOTE_DETAIL = 1;
    private static final int NOTE_MANAGE_SET = 1; //设置笔记管理标志位

    private static final int MAJOR_FLAG_IMPORTANT = 1; //设置重要的笔记管理标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        mBack = findViewById(R.id.iv_page_back);
        mNoEmpty = findViewById(R.id.rl_note_empty);
        mNoteCourseList = findViewById(R.id.lv_course_list);
        // The views are looked up first because the asynchronous callbacks in initData use them.
        initData();

        mBack.setOnClickListener((view -> {
            MyNoteActivity.this.finish();
        }));
    }

    //初始化数据
    private void initData() {
        // Each call builds a new adapter and registers the swipe listener again, so a reload
        // replaces the earlier list entirely.
        RequestUtil.getInstance().getLearningNotesOverviewList(this, new RequestUtil.RequestCallback<NoteOverviewResult.Data>() {
            @Override
            public void success(NoteOverviewResult.Data result) {
                mLearningNoteCourse.setData(result);
                mDataList = mLearningNoteCourse.getData().getNotesOverviewList();

                if (mDataList != null) {
                    // The adapter shares mDataList, so later removals from it show after a notify.
                    mAdapter = new NoteCourseAdapter(MyNoteActivity.this, R.layout.item_swipe_note_list, mDataList);
                    mNoteCourseList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // A non-null but empty list still gets an adapter, and the empty view is also
                    // made visible.
                    if (mDataList.size() == 0){
                        mNoEmpty.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setSwipeListener(new NoteCourseAdapter.OnSwipeListener() {
                        @Override
                        public void onClickChanged(int pos) {
                            showNoteDetailPage(pos);
                        }

                        @Override
                        public void onDeleteChanged(int pos) {
                            //点击删除获取这个笔记下所有的笔记数据再进行更改笔记状态的请求,实现删除教学笔记
                            final NoteOverviewResult.LearningNoteOverview item = mDataList.get(pos);
                            // A row without course info has no id or type to look up, so a
                            // swipe-delete on it does nothing.
                            if (item.getCourseKLDInfo() == null) {
                                return;
                            }
                            mId = mDataList.get(pos).getCourseKLDInfo().getCourseKLDId();
                            mType = mDataList.get(pos).getCourseKLDInfo().getCourseKLDType();
                            // The type and id are sent as strings, e.g. type 2 and id 1005 become
                            // "2" and "1005".
                            RequestUtil.getInstance().getLearningNoteList(MyNoteActivity.this, mType + "", mId + "", new RequestUtil.RequestCallback<LearningNoteResult.Data>() {
                                @Override
                                public void success(LearningNoteResult.Data result) {
                                    mLearningNoteResult.setData(result);
                                    mNoteList = mLearningNoteResult.getData().getLearningNotesList();
                                    // A null note list leaves the row in place; an empty list
                                    // still sends a delete request with an empty id string.
                                    if (mNoteList != null) {
                                        // Joins the note ids with a trailing comma, e.g. ids 5 and
                                        // 9 give "5,9,".
                                        StringBuilder noteId = new StringBuilder();
                                        for (int i = 0; i < mNoteList.size(); i++) {
                                            noteId.append(mNoteList.get(i).getId()).append(",");
                                        }

                                        // Flag 0 with action 2 deletes the notes; if the request
                                        // fails the list is left unchanged.
                                        RequestUtil.getInstance().manageLearningNotes(MyNoteActivity.this, noteId.toString(), MAJOR_FLAG_UNIMPORTANT, NOTE_MANAGE_DELETE, new RequestUtil.RequestCallback<Integer>() {
                                            @Override
                                            public void success(Integer result) {
                                                // The row is removed only after the delete request
                                                // succeeds. item is the row captured when the swipe
                                                // was made.
                                                mDataList.remove(item);
                                                mAdapter.notifyDataSetChanged();
                                                Toast.makeText(MyNoteActivity.this,getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                                                // Deleting the last row switches to the empty view.
                                                if (mDataList.size() == 0){
                                                    mNoEmpty.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            @Override
                                            public void fail(int errorCode, String msg) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void fail(int errorCode, String msg) {

                                }
                            });
                        }
                    });

                } else {
                    // With a null list no adapter is set, so the swipe callbacks are never
                    // registered.
                    mNoEmpty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void fail(int errorCode, String msg) {
                // Only the empty view is shown on failure; an adapter set by an earlier load stays
                // in place.
                mNoEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Packs the row's title, id, type, resource type and cover into the bundle; a row without
     * course info still opens the detail page, with an empty bundle.
     */
    private void showNoteDetailPage(int pos) {
        Intent intent = new Intent(this, NoteDetailActivity.class);
        Bundle bundle = new Bundle();
        if (mDataList.get(pos).getCourseKLDInfo() != null) {
            bundle.putString(NOTE_COURSE_TITLE, mDataList.get(pos).getCourseKLDInfo().getCourseKLDName());//课程或者知识点的标题
            bundle.putLong(NOTE_COURSE_ID, mDataList.get(pos).getCourseKLDInfo().getCourseKLDId());//课程或者知识点的id
            bundle.putInt(NOTE_COURSE_TYPE, mDataList.get(pos).getCourseKLDInfo().getCourseKLDType());//课程或者知识点的类型
            bundle.putInt(NOTE_COURSE_RETYPE, mDataList.get(pos).getCourseKLDInfo().getResourceType());//也是课程或者知识点类型
            bundle.putString(NOTE_COURSE_PIC, mDataList.get(pos).getCourseKLDInfo().getCoverPic());//课程或者知识点的封面

        }
        intent.putExtras(bundle);
        // Started for a result so the detail page's back result reaches onActivityResult.
        startActivityForResult(intent, REQUEST_NOTE_DETAIL);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The values 1 and 1 match REQUEST_NOTE_DETAIL and NoteDetailActivity.RESULT_OK_BACK. The
        // detail page sets that result in onBackPressed, so returning through it reloads the list
        // and picks up notes deleted there.
        if (requestCode == 1 && resultCode == 1){
            initData();
        }
    }

}
