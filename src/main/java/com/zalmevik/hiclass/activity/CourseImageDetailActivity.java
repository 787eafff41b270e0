/*
 * Displays a course's pages as a scrollable image list and reports the learner's position and time
 * against the shared sRecord. getData() fetches the course detail, fills mList (which the list
 * adapter, the seek bar and the zoom pager all read) and restores the last page read. A single
 * Handler drives three timers: a 30-second progress report loop, an idle alert whose countdown
 * restarts on each touch, and a 2-second auto-hide of the page switch bar. Lifecycle calls pair
 * reportStart and reportEnd: onResume starts reporting and the loop, onPause stops both. The seek
 * bar, the prev/next arrows, list scrolling and the zoom pager keep one another on the same
 * 1-based page.
 */
package com.zalmevik.hiclass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CourseImageDetailAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.AndroidLifecycleUtils;
import com.zalmevik.hiclass.util.ErrorMessageUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.Utils;
import com.zalmevik.hiclass.view.BottomControlView;
import com.zalmevik.hiclass.view.CommentPostView;
import com.zalmevik.hiclass.view.CommentRepliesFullscreenView;
import com.zalmevik.hiclass.view.CommentReplyView;
import com.zalmevik.hiclass.view.CommentsFullscreenView;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.zalmevik.hiclass.view.ImageZoomViewPager;
import com.zalmevik.hiclass.view.KnowledgeInfoFullScreenView;
import com.zalmevik.hiclass.view.PopupWindows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a course's image pages in a vertical list with a page seek bar, a full-screen zoom pager
 * and timed learning-progress reports. The record it reports against comes from the static sRecord
 * set by start(), and again in onCreate from the intent.
 */
public class CourseImageDetailActivity extends BaseCompatActivity implements View.OnClickListener,BottomControlView.BottomViewControlListener {
    private RecyclerView mRvContent;
    private CourseImageDetailAdapter mAdapter;
    private TextView mTvInfo;
    private RelativeLayout mRlSwitchControl, mRlNoAuth;
    private TextView mTvPage;
    private ImageView mIvPrevious, mIvNext, mIvNoAuthBack;

    /**
     * Thresholds used in showZoom: a page whose height is 4096 px or more, or whose integer
     * height/width ratio is above 8, goes to the subsampling view instead of PhotoView.
     */
    private static final int MAX_SCALE = 8;
    private static final int MAX_SIZE = 4096;

    private LinearLayoutManager mLlManager;
    /**
     * The same list instance is handed to CourseImageDetailAdapter, so getData() clears and
     * refills it in place and then notifies the adapter rather than creating a new list.
     */
    private List<CourseDetailModel.MediaInfo> mList = new ArrayList<>();
    private SeekBar mSbProgress;
    /**
     * While true the scroll listener pushes positions into the seek bar, and onProgressChanged
     * skips scrolling the list back, which stops the two from driving each other in a loop.
     */
    private boolean mTouchScroll = false; // 是否滑动滚动条
    private boolean mScrollViewDown = true; // 滚动条是否向下滚动
    private RelativeLayout mRlProgress, mRlParent;
    private KnowledgeInfoFullScreenView mKifsvContent;
    private CommentsFullscreenView mCfvComments;
    private CommentPostView mCpvContent;
    private CommentReplyView mCrvReply;
    private CommentRepliesFullscreenView mCrfvReplies;
    private BottomControlView mBcControl;
    /**
     * Static so that start() can hand the record over before the activity exists. It is shared by
     * every instance and outlives this one. onCreate sets it again from the intent, which also
     * carries it after the process is recreated.
     */
    private static LearningRecordUtil sRecord;

    private ImageZoomViewPager mVpContent;
    private TextView mTvWatermarkA, mTvWatermarkB, mTvWatermarkC, mTvPageZoom;
    private CommonTitleWhiteView mCtContent;
    private ImageButton mBtnRotateVertical,mBtnRotateHorizontal;

