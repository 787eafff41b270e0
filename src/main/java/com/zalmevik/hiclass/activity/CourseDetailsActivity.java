/*
 * Shows one course's detail screen. It loads the course detail and its comments for a learning
 * record, then fills a header, a two-page pager and a bottom control bar, and chooses which course
 * the start button opens. The record comes from the intent, with the static one from start() as a
 * fallback, and is kept in mRecord; initData() and refreshComments() both key their requests on
 * it. initData() runs on create, on every resume after a pause, and from the refresh button.
 * Comment panels are opened through the listener methods this class implements and registers on
 * the bottom bar.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.CourseIntroductionFragment;
import com.zalmevik.hiclass.fragment.CourseListFragment;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.DpUtil;
import com.zalmevik.hiclass.util.ErrorMessageUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ScreenUtil;
import com.zalmevik.hiclass.view.BottomControlView;
import com.zalmevik.hiclass.view.CommentPostView;
import com.zalmevik.hiclass.view.CommentRepliesView;
import com.zalmevik.hiclass.view.CommentReplyView;
import com.zalmevik.hiclass.view.CommentsView;

import java.util.ArrayList;

public class CourseDetailsActivity extends BaseCompatActivity implements View.OnClickListener, BottomControlView.BottomViewControlListener{
    /**
     * Set only through start(). onCreate reads it only when the intent carries no record.
     */
    private static LearningRecordUtil sRecord;
    /**
     * This screen's own record, taken from the intent, so a later start() does not replace it and
     * it is still there after the process is recreated. When it is null, initData() and
     * refreshComments() send no request.
     */
    private LearningRecordUtil mRecord;

    private Context mContext;
    private RelativeLayout mRlTop;
    private ImageView mIvBackground;
    private ImageView mIvBack;
    private TextView mTvStart;
    private TextView mTvTitle;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;
    private CardView mCvNone;
    private TextView mTvRefresh;
    private BottomControlView mBcControl;
    private CommentsView mCvComments;
    private CommentPostView mCpvContent;
    private CommentReplyView mCrvReply;
    private CommentRepliesView mCrvReplies;

    private RelativeLayout mRlNoAuth;
    private ImageView mIvNoAuthBack;


    /**
     * The record travels whole in the Intent, so each opened screen keeps its own.
     */
    public static void start(Context context, LearningRecordUtil mRecord) {
        // Holds whatever record was passed last. When several screens are opened, a fallback read
        // gets the newest record, not the one passed for that screen.
        sRecord = mRecord;
        context.startActivity(LearningRecordUtil.putInto(new Intent(context, CourseDetailsActivity.class), mRecord));
    }

    private String[] mTitles;

    /**
     * Index into the section list of the section the course list should expand. It stays 0 when no
     * search matches and is not reset between loads. It is also set when only the section id
     * matches and no course in that section does.
     */
    private int sectionPositionNeedExpand = 0;

    private CourseDetailModel.Data mCourseDetail;

    /**
     * Starts false, so the first onResume after onCreate does not repeat the load onCreate already
     * made. Once the first onPause sets it, it stays true, and every later resume reloads.
     */
    private boolean mNeedRefresh = false;
    /**
     * Null until a load finds a target course, and onClick ignores the start button while it is
     * null. A later load that finds nothing leaves it as it was, but that load also hides the
     * button.
     */
    private LearningRecordUtil mStartOrContinueRecord;

    private CourseIntroductionFragment mIntroductionFragment = new CourseIntroductionFragment();
    private CourseListFragment mCourseListFragment = new CourseListFragment();

    /**
     * Always two pages: position 0 is the introduction and every other position is the course
     * list. getItem reads the fields when it is called, so onCreate must reassign them to any
     * restored fragments before setAdapter.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mIntroductionFragment;
            } else {
                return mCourseListFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mTitles is filled in onCreate before the adapter is attached, and the array needs at
            // least two entries.
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved first, because initData() at the end of onCreate depends on it.
        mRecord = LearningRecordUtil.fromIntent(getIntent(), sRecord);
        setContentView(R.layout.activity_course_details);
        mRlTop = findViewById(R.id.rl_top);
        mIvBackground = findViewById(R.id.iv_background);
        mIvBack = findViewById(R.id.iv_back);
        mTvStart = findViewById(R.id.tv_start);
        mTvTitle = findViewById(R.id.tv_title);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);
        mCvNone = findViewById(R.id.cv_none);
        mTvRefresh = findViewById(R.id.tv_refresh);
        mBcControl = findViewById(R.id.bc_control);
        mCvComments = findViewById(R.id.cv_comments);
        mCpvContent = findViewById(R.id.cpv_content);
        mCrvReply = findViewById(R.id.crv_reply);
        mCrvReplies = findViewById(R.id.crv_replies);

        mRlNoAuth = findViewById(R.id.rl_no_auth);
        mIvNoAuthBack = findViewById(R.id.iv_no_auth_back);

        mContext = this;
        mTitles = getResources().getStringArray(R.array.course_detail_tab);

        mBcControl.setEventListener(this);

        mIvBack.setOnClickListener(this);
        mIvNoAuthBack.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);

        // After a recreation the pager shows the pages the fragment manager restored, so the data
        // must go to those and not to the new instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof CourseIntroductionFragment) {
                mIntroductionFragment = (CourseIntroductionFragment) restored;
            } else if (restored instanceof CourseListFragment) {
                mCourseListFragment = (CourseListFragment) restored;
            }
        }
        mVpContent.setAdapter(mAdapter);
        mStlContent.setViewPager(mVpContent);
        // Each of the two tabs gets half the screen width, for example 540 px of a 1080 px screen,
        // passed through DpUtil.px2dp.
        mStlContent.setTabWidth(DpUtil.px2dp(mContext, ScreenUtil.getScreenWidth(mContext) / 2.0f));
        mStlContent.notifyDataSetChanged();
        // Index 1 opens the screen on the course list page, not the introduction.
        mStlContent.setCurrentTab(1);

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_no_auth_back:
                onBackPressed();
                break;
            case R.id.tv_start:
                if (mStartOrContinueRecord == null) {
                    return;
                }
                // Parent type 7 with child type 1 or 2 goes to jumpToCourseMedia, which also
                // receives the loaded detail. Every other combination goes to jumpTo with the
                // record alone.
                if (mStartOrContinueRecord.getRecord().getParentType() == 7 && (mStartOrContinueRecord.getRecord().getChildType() == 1 || mStartOrContinueRecord.getRecord().getChildType() == 2)) {
                    KnowledgeUtil.jumpToCourseMedia(mContext, mStartOrContinueRecord, mCourseDetail);
                } else {
                    KnowledgeUtil.jumpTo(mContext, mStartOrContinueRecord);
                }
                break;
            case R.id.tv_refresh:
                initData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedRefresh) {
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNeedRefresh = true;
    }

    /**
     * Comments are refreshed first, then the detail is requested. When mRecord is null, neither
     * request is sent, and the screen keeps whatever views it already shows.
     */
    private void initData() {
        refreshComments();
        if (mRecord != null) {
            RequestUtil.getInstance().getCourseKldDetail(this, mRecord.getRecord(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
                @Override
                public void success(CourseDetailModel.Data data) {
                    mCourseDetail = data;
                    // The bottom bar receives the screen's own record, not the target copy built
                    // below.
                    mBcControl.setData(mRecord, mCourseDetail);
                    mCvNone.setVisibility(View.GONE);
                    // Without base info no image is requested, and the background keeps its
                    // current image.
                    if (mCourseDetail.getBaseInfo() != null) {
                        Glide.with(mContext)
                                .load(mCourseDetail.getBaseInfo().getCoverPic())
                                .placeholder(R.drawable.bg_header)//资源加载过程中显示的加载中图片
                                .fallback(R.drawable.bg_header)//资源为空时显示的图片
                                .into(mIvBackground);
                    }
                    //根据学习信息查找上次学习内容的title
                    boolean find = false;
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvStart.setVisibility(View.VISIBLE);
                    // When the section list is null, neither search runs, and the title and start
                    // button stay visible with their previous text.
                    if (mCourseDetail != null && mCourseDetail.getKldSectionList() != null) {
                        if (mCourseDetail.getPlayRecordInfo() != null) {
                            // Example: the play record holds section 12 and course 30, and section
                            // index 2 has id 12. The index becomes 2; if that section lists a
                            // course whose info id is 30, its name is shown with the continue text
                            // and it becomes the target.
                            long courseId = mCourseDetail.getPlayRecordInfo().getCourseId();
                            long sectionId = mCourseDetail.getPlayRecordInfo().getSectionId();
                            for (int i = 0; i < mCourseDetail.getKldSectionList().size(); i++) {
                                CourseDetailModel.KLDSection section = mCourseDetail.getKldSectionList().get(i);
                                if (section != null && section.getCourseList() != null) {
                                    if (sectionId == section.getId()) {
                                        sectionPositionNeedExpand = i;
                                        for (CourseDetailModel.Course course : section.getCourseList()) {
                                            if (course == null || course.getCourseInfo() == null) {
                                                continue;
                                            }
                                            if (courseId == course.getCourseInfo().getId()) {
                                                mTvTitle.setText(course.getCourseInfo().getName());
                                                mTvStart.setText(getResources().getString(R.string.continue_learn));
                                                // The target is set on the record returned by
                                                // getDeepCopy, not on mRecord directly.
                                                mStartOrContinueRecord = mRecord.getDeepCopy();
                                                mStartOrContinueRecord.getRecord().setTarget(course);
                                                find = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Stops scanning sections once the play-record course was
                                    // found. A non-matching or null section just moves on to the
                                    // next index.
                                    if (find) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (!find) {
                            // The label lets the break exit both loops at the first course of type
                            // 4 or 7, taken in section order, then list order. Example: if section
                            // 0 has no such course and section 1 starts with a type 7 course,
                            // index 1 is expanded and that name is shown with the start text.
                            find:
                            for (int i = 0; i < mCourseDetail.getKldSectionList().size(); i++) {
                                CourseDetailModel.KLDSection section = mCourseDetail.getKldSectionList().get(i);
                                if (section != null && section.getCourseList() != null) {
                                    for (CourseDetailModel.Course course : section.getCourseList()) {
                                        if (course == null) {
                                            continue;
                                        }
                                        String name = "";
                                        // Type 4 takes its name from the exam base info and type 7
                                        // from the course info. A course of either type that lacks
                                        // that info is skipped like any other type.
                                        if (course.getType() == 4 && course.getExamInfo() != null && course.getExamInfo().getBaseInfo() != null) {
                                            name = course.getExamInfo().getBaseInfo().getName();
                                        } else if (course.getType() == 7 && course.getCourseInfo() != null) {
                                            name = course.getCourseInfo().getName();
                                        } else {
                                            continue;
                                        }
                                        mTvTitle.setText(name);
                                        mTvStart.setText(getResources().getString(R.string.start_learn));
                                        mStartOrContinueRecord = mRecord.getDeepCopy();
                                        mStartOrContinueRecord.getRecord().setTarget(course);
                                        sectionPositionNeedExpand = i;
                                        find = true;
                                        break find;
                                    }
                                }
                            }
                            // With no target at all, the title and start button are hidden.
                            // Each load makes them visible again before the search.
                            if (!find) {
                                mTvTitle.setVisibility(View.GONE);
                                mTvStart.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Both fragments get fresh data on every successful load. After a recreation
                    // these fields point at the restored pages the pager shows.
                    mIntroductionFragment.setData(mCourseDetail);
                    // The list fragment receives mRecord and the section index, not the target
                    // copy.
                    mCourseListFragment.setData(mCourseDetail, sectionPositionNeedExpand, mRecord);
                }

                @Override
                public void fail(int code, String msg) {
                    // NO_AUTH shows the no-auth overlay with its own back button. Any other code
                    // shows the empty card whose refresh button calls initData() again.
                    if (code == ErrorMessageUtil.NO_AUTH) {
                        mRlNoAuth.setVisibility(View.VISIBLE);
                    } else {
                        mCvNone.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void showComments(CourseDetailModel.Data kldDetail, BottomControlView.BottomViewControlListener listener) {
        // The data is set before the view is shown and refreshed, so the refresh works on this
        // course's detail and listener.
        mCvComments.setComments(kldDetail, listener);
        mCvComments.setVisibility(View.VISIBLE);
        mCvComments.refresh();
    }

    @Override
    public void showCommentPost(CourseDetailModel.Data kldDetail, BottomControlView.BottomViewControlListener listener) {
        mCpvContent.setData(kldDetail, listener);
        mCpvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentReplies(CourseDetailModel.Data kldDetail, CommentResult.Comment comment, BottomControlView.BottomViewControlListener listener) {
        // The replies panel opens while the comment list stays visible beneath it.
        mCvComments.setVisibility(View.VISIBLE);
        mCrvReplies.setVisibility(View.VISIBLE);
        mCrvReplies.setComments(kldDetail, comment, listener);
    }

    @Override
    public void showCommentReply(CourseDetailModel.Data kldDetail, CommentResult.Comment comment, BottomControlView.BottomViewControlListener listener) {
        // The reply editor hides both the comment list and the replies panel before it is shown.
        mCvComments.setVisibility(View.GONE);
        mCrvReplies.setVisibility(View.GONE);
        mCrvReply.setData(kldDetail, comment, listener);
        mCrvReply.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwitch() {

    }

    @Override
    public void refreshComments() {
        // The comments view is refreshed even when mRecord is null and no request follows.
        mCvComments.refresh();
        if (mRecord != null) {
            // Comments are requested by the record's course KLD id; the other arguments are fixed.
            RequestUtil.getInstance().getComments(this, mRecord.getRecord().getCourseKLDId(), 6, 0, 20, new RequestUtil.RequestCallback<CommentResult>() {
                @Override
                public void success(CommentResult commentResult) {
                    // A null result or null list gives the bottom bar an empty list and leaves its
                    // count unchanged. Otherwise the list and the total are both passed on.
                    if (commentResult != null && commentResult.getCommentlists() != null) {
                        mBcControl.setComments(commentResult.getCommentlists());
                        if (commentResult.getCommentlists().size()>=0)
                            mBcControl.setCommentsNum(commentResult.getTotalnum());
                    } else {
                        mBcControl.setComments(new ArrayList<>());
                    }
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
    }
}
