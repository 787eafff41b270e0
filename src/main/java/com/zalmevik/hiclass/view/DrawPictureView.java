/*
 * Turns a ranking list into a shareable JPEG without showing anything on screen. init inflates
 * view_draw_layout without attaching it and measures it against the screen width. setShareData
 * fills the top card from list element 0 and up to three rows from elements 1 to 3, picks label
 * strings from classType and lstTab, starts the Glide avatar loads, re-measures, then calls
 * startDraw. DrawThread waits 300 ms and posts draw, which renders mViewLl into a bitmap,
 * compresses it into public Pictures/share/ and hands a Uri to mOnDrawListener. Set the listener
 * before setShareData, because draw reads it only when it runs.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CloumRankAdapter;
import com.zalmevik.hiclass.model.RankListResultModel;
import com.zalmevik.hiclass.util.CompressHelper;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.PhoneUtil;
import com.zalmevik.hiclass.util.UriUtils;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a ranking share picture off-screen: fills an inflated layout, waits on a background
 * thread, then draws it to a bitmap on the main thread, saves it as a JPEG and reports the file URI
 * through OnDrawListener.
 */
public class DrawPictureView extends LinearLayout {

    /**
     * Compared against classType: 3 selects the "grade" label strings and any other value selects
     * the "time" strings; the POSITION_ values are compared against lstTab, where 0 picks week, 1
     * month and anything else year.
     */
    private static final int COUNT_TYPE = 3;
    private static final int POSITION_ONE = 1;
    private static final int POSITION_TWO = 2;
    private static final int POSITION_ZERO = 0;
    /**
     * These views belong to the three list rows: the plain names are filled from list element 1,
     * the Se names from element 2 and the Th names from element 3.
     */
    ImageView mIvIcon;
    ImageView mIvNum;
    ImageView mIvSeIcon;
    ImageView mIvSeNum;
    ImageView mIvThIcon;
    ImageView mIvThNum;
    TextView mTvGrade;
    TextView mTvName;
    TextView mTvPosition;
    TextView mTvSeGrade;
    TextView mTvSeName;
    TextView mTvSePosition;
    TextView mTvThGrade;
    TextView mTvThName;
    TextView mTvThPosition;
    private CloumRankAdapter mCloumRdapter;
    private Context mContext;
    /**
     * Assigned in draw from mPictureWidth and used as the compressor's maximum width.
     */
    private int mFinalCompressPictureWidth;

    private TextView mGradeTv;
    private ImageView mIconIv;
    private TextView mNameTv;
    private TextView mPersionGradeRankTv;
    private TextView mPersionGradeTv;
    private TextView mPositionTv;
    /**
     * Screen width read once in init; it sets the output bitmap width and the resize target in
     * getLinearLayoutBitmap.
     */
    private int mPictureWidth;

    private TextView mRankTv;
    private View mRootView;
    private TextView mSignTv;
    private LinearLayout mViewLl;
    List<RankListResultModel.PersonInfo> mRankList = new ArrayList<>();

    /**
     * Measured size of mViewLl, refreshed after each layoutView call; mHeight sets the height of
     * every bitmap draw creates.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Replaced on each startDraw without stopping the earlier thread, so two quick calls post two
     * draws, and each one saves a file and notifies the listener.
     */
    public DrawThread mThread;

    /**
     * 监听
     */
    private OnDrawListener mOnDrawListener;

    private LinearLayout mRankLl;

    /**
     * draw checks the listener only when it runs, so clearing it before then drops the callback,
     * but the JPEG is still written.
     */
    public void removeListener() {
        this.mOnDrawListener = null;
    }

    /**
     * 监听
     *
     * @param onDrawListener 实现监听
     */
    public void setListener(OnDrawListener onDrawListener) {
        // Holds one listener; a later call replaces the earlier one.
        this.mOnDrawListener = onDrawListener;
    }

    public DrawPictureView(Context context) {
        super(context);
        // 初始化
        init(context);

    }