    private LayoutInflater mInflater;
    private RequestManager mRequestManager;
    /**
     * Starts as an empty model so the null checks on getData() work before the first load;
     * onNewIntent clears its data again before refetching.
     */
    private CourseDetailModel mCourseDetail = new CourseDetailModel();
    private static final int MSG_NOT_OPERATION_ALERT = 3001; // 长时间未操作弹框
    private static final int MSG_REPORT_LEARNING_PROGRESS = 3002; // 定时汇报学习进度
    private static final int MSG_SWITCH_HIDE = 3003; // 翻页栏隐藏
    /**
     * Held in milliseconds, converted from minutes in getData(); zero means no idle alert is ever
     * scheduled.
     */
    private int mNotOperatedInterval = 0; // 长时间未操作弹框时间间隔

    /**
     * Built during construction, so it uses the main thread's looper; every timer posts here, and
     * unknown codes return false so they fall through to default handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOT_OPERATION_ALERT:
                    showNotOperationAlert();
                    break;
                case MSG_REPORT_LEARNING_PROGRESS:
                    reportLearningProgress();
                    break;
                case MSG_SWITCH_HIDE:
                    // Null checks allow a late hide message to arrive without failing on missing
                    // views.
                    if (mTvInfo != null) mTvInfo.setVisibility(View.GONE);
                    if (mRlSwitchControl != null) mRlSwitchControl.setVisibility(View.GONE);
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * Sets the static record before launching and also writes it into the intent, so onCreate can
     * read it back whether or not the static survived.
     */
    public static void start(Context context, LearningRecordUtil record) {
        sRecord = record;
        Intent intent = new Intent(context, CourseImageDetailActivity.class);
        LearningRecordUtil.putInto(intent, record);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Both timers are removed before reportEnd so no duration report or idle alert can fire
        // while the activity is paused.
        mHandler.removeMessages(MSG_NOT_OPERATION_ALERT);
        mHandler.removeMessages(MSG_REPORT_LEARNING_PROGRESS);
        reportEnd();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stops the running timers and drops the current data so getData() reloads for whatever
        // sRecord now holds.
        mHandler.removeMessages(MSG_NOT_OPERATION_ALERT);
        mHandler.removeMessages(MSG_REPORT_LEARNING_PROGRESS);
        mCourseDetail.setData(null);
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getTotalPage() is only set after a successful load, so on the first resume this is
        // skipped and getData()'s success path calls reportStart itself.
        if (sRecord != null && sRecord.getRecord() != null && sRecord.getRecord().getTotalPage() > 0) {
            reportStart();
        }
        resetNotOperation();
        // Starts the 30-second loop; reportLearningProgress re-posts it each time, and onPause
        // removes it.
        mHandler.sendEmptyMessageDelayed(MSG_REPORT_LEARNING_PROGRESS, 30000);
    }

    private void resetNotOperation() {
        // Removing before posting keeps at most one pending alert, so every touch pushes the
        // deadline a full interval into the future, e.g. 300000 ms for a 5-minute setting.
        if (mNotOperatedInterval != 0) {
            mHandler.removeMessages(MSG_NOT_OPERATION_ALERT);
            mHandler.sendEmptyMessageDelayed(MSG_NOT_OPERATION_ALERT, mNotOperatedInterval);
        }
    }

    /**
     * 长时间未操作弹框
     */
    private void showNotOperationAlert() {
        // The alert pauses both timers and ends the report; the confirm callback restarts the idle
        // countdown, reportStart and the 30-second loop, so nothing is counted while the prompt is
        // open.
        mHandler.removeMessages(MSG_NOT_OPERATION_ALERT);
        mHandler.removeMessages(MSG_REPORT_LEARNING_PROGRESS);
        //暂停上报
        reportEnd();
        // Skips the popup when the activity is finishing, when there is no window to anchor it to.
        if (!isFinishing()) {
            PopupWindows.getInstance().showCommonContentButton(mBcControl, getString(R.string.learning_notify),
                    getString(R.string.still_here), getString(R.string.confirm), () -> {
                        resetNotOperation();
                        //开始上报
                        reportStart();
                        mHandler.sendEmptyMessageDelayed(MSG_REPORT_LEARNING_PROGRESS, 30000);
                    });
        }
    }

    private void reportLearningProgress() {
        // Remove-then-post leaves exactly one pending report message, keeping the cadence at one
        // report per 30 seconds.
        mHandler.removeMessages(MSG_REPORT_LEARNING_PROGRESS);
        mHandler.sendEmptyMessageDelayed(MSG_REPORT_LEARNING_PROGRESS, 30000);
        reportProgress();
    }
    /**
     * 数据上报 - 开始
     */
    private void reportStart() {
        // Only starts a report once pages are loaded, so an empty or failed load reports nothing.
        if (sRecord != null && mList.size() > 0) {
            sRecord.reportStart();
        }
    }

    /**
     * 数据上报 - 结束
     */
    private void reportEnd() {
        if (sRecord != null && sRecord.getRecord() != null) {
            // Uses the last visible row as the current page; this is -1 (RecyclerView.NO_POSITION)
            // when nothing is laid out, so the file id is set only for an index inside mList.
            int index = mLlManager.findLastVisibleItemPosition();
            sRecord.getRecord().setCurrentPage(index);
            if (index >= 0 && index < mList.size()) {
                sRecord.getRecord().setFileId(mList.get(index).getFileId());
            }
            // An end report is sent only when pages exist, matching the condition in reportStart.
            if (mList.size() > 0) {
                sRecord.reportEnd();
            }
        }
    }