    public DrawPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化
        init(context);
    }

    public DrawPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Same screen width that layoutView uses as its EXACTLY measure width, so the captured
        // layout and the output bitmap start out equally wide.
        this.mPictureWidth = PhoneUtil.getPhoneWid(mContext);
        // 从layout中获得view, 传递的第二个参数是生成的view的父类.
        // inflate的时候需要传递第三个参数, 该参数表示是否为生成的view添加父类.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_draw_layout, this, false);
        // Must follow the inflate, because every lookup in initView searches inside mRootView.
        initView();

    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Lookups go through mRootView rather than this view, since the inflated tree is never
        // added as a child here.
        mViewLl = mRootView.findViewById(R.id.ll_view);
        mIconIv = mRootView.findViewById(R.id.iv_icon);
        mNameTv = mRootView.findViewById(R.id.tv_name);
        mPositionTv = mRootView.findViewById(R.id.tv_position);
        mGradeTv = mRootView.findViewById(R.id.tv_grade);
        mRankTv = mRootView.findViewById(R.id.tv_rank);
        mSignTv = mRootView.findViewById(R.id.tv_content);
        mPersionGradeTv = mRootView.findViewById(R.id.tv_persition_grade);
        mPersionGradeRankTv = mRootView.findViewById(R.id.tv_persition_grade_rank);
        mIvNum = mRootView.findViewById(R.id.iv_item_num);
        mIvIcon = mRootView.findViewById(R.id.iv_item_icon);
        mTvName = mRootView.findViewById(R.id.tv_item_name);
        mTvPosition = mRootView.findViewById(R.id.tv_item_position);
        mTvGrade = mRootView.findViewById(R.id.tv_item_grade);
        mIvSeNum = mRootView.findViewById(R.id.iv_second_num);
        mIvSeIcon = mRootView.findViewById(R.id.iv_second_icon);
        mTvSeName = mRootView.findViewById(R.id.tv_second_name);
        mTvSePosition = mRootView.findViewById(R.id.tv_second_position);
        mTvSeGrade = mRootView.findViewById(R.id.tv_second_grade);
        mIvThNum = mRootView.findViewById(R.id.iv_third_num);
        mIvThIcon = mRootView.findViewById(R.id.iv_third_icon);
        mTvThName = mRootView.findViewById(R.id.tv_third_name);
        mTvThPosition = mRootView.findViewById(R.id.tv_third_position);
        mTvThGrade = mRootView.findViewById(R.id.tv_third_grade);
        // Lays out the empty tree so that mWidth and mHeight hold a usable size even before any
        // data arrives.
        layoutView(mViewLl);
        // Width and height are captured here before any data is set; setShareData measures again
        // once its data is filled, so the picture size follows the filled layout.
        mWidth = mViewLl.getMeasuredWidth();
        mHeight = mViewLl.getMeasuredHeight();
    }

    /**
     * Lays out a detached view by hand: a first layout at full screen size, then a measure with
     * exactly the screen width and an unbounded height, then a final layout at the measured size
     * so draw(Canvas) uses those bounds.
     */
    private void layoutView(View rootView) {
        int phoneWid = PhoneUtil.getPhoneWid(mContext);
        rootView.layout(0, 0, phoneWid, PhoneUtil.getPhoneHei(mContext));
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(phoneWid, View.MeasureSpec.EXACTLY);
        // (1 << 29) - 1 is 536,870,911 px, far above any screen, so AT_MOST lets the content take
        // its full natural height.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        rootView.measure(measuredWidth, measuredHeight);
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
    }

    /**
     * 设置分享数据
     *
     * @param shareList 分享图片内容
     * @param lstTab    标识  周，月，年
     */
    public void setShareData(List<RankListResultModel.PersonInfo> shareList, int lstTab, int classType) {

        // With a null or empty list nothing is filled, no thread starts, and the listener is never
        // called.
        if (null != shareList && shareList.size() > 0) {
            RankListResultModel.PersonInfo firstPerson = shareList.get(0);
            // Index 0 feeds the top card, indexes 1 to 3 feed the three rows, and the loop breaks
            // at 4. With a 2-element list only the first row is filled; the other two keep their
            // inflated content.
            for (int i = 0; i < shareList.size(); i++) {
                if (i == 4) {
                    break;
                }
                if (i == 1) {
                    fetchItemDataFir(shareList.get(i));
                }
                if (i == 2) {
                    fetchItemDataSec(shareList.get(i));
                }
                if (i == 3) {
                    fetchItemDataThird(shareList.get(i));
                }
            }
            mNameTv.setText(firstPerson.getName());
            mPositionTv.setText(firstPerson.getDept());

            // An order number of -1 shows the person_empty and column_grade_empty strings in place
            // of the rank and score.
            if (firstPerson.getOrderNum() != -1) {
                mRankTv.setText(firstPerson.getOrderNum() + "");
                mGradeTv.setText(firstPerson.getScore());
            } else {
                mRankTv.setText(mContext.getResources().getString(R.string.person_empty));
                mGradeTv.setText(mContext.getResources().getString(R.string.column_grade_empty));

            }

            // Example: classType 3 with lstTab 1 shows column_grade_mounth and
            // column_rank_grade_mounth; classType 2 with lstTab 7 falls to the else branches and
            // shows the time_year strings.
            if (COUNT_TYPE == classType) {
                if (POSITION_ZERO == lstTab) {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_week));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_grade_week));
                } else if (POSITION_ONE == lstTab) {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_mounth));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_grade_mounth));
                } else {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_year));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_grade_year));
                }
            } else {
                if (POSITION_ZERO == lstTab) {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_time_week));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_time_week));
                } else if (POSITION_ONE == lstTab) {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_time_mounth));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_time_mounth));
                } else {
                    mPersionGradeTv.setText(mContext.getResources().getString(R.string.column_grade_time_year));
                    mPersionGradeRankTv.setText(mContext.getResources().getString(R.string.column_rank_time_year));
                }
            }


            // When the name is non-empty, the second error() call replaces icon_default_person
            // with the name-based image from ImageUtil.getNameDefaultHead.
            FilletTransformation fillet = new FilletTransformation(4);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.icon_default_person);

            if (!TextUtils.isEmpty(firstPerson.getName())) {
                int wepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                int hepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                options.error(ImageUtil.getNameDefaultHead(firstPerson.getName()));
            }
            // skipMemoryCache(true) keeps Glide from serving the image out of its memory cache, so
            // every share loads the avatar again.
            options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(fillet);
            // The load starts only when the context is an Activity that is not finishing;
            // otherwise mIconIv keeps its inflated content in the picture.
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(firstPerson.getPic()).apply(options).into(mIconIv);
                }
            }
            // Measured again after the texts are set, because their lengths can change the layout
            // height and so the bitmap height.
            layoutView(mViewLl);
            mWidth = mViewLl.getMeasuredWidth();
            mHeight = mViewLl.getMeasuredHeight();
            // The Glide loads above run asynchronously, so the 300 ms delay in DrawThread is the
            // only wait; an image that arrives later is not in the saved picture.
            startDraw();
        }
    }

    /**
     * Fills the row for list element 1 and shows its number image; a null element leaves the row
     * as inflated.
     */
    private void fetchItemDataFir(RankListResultModel.PersonInfo personInfo) {
        if (null != personInfo) {
            mIvNum.setVisibility(View.VISIBLE);
            mTvName.setText(personInfo.getName());
            mTvPosition.setText(personInfo.getDept());
            mTvGrade.setText(personInfo.getScore());
            FilletTransformation fillet = new FilletTransformation(4);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.icon_default_person);

            if (!TextUtils.isEmpty(personInfo.getName())) {
                int wepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                int hepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                options.error(ImageUtil.getNameDefaultHead(personInfo.getName()));
            }
            options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(fillet);
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(personInfo.getPic()).apply(options).into(mIvIcon);
                }
            }

        }
    }

    /**
     * Same steps as fetchItemDataFir, applied to the second row's views for list element 2.
     */
    private void fetchItemDataSec(RankListResultModel.PersonInfo personInfo) {
        if (null != personInfo) {
            mIvSeNum.setVisibility(View.VISIBLE);
            mTvSeName.setText(personInfo.getName());
            mTvSePosition.setText(personInfo.getDept());
            mTvSeGrade.setText(personInfo.getScore());
            FilletTransformation fillet = new FilletTransformation(4);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.icon_default_person);

            if (!TextUtils.isEmpty(personInfo.getName())) {
                int wepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                int hepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                options.error(ImageUtil.getNameDefaultHead(personInfo.getName()));
            }
            options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(fillet);
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(personInfo.getPic()).apply(options).into(mIvSeIcon);
                }
            }

        }
    }

    /**
     * Same steps as fetchItemDataFir, applied to the third row's views for list element 3.
     */
    private void fetchItemDataThird(RankListResultModel.PersonInfo personInfo) {
        if (null != personInfo) {
            mIvThNum.setVisibility(View.VISIBLE);
            mTvThName.setText(personInfo.getName());
            mTvThPosition.setText(personInfo.getDept());
            mTvThGrade.setText(personInfo.getScore());
            FilletTransformation fillet = new FilletTransformation(4);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.icon_default_person);

            if (!TextUtils.isEmpty(personInfo.getName())) {
                int wepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                int hepixel = getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
                options.error(ImageUtil.getNameDefaultHead(personInfo.getName()));
            }
            options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(fillet);
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(personInfo.getPic()).apply(options).into(mIvThIcon);
                }
            }

        }
    }

    /**
     * Can also be called on its own to re-capture whatever the layout currently shows; each call
     * saves a new file and notifies the listener.
     */
    public void startDraw() {
        mThread = new DrawThread();
        mThread.start();
    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            try {
                // A fixed 300 ms pause; if it is interrupted, the trace is printed and draw is
                // still posted.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The views are drawn on the main thread, where Glide sets their images.
            new Handler(Looper.getMainLooper()).post(DrawPictureView.this::draw);

        }
    }

    /**
     * 获取信息回调接口
     */
    public interface OnDrawListener {

        void onFail();

        void onSuccess(Uri uri);
    }

    /**
     * Draws the layout at its measured size, whose width equals the screen width because of the
     * EXACTLY spec, then passes the result to ImageUtil.resizeImage with mPictureWidth and the
     * same height.
     */
    private Bitmap getLinearLayoutBitmap(LinearLayout linearLayout, int mWidth, int mHight) {

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHight, Bitmap.Config.ARGB_8888);
        linearLayout.draw(new Canvas(bitmap));
        return ImageUtil.resizeImage(bitmap, mPictureWidth, mHight);
    }

    /**
     * Runs on the main thread. It renders the measured layout onto a white screen-wide bitmap,
     * saves it, compresses it to a JPEG, and reports success or failure to the listener.
     */
    private void draw() {
        Bitmap bitmap;
        try {
            // If ARGB_8888 allocation throws an Exception or runs out of memory, RGB_565 halves the
            // memory: a 1080 x 3000 bitmap takes about 12.96 MB at 4 bytes per pixel, and 6.48 MB at 2.
            bitmap = Bitmap.createBitmap(mPictureWidth, mHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = Bitmap.createBitmap(mPictureWidth, mHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // JPEG keeps no alpha, so the white fill gives the layout's transparent areas a white
        // background in the saved file.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // The layout is rendered into its own bitmap first and then copied at the origin, using
        // the filtering and dithering paint set above.
        Bitmap rootBitmap = getLinearLayoutBitmap(mViewLl, mWidth, mHeight);
        canvas.drawBitmap(rootBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();

        invalidate();
        try {
            // 存入手机
            String path = ImageUtil.saveBitmapBackPath(bitmap);
            mFinalCompressPictureWidth = mPictureWidth;

            // A maximum height of Integer.MAX_VALUE means only the width can force downscaling.
            // For example, a 1080 px wide bitmap on a 1080 px screen keeps its size and is only
            // re-encoded at quality 90.
            path = new CompressHelper.Builder(mContext)
                    .setMaxWidth(mFinalCompressPictureWidth)  // 最大宽度为屏幕宽度
                    .setMaxHeight((float) Integer.MAX_VALUE)
                    .setQuality(90)                    // 压缩质量为90
                    .setFileName(mContext.getResources().getString(R.string.share_picture)) // 设置文件名
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                    .setDestinationDirectoryPath(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/")
                    .build()
                    .compressToFile(new File(path))
                    .getAbsolutePath();

            // This callback runs on the main thread.
            if (null != mOnDrawListener) {
                // The Uri is built only when a listener is set, so without one the file is written
                // and nothing else happens.
                Uri uri = fetPictureUri(path);
                mOnDrawListener.onSuccess(uri);
            }
        } catch (Exception e) {
            // Any exception from saving, compressing or building the Uri ends up in onFail.
            e.printStackTrace();
            if (null != mOnDrawListener) {
                mOnDrawListener.onFail();
            }
        }
    }

    private Uri fetPictureUri(String path) {
        String absolutePath = StringVerifyUtil.verifyNonNullString(path);
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            return Uri.parse("file://" + absolutePath);
        } else if (Build.VERSION.SDK_INT >= 24) {
            return UriUtils.getFileUri(mContext, "*/*", new File(absolutePath));
        } else {
            return Uri.parse("file://" + absolutePath);
        }
    }
}