    /**
     * 数据上报 - 时长
     */
    private void reportProgress() {
        if (sRecord != null && sRecord.getRecord() != null) {
            // Same page capture as reportEnd, but sends a duration report; called every 30 seconds
            // by the handler loop.
            int index = mLlManager.findLastVisibleItemPosition();
            sRecord.getRecord().setCurrentPage(index);
            if (index >= 0 && index < mList.size()) {
                sRecord.getRecord().setFileId(mList.get(index).getFileId());
            }
            if (mList.size() > 0) {
                sRecord.reportDuration();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The intent's record wins; the existing static value is passed as the fallback when the
        // intent has none.
        sRecord = LearningRecordUtil.fromIntent(getIntent(), sRecord);
        setContentView(R.layout.activity_course_image_detail);

        mRlParent = findViewById(R.id.rl_parent);
        mCtContent = findViewById(R.id.ct_content);
        mRlProgress = findViewById(R.id.rl_progress);
        mRvContent = findViewById(R.id.rv_content);
        mRlSwitchControl = findViewById(R.id.rl_switch_control);
        mTvPage = findViewById(R.id.tv_page);
        mIvPrevious = findViewById(R.id.iv_previous);
        mIvNext = findViewById(R.id.iv_next);
        mSbProgress = findViewById(R.id.sb_progress);
        mTvInfo = findViewById(R.id.tv_info);
        mKifsvContent = findViewById(R.id.kifsv_content);
        mBcControl = findViewById(R.id.bc_control);
        mCfvComments = findViewById(R.id.cfv_comments);
        mCpvContent = findViewById(R.id.cpv_content);
        mCrvReply = findViewById(R.id.crv_reply);
        mCrfvReplies = findViewById(R.id.crfv_replies);
        mVpContent = findViewById(R.id.vp_content);
        mTvWatermarkA = findViewById(R.id.tv_watermark_a);
        mTvWatermarkB = findViewById(R.id.tv_watermark_b);
        mTvWatermarkC = findViewById(R.id.tv_watermark_c);
        mTvPageZoom = findViewById(R.id.tv_page_zoom);
        mBtnRotateVertical = findViewById(R.id.btn_rotate_vertical);
        // Rotation buttons route to onClick, which switches requested orientation and opens or
        // closes the zoom pager.
        mBtnRotateVertical.setOnClickListener(this);
        mBtnRotateHorizontal = findViewById(R.id.btn_rotate_horizontal);
        mBtnRotateHorizontal.setOnClickListener(this);
        mRlNoAuth = findViewById(R.id.rl_no_auth);
        mIvNoAuthBack = findViewById(R.id.iv_no_auth_back);
        mInflater = LayoutInflater.from(this);
        mRequestManager = Glide.with(this);

        mBcControl.setKnowledgeInfoView(mKifsvContent);
        mBcControl.setEventListener(this);

        mIvNoAuthBack.setOnClickListener(this);
        mIvPrevious.setOnClickListener(this);
        mIvNext.setOnClickListener(this);

        // Default LinearLayoutManager is vertical; its first/last visible positions are the page
        // indices used by reporting, arrows and the seek bar.
        mLlManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(mLlManager);
        mAdapter = new CourseImageDetailAdapter(mList);
        // Tapping a page opens the full-screen pager on that same position.
        mAdapter.setOnItemClickListener((view, position) -> showZoom(position));
        mRvContent.setAdapter(mAdapter);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means scrolling down; dy of 0 counts as upward.
                mScrollViewDown = dy > 0;
                // While the user scrolls, the seek bar shows a 1-based page: going down with rows
                // 3 to 5 visible gives progress 6, going up gives 4.
                if (mTouchScroll) {
                    if (mScrollViewDown) {
                        mSbProgress.setProgress(mLlManager.findLastVisibleItemPosition() + 1);
                    } else {
                        mSbProgress.setProgress(mLlManager.findFirstVisibleItemPosition() + 1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as user scrolling; idle clears the flag so
                // later seek bar changes scroll the list again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mTouchScroll = true;
                    if (mScrollViewDown) {
                        mSbProgress.setProgress(mLlManager.findLastVisibleItemPosition() + 1);
                    } else {
                        mSbProgress.setProgress(mLlManager.findFirstVisibleItemPosition() + 1);
                    }
                } else {
                    mTouchScroll = false;
                }
            }
        });
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both arrows are re-enabled first, then disabled at whichever end the progress
                // has reached.
                mIvPrevious.setEnabled(true);
                mIvPrevious.setAlpha(1f);
                mIvNext.setEnabled(true);
                mIvNext.setAlpha(1f);
                // Clamps into 1..size: with 10 pages a progress of 0 becomes 1, disables previous
                // and shows "1/10".
                if (progress <= 1) {
                    mIvPrevious.setEnabled(false);
                    mIvPrevious.setAlpha(0.6f);
                    progress = 1;
                }

                // With an empty list size is 0, so progress becomes 0, both arrows end up disabled
                // and the text shows "0/0".
                if (progress >= mList.size()) {
                    progress = mList.size();
                    mIvNext.setEnabled(false);
                    mIvNext.setAlpha(0.6f);
                }
                mTvPage.setText(String.format(Locale.getDefault(), "%d/%d", progress, mList.size()));
                // Only programmatic changes such as arrows, restored position or user drags on the
                // bar move the list; scroll-driven updates do not, avoiding a feedback loop.
                if (!mTouchScroll) {
                    // progress is 1-based while adapter positions are 0-based, so page 5 scrolls
                    // to position 4.
                    mRvContent.scrollToPosition(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the seek bar cancels auto-hide; release schedules it 2 seconds later.
                mHandler.removeMessages(MSG_SWITCH_HIDE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
            }
        });

        // Any touch on the root restarts the idle countdown; returning false leaves the event for
        // the child views.
        mRlParent.setOnTouchListener((view, event) -> {
            resetNotOperation();
            return false;
        });
        // Pressing an arrow cancels auto-hide and lifting it restarts the 2-second hide, without
        // consuming the touch so clicks still fire.
        mIvPrevious.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeMessages(MSG_SWITCH_HIDE);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
                    break;
            }
            return false;
        });
        mIvNext.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeMessages(MSG_SWITCH_HIDE);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
                    break;
            }
            return false;
        });

        // The bar itself gets the same hold-to-keep-visible behaviour as the arrows.
        mRlSwitchControl.setOnClickListener(this);
        mRlSwitchControl.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeMessages(MSG_SWITCH_HIDE);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
                    break;
            }
            return false;
        });

        // Called last, after every listener is set, since the response updates views and the seek
        // bar.
        getData();
    }

    private void showZoom(int position) {
        // Shows the pager over the list; the watermarks are shown only when the loaded control
        // info asks for them.
        mVpContent.setVisibility(View.VISIBLE);
        if (mCourseDetail != null && mCourseDetail.getData() != null && mCourseDetail.getData().getControlInfo() != null &&
                mCourseDetail.getData().getControlInfo().showWatermark()) {
            mTvWatermarkA.setVisibility(View.VISIBLE);
            mTvWatermarkB.setVisibility(View.VISIBLE);
            mTvWatermarkC.setVisibility(View.VISIBLE);
            mTvWatermarkA.setText(mCourseDetail.getData().getControlInfo().getWatermarkText());
            mTvWatermarkB.setText(mCourseDetail.getData().getControlInfo().getWatermarkText());
            mTvWatermarkC.setText(mCourseDetail.getData().getControlInfo().getWatermarkText());
        }
        mTvPageZoom.setVisibility(View.VISIBLE);
        // A fresh adapter is built on each call, so pages are rebuilt from the current mList.
        mVpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Context context = container.getContext();
                @SuppressLint("InflateParams")
                View view = mInflater.inflate(R.layout.layout_image_long, null);
                final PhotoView photoView = view.findViewById(R.id.zoom_image_view);
                final SubsamplingScaleImageView scaleImageView = view.findViewById(R.id.imageView);

                // Each page starts in PhotoView mode; the subsampling view is only revealed if the
                // loaded bitmap turns out too tall.
                photoView.setVisibility(View.VISIBLE);
                scaleImageView.setVisibility(View.GONE);
                scaleImageView.setMaxScale(10f);

                // Loading is skipped when AndroidLifecycleUtils.canLoadImage rejects the context,
                // leaving the page blank.
                if (AndroidLifecycleUtils.canLoadImage(context)) {
                    // The first load decodes a bitmap only to read its dimensions and choose the
                    // viewer.
                    mRequestManager.asBitmap()
                            .load(mList.get(position).getUrl())
                            .dontAnimate()
                            .dontTransform()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int height = resource.getHeight();
                                    int width = resource.getWidth();
                                    // Example: 1000x4000 gives 4000 < 4096 and 4000/1000 = 4 <= 8,
                                    // so PhotoView; 400x4000 gives 10 > 8, so the subsampling
                                    // view.
                                    if (height < MAX_SIZE && height / width <= MAX_SCALE) {
                                        // Loads the same URL again into PhotoView, letting Glide
                                        // size it for that view.
                                        Glide.with(photoView)
                                                .load(mList.get(position).getUrl())
                                                .into(photoView);
                                    } else {
                                        photoView.setVisibility(View.GONE);
                                        scaleImageView.setVisibility(View.VISIBLE);
                                        // Downloads the file so the subsampling view can decode
                                        // tiles from disk; the initial state uses
                                        // Utils.getImageScale at the top-left point with no
                                        // rotation.
                                        mRequestManager.load(mList.get(position).getUrl())
                                                .downloadOnly(new SimpleTarget<File>() {
                                                    @Override
                                                    public void onResourceReady(File resource, Transition<? super File> transition) {
                                                        float scale = Utils.getImageScale(context, resource.getAbsolutePath());
                                                        scaleImageView.setImage(ImageSource.uri(resource.getAbsolutePath()), new ImageViewState(scale, new PointF(0, 0), 0));
                                                    }
                                                });
                                    }
                                }
                            });
                }
                // Tapping a page closes the pager in portrait only; in landscape the rotate button
                // is the way out.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            return;
                        }
                        mVpContent.setVisibility(View.GONE);
                        if (mCourseDetail.getData() != null && mCourseDetail.getData().getControlInfo() != null
                                && mCourseDetail.getData().getControlInfo().showWatermark()){
                            mTvWatermarkA.setVisibility(View.GONE);
                            mTvWatermarkB.setVisibility(View.GONE);
                            mTvWatermarkC.setVisibility(View.GONE);
                        }
                        mTvPageZoom.setVisibility(View.GONE);
                    }
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view returned by instantiateItem, which isViewFromObject
                // matches by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Keeps the page counter and the list in step with the pager, so closing zoom leaves the
        // list on the page last viewed.
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTvPageZoom.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mList.size()));
                mLlManager.scrollToPosition(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Guards against a position outside the list before selecting the pager page.
        if (position < mList.size()) {
            mVpContent.setCurrentItem(position);
        }
    }

    private void getData() {
        // Nothing is requested without a record; the callbacks run after the request completes,
        // possibly after the activity is gone.
        if (sRecord != null && sRecord.getRecord() != null){
            RequestUtil.getInstance().getCourseKldDetail(this, sRecord.getRecord(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
                @Override
                public void success(CourseDetailModel.Data data) {
                    // isDestroyed exists only from API 17, so older devices skip this guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    // A response without base info is ignored and leaves the current pages in
                    // place.
                    if (data == null || data.getBaseInfo() == null){
                        return;
                    }
                    mCourseDetail.setData(data);
                    mKifsvContent.setData(data);
                    mBcControl.setData(sRecord, data);
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
                    // Remaining minutes: 30 hours-credit with 12 used gives 18 in the text; zero
                    // or negative shows 0.
                    int creditHours = data.getBaseInfo().getCreditHours() - data.getBaseInfo().getCreditHoursUsed();
                    sRecord.getRecord().setMediaType(data.getBaseInfo().getResourceType());
                    sRecord.getRecord().setCredit(data.getBaseInfo().getCredit());
                    sRecord.getRecord().setKldCreditHours(data.getBaseInfo().getCreditHours());
                    sRecord.getRecord().setPoints(data.getBaseInfo().getPoints());
                    if (creditHours <= 0) {
                        mTvInfo.setText(getResources().getString(R.string.time_to_finish_s, "0" + getResources().getString(R.string.minute)));
                    } else {
                        mTvInfo.setText(getResources().getString(R.string.time_to_finish_s, creditHours + getResources().getString(R.string.minute)));
                    }
                    // mList is rebuilt from the response; a null media list leaves it empty.
                    mList.clear();
                    if (data.getBaseInfo() != null) {
                        mCtContent.setTitle(data.getBaseInfo().getName());
                        if (data.getBaseInfo().getMediaInfoList() != null) {
                            mList.addAll(data.getBaseInfo().getMediaInfoList());
                        }
                    }
                    // Recording the page count is what lets onResume call reportStart on later
                    // resumes.
                    sRecord.getRecord().setTotalPage(mList.size());
                    if (data.getControlInfo() != null) {
                        // Minutes to milliseconds: a value of 5 gives 5 * 60 * 1000 = 300000.
                        mNotOperatedInterval = data.getControlInfo().getNotOperatedIntervel() * 60 * 1000;
                    }
                    // The bar's maximum equals the page count, so its 1-based progress maps
                    // straight to pages.
                    mSbProgress.setMax(mList.size());
                    if (data.getControlInfo() != null && data.getControlInfo().showWatermark()) {
                        mAdapter.setWatermark(data.getControlInfo().getWatermarkText());
                    }
                    refreshComments();
                    mAdapter.notifyDataSetChanged();
                    // Restores the saved page only if its index falls inside the new list;
                    // otherwise the list stays at the top.
                    if (data.getPlayRecordInfo() != null) {
                        int index = data.getPlayRecordInfo().getCurrentPageNum();
                        if (index >= 0 && index < (mList.size())) {
                            sRecord.getRecord().setCurrentPage(index);
                            sRecord.getRecord().setFileId(mList.get(index).getFileId());
                            mRvContent.scrollToPosition(index);
                            // setProgress runs onProgressChanged, which updates the arrows and
                            // page text for the restored page.
                            mSbProgress.setProgress(index + 1);
                        }
                    }
                    // Starts reporting and the idle countdown now that pages and the interval are
                    // known.
                    reportStart();
                    resetNotOperation();
                }

                @Override
                public void fail(int code, String message) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    // Only the no-permission error shows an overlay, whose back button leaves via
                    // onBackPressed; other failures leave the screen as it is.
                    if (code == ErrorMessageUtil.NO_AUTH){
                        mRlNoAuth.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * Records whether the pager was already open when switching to landscape, so switching back
     * closes the pager only if the rotation opened it.
     */
    private boolean isZoom = false;
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_no_auth_back){
            onBackPressed();
        }else if (viewId == R.id.iv_previous) {
            if (mList.isEmpty()) {
                return;
            }
            // Steps back from the first visible row unless it is already 0; first visible 4 gives
            // position 3 and progress 4.
            int current = mLlManager.findFirstVisibleItemPosition();
            if (current > 0) {
                current = current - 1;
            }
            mSbProgress.setProgress(current + 1);
        } else if (viewId == R.id.iv_next) {
            if (mList.isEmpty()) {
                return;
            }
            // Steps forward from the last visible row unless at the end; with 10 pages and last
            // visible 3, progress becomes 5, scrolling to position 4.
            int current = mLlManager.findLastVisibleItemPosition();
            if (current < mList.size() - 1) {
                current = current + 1;
            }
            mSbProgress.setProgress(current + 1);
        }else if (viewId == R.id.btn_rotate_vertical){
            // Acts only when portrait was requested, then hides the title bar and opens the pager
            // on the last visible page unless it was already open.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                mBtnRotateVertical.setVisibility(View.GONE);
                mBtnRotateHorizontal.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mCtContent.setVisibility(View.GONE);
                if (mVpContent.getVisibility() == View.GONE){
                    isZoom = false;
                    showZoom(mLlManager.findLastVisibleItemPosition());
                }else {
                    isZoom = true;
                }
            }
        }else if (viewId == R.id.btn_rotate_horizontal){
            // Restores the vertical button first; closing the pager is skipped when it was open
            // before the rotation.
            mBtnRotateVertical.setVisibility(View.VISIBLE);
            mBtnRotateHorizontal.setVisibility(View.GONE);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if (!isZoom){
                    mVpContent.setVisibility(View.GONE);
                    if (mCourseDetail.getData() != null && mCourseDetail.getData().getControlInfo() != null
                            && mCourseDetail.getData().getControlInfo().showWatermark()){
                        mTvWatermarkA.setVisibility(View.GONE);
                        mTvWatermarkB.setVisibility(View.GONE);
                        mTvWatermarkC.setVisibility(View.GONE);
                    }
                    mTvPageZoom.setVisibility(View.GONE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mCtContent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showComments(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener listener) {
        // The BottomControlView callbacks each fill one overlay view with the course data and
        // listener, then make it visible.
        mCfvComments.setComments(data, listener);
        mCfvComments.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentPost(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener listener) {
        mCpvContent.setData(data, listener);
        mCpvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentReplies(CourseDetailModel.Data data, CommentResult.Comment comment, BottomControlView.BottomViewControlListener listener) {
        // The comment list is shown as well, underneath the replies view.
        mCfvComments.setVisibility(View.VISIBLE);
        mCrfvReplies.setComments(data, comment, listener);
        mCrfvReplies.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentReply(CourseDetailModel.Data data, CommentResult.Comment comment, BottomControlView.BottomViewControlListener listener) {
        mCrvReply.setData(data, comment, listener);
        mCrvReply.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwitch() {
        // Toggles the switch bar; showing it schedules the 2-second auto-hide, hiding it cancels
        // any pending hide.
        if (mRlSwitchControl.isShown()) {
            mRlSwitchControl.setVisibility(View.GONE);
            mTvInfo.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_SWITCH_HIDE);
        } else {
            mRlSwitchControl.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HIDE, 2000);
        }
    }

    @Override
    public void refreshComments(){
        // The comments view is refreshed first, then the comments for this record's kld id are
        // fetched with the fixed arguments shown.
        mCfvComments.refresh();
        if (sRecord != null && sRecord.getRecord() != null){
            RequestUtil.getInstance().getComments(this, sRecord.getRecord().getKldId(), 7, 0, 20, new RequestUtil.RequestCallback<CommentResult>() {
                @Override
                public void success(CommentResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    // A missing list is replaced by an empty one so the bottom control drops any
                    // earlier comments.
                    if (result != null && result.getCommentlists()!= null){
                        mBcControl.setComments(result.getCommentlists());
                        if (result.getCommentlists().size()>=0) mBcControl.setCommentsNum(result.getTotalnum());
                    }else {
                        mBcControl.setComments(new ArrayList<>());
                    }
                }

                @Override
                public void fail(int code, String message) {

                }
            });
        }
    }

}
