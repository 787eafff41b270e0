/*
 * Lets a student compose a homework submission from text plus picture, video and audio
 * attachments, and hands it to a submit dialog. onCreate binds the views and reads the job, work
 * and train ids from the Intent, then fetches the job detail. Its success callback stores per-type
 * count and size limits, shows or hides the attach buttons according to the server's
 * comma-separated type list, and refills a returned job when asked. Each attach route (gallery
 * picker, photo capture, video capture, voice recording) builds an attachment holding a local
 * path, appends it to the shared mAttachments list that the grid adapter renders, and starts an
 * upload whose main-thread callback overwrites that path with the server URL. Per-type counters
 * rise on each add and fall through the adapter's delete listener, and limits are checked again at
 * submit before the activity finishes with a result.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.AttachGridAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.AttachModel;
import com.zalmevik.hiclass.model.HomeworkDetailResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.FileUtil;
import com.zalmevik.hiclass.util.GifSizeFilter;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UploadFileUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.ImageZoomViewPager;
import com.zalmevik.hiclass.view.JobBackDialog;
import com.zalmevik.hiclass.view.JobSummitDialog;
import com.zalmevik.hiclass.view.RecordDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传作业页面
 */

public class DoHomeworkActivity extends BaseCompatActivity implements View.OnClickListener, TextWatcher {

    private ImageView mBack;
    private TextView mSummit;
    private EditText mHomeworkText;
    private TextView mSuggestText;
    private TextView mTextNumber;
    private LinearLayout mAddAnnex;
    private ImageView mAnnexPicture;
    private ImageView mAnnexPhoto;
    private ImageView mAnnexVideo;
    private ImageView mAnnexRecord;
    private LinearLayout mEditJobModel;
    private GridView mAnnexView;
    private LinearLayout mAttachSuggest;
    /**
     * Passed to the grid adapter when it is constructed; nothing here changes it from 0.
     */
    private int mJobSummitMode = 0;
    /**
     * Holder for the fetched detail. mData is read back from it and stays null until the request
     * succeeds, which jobResetEdit checks.
     */
    private HomeworkDetailResult mHomeworkDetailResult = new HomeworkDetailResult();
    private HomeworkDetailResult.Data mData;
    /**
     * One list shared with the grid adapter: each add must be followed by notifyDataSetChanged.
     * Upload callbacks change its elements in place, so an item's URL is a local path until its
     * upload succeeds.
     */
    private List<AttachModel.Attachments> mAttachments = new ArrayList<>();
    private AttachModel mAttachModel = new AttachModel();
    /**
     * Reused across upload successes, so a new success message replaces the text of the earlier
     * toast instead of stacking another.
     */
    private Toast toast;
    private ImageZoomViewPager mImageZoom;
    private LinearLayout mPageShow;
    /**
     * Main-looper handler. Every upload callback posts its view work here, so views are touched on
     * the UI thread whatever thread the callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Remembers the output path of the last capture. onActivityResult reads that path back, so a
     * capture must be dispatched through whichever instance this field holds at that moment.
     */
    private MediaStoreCompat mMediaStoreCompat;
    private AttachGridAdapter mAdapter;
    /**
     * Gallery picker settings chosen in supportSummitMode. maxSelect stays 0 when neither pictures
     * nor videos are allowed, and showGallery then does nothing.
     */
    private Set<MimeType> mMimeTypes;
    private boolean mSingleMedia = false;
    private int maxSelect;

    /**
     * Limits from the job detail. Each stays 0 if the request fails, and a count limit of 0 then
     * rejects every add of that type, because the first add already makes the count 1.
     */
    private int mPicNumMax;
    private long mPicSizeMax;
    private int mVideoNumMax;
    private long mVideoSizeMax;
    private int mAudioNumMax;
    private long mAudioSizeMax;
    /**
     * Minimum text length, counted in characters by afterTextChanged; submit is refused while
     * mInputCount is below it.
     */
    private int mTextNumMin;
    /**
     * A value of 1 makes the submit result report status 5; any other value reports 6.
     */
    private int mReviewFlag;
    private String mJobTypes;
    private String mReminderStr;
    /**
     * Passed to the picker's originalSelect; nothing here changes it from 0.
     */
    private int mImgCurrentCount = 0;
    private int mInputCount;
    /**
     * Set from the JOB_RESET extra. When true, jobResetEdit refills the text and attachments from
     * the detail.
     */
    private boolean mIsResetEdit = false;
    /**
     * Per-type counts of added attachments. Each is raised on an add before its limit check, and
     * lowered again on a rejection or when the adapter reports a delete.
     */
    private int mAddPicNumber = 0;
    private int mAddVideoNumber = 0;
    private int mAddAudioNumber = 0;
    /**
     * Index in mAttachments where the latest gallery batch begins; batch upload callbacks scan
     * from here to the end of the list.
     */
    private int mBatchStart = 0;

    /**
     * Ids read in initView. They stay 0 when the Intent carries no extras, and they are sent to
     * the detail request and the submit dialog.
     */
    private long mJobId;
    private long mWorkId;
    private long mTrainId;
    /**
     * Extra keys. RETURN_STATUS names the status handed back to the caller; the others are read
     * from the launching Intent.
     */
    public static final String RETURN_STATUS = "returnStatus";
    public static final String JOB_ID = "jobId";
    public static final String WORK_ID = "workId";
    public static final String TRAIN_ID = "trainId";
    public static final String JOB_RESET = "jonReset";
    /**
     * Waiting overlay shown during uploads. initView makes it clickable, so while it is visible it
     * takes the taps meant for the controls beneath.
     */
    private View mUploadWaiting;

    /**
     * Maps a position in mAttachments to its URL for the current gallery batch. It is cleared for
     * each batch, and isHasLocalUrl reads it to decide whether any batch upload is still pending.
     */
    Map<Integer, String> urlMap = new HashMap<>();
    /**
     * Recording duration limit handed to the record dialog.
     */
    private int mAudioTime;

    // 四种上传类型
    private static final int ATTACH_TYPE_VIDEO = 1;
    /**
     * Attachment type codes. jobResetEdit copies server types straight into attachments, so these
     * share their numbering with the SUPPORT_ codes below.
     */
    private static final int ATTACH_TYPE_AUDIO = 2;
    private static final int ATTACH_TYPE_TEXT = 3;
    private static final int ATTACH_TYPE_PIC = 4;

    // 作业类型支持: 1:视频,2:语音,3:文本,4:图片
    private static final String SUPPORT_VIDEO = "1";
    /**
     * Compared as whole tokens after the job type string is split on commas.
     */
    private static final String SUPPORT_AUDIO = "2";
    private static final String SUPPORT_TEXT = "3";
    private static final String SUPPORT_PIC = "4";
    /**
     * Layout weight given to the grid and the action buttons when the text area is hidden.
     */
    public static final float WEIGHT = 1;
    private static final int MODE_ALL = 0;
    private static final int MODE_PIC = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_homework);
        // initView must run before initData. The request callback writes into mTextNumber,
        // mSuggestText and the buttons, and the request sends the ids that initView reads.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mUploadWaiting = findViewById(R.id.uploadWaiting);
        mUploadWaiting.setClickable(true);
        mBack = findViewById(R.id.iv_page_back);
        mSummit = findViewById(R.id.tv_homework_summit);
        mHomeworkText = findViewById(R.id.et_homework_text);
        mTextNumber = findViewById(R.id.tv_edit_number);
        mAddAnnex = findViewById(R.id.ll_add_annex);
        mAnnexPicture = findViewById(R.id.iv_annex_picture);
        mAnnexPhoto = findViewById(R.id.iv_annex_photo);
        mAnnexVideo = findViewById(R.id.iv_annex_video);
        mAnnexRecord = findViewById(R.id.iv_annex_record);
        mEditJobModel = findViewById(R.id.ll_edit_text);
        mAnnexView = findViewById(R.id.gv_annex);
        mAttachSuggest = findViewById(R.id.ll_homework_suggest);
        mSuggestText = findViewById(R.id.tv_attach_warning);
        mPageShow = findViewById(R.id.ll_page);
        mImageZoom = findViewById(R.id.vp_pic_content);
        mAdapter = new AttachGridAdapter(this, mJobSummitMode, mAttachments);
        mAnnexView.setAdapter(mAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mJobId = bundle.getLong(JOB_ID);
            mWorkId = bundle.getLong(WORK_ID);
            mTrainId = bundle.getLong(TRAIN_ID);
            mIsResetEdit = bundle.getBoolean(JOB_RESET);
        }
        mBack.setOnClickListener(this);
        mSummit.setOnClickListener(this);
        mAnnexPicture.setOnClickListener(this);
        mAnnexPhoto.setOnClickListener(this);
        mAnnexRecord.setOnClickListener(this);
        mAnnexVideo.setOnClickListener(this);
        mHomeworkText.addTextChangedListener(this);

        // A tap on a grid item opens the full-screen picture pager. showZoom maps the grid
        // position to a position among pictures only.
        mAdapter.setItemClickListener(position -> {
            showZoom(position);
        });

        // Lowers the counter for the deleted item's type, so later add checks allow a replacement.
        // The lookup reads mAttachments at position, so it has to run while the deleted item is
        // still in the list.
        mAdapter.setDelListener(position -> {
            if (mAttachments.get(position).getType() == ATTACH_TYPE_PIC) {
                mAddPicNumber--;
            } else if (mAttachments.get(position).getType() == ATTACH_TYPE_VIDEO) {
                mAddVideoNumber--;
            } else if (mAttachments.get(position).getType() == ATTACH_TYPE_AUDIO) {
                mAddAudioNumber--;
            }
        });
    }

    private void initData() {
        // Created here for photo capture; showCameraVideo replaces it with a fresh instance.
        mMediaStoreCompat = new MediaStoreCompat(this);
        //获取作业相关数据
        RequestUtil.getInstance().getJobDetail(this, mJobId, mTrainId + "", new RequestUtil.RequestCallback<HomeworkDetailResult.Data>() {
            @Override
            public void success(HomeworkDetailResult.Data data) {
                // The result is stored on the holder and read back. When the data is null, the
                // limit fields keep their old values, the summary text below still renders, and
                // supportSummitMode receives a null type string and returns at once.
                mHomeworkDetailResult.setData(data);
                mData = mHomeworkDetailResult.getData();
                if (mData != null) {
                    mPicNumMax = mData.getPicNumMax();      //最大图片数
                    mPicSizeMax = mData.getPicSizeMax();        //单位大小
                    mVideoNumMax = mData.getVideoNumMax();      //最大视频数
                    mVideoSizeMax = mData.getVideoSizeMax();        //单位大小
                    mAudioNumMax = mData.getAudioNumMax();      //最大音频数
                    mAudioSizeMax = mData.getAudioWebSizeMax();    //单位大小
                    mAudioTime = mData.getAudioAppDurationMax();

                    mTextNumMin = mData.getWordsNumMin();       //最小字数
                    // Shows the whole minimum as still needed, since nothing is typed yet;
                    // afterTextChanged keeps it current afterwards.
                    mTextNumber.setText(getResources().getString(R.string.left_numbers, mTextNumMin));

                    //作业类型
                    mReviewFlag = mData.getReviewFlag();
                    mJobTypes = mData.getJobTypes();

                    //作业提示语
                    if (TextUtils.isEmpty(mData.getJobReminder())) {
                        mReminderStr = getResources().getString(R.string.job_reminder);
                    } else {
                        mReminderStr = mData.getJobReminder();
                    }

                }
                mSuggestText.setText(getResources().getString(R.string.homework_summit_request, mAudioNumMax, mVideoNumMax, mPicNumMax));
                // supportSummitMode reads mReminderStr and the count limits stored above, so it
                // has to follow them. Refilling runs last.
                supportSummitMode(mJobTypes);
                jobResetEdit();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // On failure only a toast appears. The limits stay 0 and no visibility changes, so
                // adds of every type are then rejected by their count checks.
                Toast.makeText(DoHomeworkActivity.this, TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.fail_to_obtain_data) : errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 上传类型判断
     *
     * @param jobTypes
     */
    private void supportSummitMode(String jobTypes) {
        // A null or empty type list leaves every attach control at its layout default.
        if (TextUtils.isEmpty(jobTypes)) {
            return;
        }
        int length = jobTypes.length();
        if (length > 0) {
            // substring(0, length) is the whole string. Tokens are matched exactly, so unknown
            // codes are ignored and a token with spaces around it matches nothing. Example: "1,4"
            // sets video and picture and leaves audio and text off.
            String[] modeString = jobTypes.substring(0, length).split(",");

            boolean mHasVideo = false;      //是否有视频上传
            boolean mHasAudio = false;      //是否有音频上传
            boolean mHasText = false;        //是否有文本上传
            boolean mHasPic = false;          //是否有图片上传
            for (String s : modeString) {
                switch (s) {
                    case SUPPORT_VIDEO:
                        mHasVideo = true;
                        break;
                    case SUPPORT_AUDIO:
                        mHasAudio = true;
                        break;
                    case SUPPORT_TEXT:
                        mHasText = true;
                        break;
                    case SUPPORT_PIC:
                        mHasPic = true;
                        break;
                }
            }
            mHomeworkText.setHint(mReminderStr);
            // The attachment area is shown only when at least one media type is allowed; inside
            // it, each missing type hides its capture button.
            if (mHasPic || mHasAudio || mHasVideo) {
                mAnnexView.setVisibility(View.VISIBLE);
                mAddAnnex.setVisibility(View.VISIBLE);
                mAttachSuggest.setVisibility(View.VISIBLE);
                if (!mHasAudio) {
                    mAnnexRecord.setVisibility(View.GONE);
                }
                if (!mHasVideo) {
                    mAnnexVideo.setVisibility(View.GONE);
                }
                if (!mHasPic) {
                    mAnnexPhoto.setVisibility(View.GONE);
                } else {
                    // Whenever pictures are allowed, maxSelect starts as the picture limit; the
                    // branches below may replace it.
                    maxSelect = mPicNumMax;
                }
            }
            // Without text, the grid takes the editor's weighted space. The four action buttons
            // get equal weighted slots of the same fixed size, and the editor block is hidden.
            if (!mHasText) {
                mAnnexView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, WEIGHT));
                //图片服务适配 撑满界面
                int mActionWidth = getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
                int mActionHeight = getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
                LinearLayout.LayoutParams mActionParams = new LinearLayout.LayoutParams(mActionWidth, mActionHeight, WEIGHT);
                mAnnexPhoto.setLayoutParams(mActionParams);
                mAnnexRecord.setLayoutParams(mActionParams);
                mAnnexVideo.setLayoutParams(mActionParams);
                mAnnexPicture.setLayoutParams(mActionParams);
                mEditJobModel.setVisibility(View.GONE);
            }
            // With only pictures or only videos, the picker is restricted to that type and uses
            // the matching limit. With both, any media may be picked and maxSelect stays the
            // picture limit. Example: picture limit 3 and video limit 1 lets 3 items be picked,
            // and the video limit is enforced later in onActivityResult.
            if (mHasPic && !mHasVideo) {
                mMimeTypes = MimeType.ofImage();
                maxSelect = mPicNumMax;
                mSingleMedia = true;
            }
            if (!mHasPic && mHasVideo) {
                mMimeTypes = MimeType.ofVideo();
                maxSelect = mVideoNumMax;
                mSingleMedia = true;
            }
            if (mHasPic && mHasVideo) {
                mMimeTypes = MimeType.ofAll();
                mSingleMedia = false;
            }
            //只允许上传音频时隐藏图库入口
            if (mHasAudio && !mHasPic && !mHasVideo) {
                mAnnexPicture.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_page_back:
                onBackPressed();
                break;
            case R.id.tv_homework_summit:
                //比较大小，然后返回true
                if (maxSummitFail()) {
                    return;
                }
                // UtilTools converts the text before it goes into the dialog. The length check
                // below uses the raw count from afterTextChanged, not the converted string.
                String editText = UtilTools.stringCovert(mHomeworkText.getText().toString());
                mAttachModel.setAttachmentsList(mAttachments);
                mAttachModel.setAccessToken(SPUtil.getInstance().getToken());
                // Example: a minimum of 50 with 12 characters typed shows a message carrying 38
                // and stops here.
                if (mInputCount < mTextNumMin) {
                    Toast.makeText(this, getResources().getString(R.string.job_summit_require, mTextNumMin - mInputCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog receives the ids, text, review flag and model. Only its confirm
                // button ends the page, handing back status 5 when the review flag is 1 and 6
                // otherwise, under the submit result code.
                new JobSummitDialog(this, mWorkId, mJobId, editText, mReviewFlag, mAttachModel, (View view) -> {
                    if (view.getId() == R.id.btn_confirm) {
                        Intent returnIntent = new Intent();
                        if (mReviewFlag == 1) {
                            //上传并且审核完成
                            returnIntent.putExtra(RETURN_STATUS, 5);
                        } else {
                            returnIntent.putExtra(RETURN_STATUS, 6);
                        }
                        this.setResult(Const.JobKey.RESULT_CODE_SUMMIT, returnIntent);
                        this.finish();
                    }
                }).show();
                break;
            case R.id.iv_annex_picture:
                //选择图片
                showGallery();
                break;
            case R.id.iv_annex_photo:
                //拍摄一张照片
                showCamera();
                break;
            case R.id.iv_annex_video:
                //录制视频
                showCameraVideo();
                break;
            case R.id.iv_annex_record:
                //录制音频
                RecordDialog.initRecordDialog(this, mAudioTime, path -> {
                    mAddAudioNumber++;
                    if (mAddAudioNumber > mAudioNumMax) {
                        mAddAudioNumber--;
                        Toast.makeText(this, getResources().getString(R.string.audio_pass_max, mAudioNumMax), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AttachModel.Attachments audioAttachment = new AttachModel.Attachments();
                    audioAttachment.setType(ATTACH_TYPE_AUDIO);
                    audioAttachment.setUrl(path);
                    // The upload starts before the attachment joins the list, so passMaxNumber
                    // inside it counts only the earlier items. The posted callback later fills in
                    // the server URL on this same object.
                    uploadImgProcess(path, ATTACH_TYPE_AUDIO, audioAttachment, mAudioSizeMax);
                    mAttachments.add(audioAttachment);
                    mAdapter.notifyDataSetChanged();
                });
                break;
        }
    }

    /**
     * 导入选择比较大小，返回true
     *
     * @return 是否超过最大数量
     */
    private boolean maxSummitFail() {
        // Recounts the list by type at submit time. Here a limit of 0 means no limit, unlike the
        // add-time checks. Types are checked in the order video, audio, picture, and the first one
        // over its limit gives the only toast.
        int videoCount = 0;
        int audioCount = 0;
        int picCount = 0;

        for (int i = 0; i < mAttachments.size(); i++) {
            if (mAttachments.get(i).getType() == ATTACH_TYPE_VIDEO) {
                videoCount++;
            } else if (mAttachments.get(i).getType() == ATTACH_TYPE_AUDIO) {
                audioCount++;
            } else if (mAttachments.get(i).getType() == ATTACH_TYPE_PIC) {
                picCount++;
            }
        }
        if (mVideoNumMax != 0 && videoCount > mVideoNumMax) {
            Toast.makeText(this, getResources().getString(R.string.video_pass_max, mVideoNumMax), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mAudioNumMax != 0 && audioCount > mAudioNumMax) {
            Toast.makeText(this, getResources().getString(R.string.audio_pass_max, mAudioNumMax), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mPicNumMax != 0 && picCount > mPicNumMax) {
            Toast.makeText(this, getResources().getString(R.string.pic_pass_max, mPicNumMax), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 显示图片详情
     *
     * @param position
     */
    private void showZoom(int position) {
        // Builds a list of picture attachments only, and turns the grid position into an index in
        // it by subtracting the non-picture items before it. Example: in [audio, picture, video,
        // picture], a tap at 3 drops indices 0 and 2, giving 1, the second picture.
        List<AttachModel.Attachments> picAttachments = new ArrayList<>();
        if (mAttachments != null) {
            //点击位置需要减去其前面非图片附件的个数，才是图片列表中的真正位置
            int realPosition = position;
            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getType() == ATTACH_TYPE_PIC) {
                    picAttachments.add(mAttachments.get(i));
                } else {
                    if (i < position) {
                        realPosition--;
                    }
                }
            }
            position = realPosition;
        }

        // The pager replaces the page content; a tap on any photo swaps them back.
        mImageZoom.setVisibility(View.VISIBLE);
        mPageShow.setVisibility(View.GONE);
        // A new adapter is built from the snapshot list on each open, so pictures added later
        // appear only on the next open.
        mImageZoom.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picAttachments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(container.getContext());
                // Glide is not started once the activity is finishing.
                if (!isFinishing()) {
                    Glide.with(imageView).load(picAttachments.get(position).getUrl()).into(imageView);
                }
                imageView.setOnClickListener(view -> {
                    mImageZoom.setVisibility(View.GONE);
                    mPageShow.setVisibility(View.VISIBLE);
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        mImageZoom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Guards setCurrentItem against a mapped position past the end of the picture list; in
        // that case the pager opens at its default page.
        if (position < picAttachments.size()) {
            mImageZoom.setCurrentItem(position);
        }
    }

    /**
     * 相机权限申请结果处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code runs the action that asked for the camera permission again once it is
        // granted. Only the first result is read, since a single permission is requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Const.REQUEST_CODE_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.camera_previledge), Toast.LENGTH_SHORT).show();
                }
                break;
            case Const.REQUEST_CODE_VIDEO:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCameraVideo();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.camera_previledge), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Successful results that carry a data Intent go to the first switch. Everything else,
        // including a capture result with no data Intent, goes to the fallback below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 处理返回结果，
            switch (requestCode) {
                case Const.REQUEST_CODE_CAMERA:
                    // 拍摄一张图片并上传到指定位置
                    //拍摄图片
                    String uri = mMediaStoreCompat.getCurrentPhotoPath();
                    mAddPicNumber++;
                    double fileOrFilesSize = FileUtil.getAutoFileOrFilesSize(uri);
                    // Count is checked before size, and each rejection rolls the counter back so
                    // that a retry is counted again.
                    if (mAddPicNumber > mPicNumMax) {
                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_pass_max, mPicNumMax), Toast.LENGTH_SHORT).show();
                        mAddPicNumber--;
                        return;
                    }
                    // The size from FileUtil is compared with the job's picture size limit; a size
                    // equal to the limit passes.
                    if (mPicSizeMax < fileOrFilesSize) {
                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_size_max, mPicSizeMax), Toast.LENGTH_SHORT).show();
                        mAddPicNumber--;
                        return;
                    }
                    AttachModel.Attachments pic = new AttachModel.Attachments();
                    pic.setType(ATTACH_TYPE_PIC);
                    pic.setUrl(uri);
                    uploadImgProcess(uri, ATTACH_TYPE_PIC, pic, mPicSizeMax);
                    mAttachments.add(pic);
                    mAdapter.notifyDataSetChanged();
                    break;
                case Const.REQUEST_CODE_CHOOSE:
                    // 读取返回的图片列表
                    List<String> result = Matisse.obtainPathResult(data);
                    String imgPath;
                    AttachModel.Attachments video;
                    // Attachments collect in a map keyed by path and are appended together after
                    // the loop, so a path picked twice yields one entry.
                    Map<String, AttachModel.Attachments> map = new HashMap<>();
                    // Clearing the snapshot starts a new batch, so isHasLocalUrl looks only at
                    // this batch's positions.
                    urlMap.clear();
                    if (result == null) {
                        //防止空指针异常
                        return;
                    }
                    for (int i = 0; i < result.size(); i++) {
                        imgPath = result.get(i);
                        if (TextUtils.isEmpty(imgPath)) {
                            continue;
                        }

                        AttachModel.Attachments attachments = new AttachModel.Attachments();
                        String lowerCasePath = imgPath.toLowerCase();
                        if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".png") || lowerCasePath.endsWith(".bmp") || lowerCasePath.endsWith(".gif") || lowerCasePath.endsWith(".webp")) {
                            // image
                            mAddPicNumber++;
                            if (mAddPicNumber > mPicNumMax) {
                                mAddPicNumber--;
                                Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_pass_max, mPicNumMax), Toast.LENGTH_SHORT).show();
                                // This break leaves the path loop, not the switch. The remaining
                                // picks are skipped, while those already accepted are still
                                // appended below.
                                break;
                            }
                            attachments.setType(ATTACH_TYPE_PIC);
                        } else {
                            //video
                            mAddVideoNumber++;
                            if (mAddVideoNumber > mVideoNumMax) {
                                mAddVideoNumber--;
                                Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.video_pass_max, mVideoNumMax), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            attachments.setType(ATTACH_TYPE_VIDEO);
                        }
                        attachments.setUrl(imgPath);

                        // Each accepted file's upload starts here, before the batch is appended.
                        // The callbacks are posted to the handler, so they run after this method
                        // returns, when the batch is already in mAttachments.
                        map.put(imgPath, attachments);
                        if (ATTACH_TYPE_PIC == attachments.getType()) {
                            uploadImgListProcess(imgPath, ATTACH_TYPE_PIC, attachments, mPicSizeMax);
                        } else if (ATTACH_TYPE_VIDEO == attachments.getType()) {
                            uploadImgListProcess(imgPath, ATTACH_TYPE_PIC, attachments, mVideoSizeMax);
                        }
                    }
                    // Records where this batch begins before addAll, so callback scans cover the
                    // new items. The batch appears in the grid in HashMap iteration order.
                    mBatchStart = mAttachments.size();
                    mAttachments.addAll(map.values());
                    mAdapter.notifyDataSetChanged();
                    break;
                case Const.REQUEST_CODE_VIDEO:
                    //录制视频
                    String videoUri = mMediaStoreCompat.getCurrentPhotoPath();
                    mAddVideoNumber++;
                    if (mAddVideoNumber > mVideoNumMax) {
                        mAddVideoNumber--;

                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.video_pass_max, mVideoNumMax), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    video = new AttachModel.Attachments();
                    video.setType(ATTACH_TYPE_VIDEO);
                    video.setUrl(videoUri);
                    uploadImgProcess(videoUri, ATTACH_TYPE_VIDEO, video, mVideoSizeMax);
                    mAttachments.add(video);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } else {
            switch (requestCode) {
                case Const.REQUEST_CODE_CAMERA:
                    // 拍摄一张图片
                    String uri = mMediaStoreCompat.getCurrentPhotoPath();
                    double FileOrFilesSize = FileUtil.getAutoFileOrFilesSize(uri);
                    AttachModel.Attachments pic;
                    if (FileOrFilesSize > 0) {
                        if (mAddPicNumber + 1 > mPicNumMax) {
                            Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_pass_max, mPicNumMax), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 检查文件大小
                        if (mPicSizeMax < FileOrFilesSize) {
                            Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_size_max, mPicSizeMax), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mAddPicNumber = mAddPicNumber + 1;
                        pic = new AttachModel.Attachments();
                        pic.setType(ATTACH_TYPE_PIC);
                        pic.setUrl(uri);
                        uploadImgProcess(uri, ATTACH_TYPE_PIC, pic, mPicSizeMax);
                        mAttachments.add(pic);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts characters as String length and shows how many are still needed, floored at 0.
        // Example: with a minimum of 20, typing 8 shows 12 and typing 25 shows 0.
        mInputCount = 0;
        String to = mHomeworkText.getText().toString();
        if (!TextUtils.isEmpty(to)) {
            mInputCount = to.length();
        }
        int count = Math.max(mTextNumMin - mInputCount, 0);
        mTextNumber.setText(getResources().getString(R.string.left_numbers, count));
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed through a dialog. The inherited back behavior runs only from the
        // dialog's callback, so a back press on its own just opens the dialog.
        new JobBackDialog(this, (View v) -> {
            // 退出界面
            super.onBackPressed();
        }).show();
    }

    @Override
    protected void onDestroy() {
        // The adapter's player is released before the activity is torn down.
        mAdapter.closePlayer();
        super.onDestroy();
    }

    public void showGallery() {
        //查看图片
        if (maxSelect < 1) {
            return;
        }
        // The picker uses the type set and single-type flag from supportSummitMode and caps the
        // selection at maxSelect. The per-type limits are applied again to the returned paths in
        // onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(mMimeTypes)
                .showSingleMediaType(mSingleMedia)
                .theme(R.style.Matisse_Dracula_HiClass)
                .countable(false)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .maxSelectable(maxSelect)
                .originalEnable(true)
                .maxOriginalSize(120)
                .spanCount(4)
                .imageEngine(new PicassoEngine())
                .originalSelect(mImgCurrentCount)
                .forResult(Const.REQUEST_CODE_CHOOSE);
    }
    /**
     * 显示照相机拍摄界面
     */
    public void showCamera() {
        //拍摄图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Without the camera permission, a request is made, and onRequestPermissionsResult
            // calls this method again once it is granted. Otherwise the shared MediaStoreCompat
            // gets a capture strategy using this package's file provider authority and launches
            // the camera.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Const.REQUEST_CODE_CAMERA);
            } else {
                mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName()+".fileProvider", "photo"));
                mMediaStoreCompat.dispatchCaptureIntent(this, Const.REQUEST_CODE_CAMERA);
            }
        } else {
            mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName()+".fileProvider", "photo"));
            mMediaStoreCompat.dispatchCaptureIntent(this, Const.REQUEST_CODE_CAMERA);
        }

    }

    /**
     * 显示摄像机拍摄界面
     */


    public void showCameraVideo() {
        //拍摄视频
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same permission flow as showCamera, under REQUEST_CODE_VIDEO. Each dispatch creates
            // a new MediaStoreCompat, so later photo captures also use the new instance.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Const.REQUEST_CODE_VIDEO);
            } else {
                mMediaStoreCompat = new MediaStoreCompat(this);
                mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName()+".fileProvider", "video"));
                mMediaStoreCompat.dispatchVideoIntent(this, Const.REQUEST_CODE_VIDEO);
            }
        } else {
            mMediaStoreCompat = new MediaStoreCompat(this);
            mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName()+".fileProvider", "video"));
            mMediaStoreCompat.dispatchVideoIntent(this, Const.REQUEST_CODE_VIDEO);
        }
    }

    /**
     * 作业回填
     *
     *
     */
    public void jobResetEdit() {
        // Runs only for a reset edit with loaded detail. Setting the text fires afterTextChanged,
        // which updates mInputCount and the remaining count. Attachments are copied with their
        // server type and URL only when the first one has a URL; otherwise none are copied, even
        // if later ones have URLs.
        if (mIsResetEdit && mData != null) {
            mHomeworkText.setText(mData.getTextContent());
            List<HomeworkDetailResult.Attachment> attachments;
            attachments = mData.getAttachments();
            if (attachments == null || attachments.size() <= 0) {
                return;
            }
            if(attachments.get(0) != null && !TextUtils.isEmpty(attachments.get(0).getUrl())){
                for (int i = 0; i < attachments.size(); i++) {
                    int type = attachments.get(i).getType();
                    AttachModel.Attachments attachment = new AttachModel.Attachments();
                    attachment.setType(type);
                    attachment.setUrl(attachments.get(i).getUrl());
                    mAttachments.add(attachment);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 上传图片
     *
     * @param uri
     * @param uploadKey
     * @param pic
     */
    private void uploadImgProcess(String uri, int uploadKey, AttachModel.Attachments pic, long maxSize) {
        // passMaxNumber checks the list as it stands before this attachment is added; when it
        // reports a limit hit, no upload starts.
        if (passMaxNumber()) {
            return;
        }

        // The overlay covers the page until the posted callback hides it, on success or on
        // failure.
        mUploadWaiting.setVisibility(View.VISIBLE);
        List<String> files = new ArrayList<>();
        files.add(uri);
        // The file goes up as a one-element list with the size limit for its type.
        UploadFileUtil.getInstance().uploadMediaFiles(DoHomeworkActivity.this, files, maxSize, new UploadFileUtil.CallBack() {
            @Override
            public void sucess(String resultJson) {
                mHandler.post(() -> {
                    mUploadWaiting.setVisibility(View.GONE);
                    try {
                        // The reply's size, url and name overwrite the attachment's fields, so its
                        // URL becomes the server address. If the JSON cannot be parsed, the local
                        // path stays and the success toast still shows.
                        JSONObject uploadObj = new JSONObject(resultJson);
                        long size = uploadObj.optLong("size");
                        String url = uploadObj.optString("url");
                        String name = uploadObj.optString("name");
                        pic.setSize(size);
                        pic.setUrl(url);
                        pic.setName(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (toast == null) {
                        toast = Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(getResources().getString(R.string.upload_success));
                    }
                    toast.show();
                });
            }

            @Override
            public void fail(String errorPath, int errorMsg, int errorCode, int maxSize) {
                mHandler.post(() -> {
                    mUploadWaiting.setVisibility(View.GONE);
                    // This maxSize is the callback's own parameter; a positive value selects the
                    // size-limit message.
                    if (maxSize > 0) {
                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.upload_fail_simple_max_size), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 上传多个图片
     *
     * @param uri
     * @param uploadKey
     * @param pic
     */
    private void uploadImgListProcess(String uri, int uploadKey, AttachModel.Attachments pic, long maxSize) {
        if (passMaxNumber()) {
            return;
        }

        // Unlike uploadImgProcess, a success here does not hide the overlay by itself. It waits
        // until no item of the batch still holds a local path.
        mUploadWaiting.setVisibility(View.VISIBLE);
        List<String> files = new ArrayList<>();
        files.add(uri);

        UploadFileUtil.getInstance().uploadMediaFiles(DoHomeworkActivity.this, files, maxSize, new UploadFileUtil.CallBack() {
            @Override
            public void sucess(String resultJson) {
                mHandler.post(() -> {
                    try {
                        JSONObject uploadObj = new JSONObject(resultJson);
                        long size = uploadObj.optLong("size");
                        String url = uploadObj.optString("url");
                        String name = uploadObj.optString("name");
                        pic.setSize(size);
                        pic.setUrl(url);
                        pic.setName(name);

                        // Every upload callback snapshots the URLs of the current batch by position.
                        // The overlay stays up while any URL is still a local path. In a batch, it
                        // therefore disappears only after the last file's URL has been replaced.
                        for (int i = mBatchStart; i < mAttachments.size(); i++) {
                            String mUrl = mAttachments.get(i).getUrl();
                            urlMap.put(i, mUrl);
                        }

                        // 等等所有图片上传完毕后再去掉等待
                        if (!isHasLocalUrl()) {
                            mUploadWaiting.setVisibility(View.GONE);
                            if (toast == null) {
                                toast = Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(getResources().getString(R.string.upload_success));
                            }
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String errorPath, int errorMsg, int errorCode, int maxSize) {
                mHandler.post(() -> {
                    // A failure hides the overlay at once, even while other uploads in the batch
                    // are still running, and puts the numeric limit in front of the message.
                    mUploadWaiting.setVisibility(View.GONE);
                    if (maxSize > 0) {
                        Toast.makeText(DoHomeworkActivity.this, maxSize + getResources().getString(R.string.upload_fail_max_size), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Returns true when any snapshot URL is non-empty and does not begin with "http", which also
     * covers "https". Empty URLs count as finished. Example: {3: a path under /storage, 4: an
     * https address} gives true.
     */
    private boolean isHasLocalUrl(){
        for(Map.Entry<Integer,String> entry : urlMap.entrySet()){
            if(!TextUtils.isEmpty(entry.getValue())
                    && !(entry.getValue().startsWith("https")||entry.getValue().startsWith("http"))){
                return true;
            }
        }
        return false;
    }

    /**
     * Counts attachments by type in list order, and returns true with a toast at the first type
     * whose running count exceeds its limit. An empty list passes. Here a limit of 0 rejects any
     * item of that type.
     */
    public boolean passMaxNumber() {
        if (mAttachments == null || mAttachments.size() == 0) {
            return false;
        }
        int mPicCurrentCount = 0;
        int mVideoCurrentCount = 0;
        int mAudioCurrentCount = 0;
        for (int i = 0; i < mAttachments.size(); i++) {
            int type = mAttachments.get(i).getType();
            if (type == ATTACH_TYPE_PIC) {
                mPicCurrentCount++;
                if (mPicCurrentCount > mPicNumMax) {
                    Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.pic_pass_max, mPicNumMax), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (type == ATTACH_TYPE_VIDEO) {
                mVideoCurrentCount++;
                if (mVideoCurrentCount > mVideoNumMax) {
                    Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.video_pass_max, mVideoNumMax), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (type == ATTACH_TYPE_AUDIO) {
                mAudioCurrentCount++;
                if (mAudioCurrentCount > mAudioNumMax) {
                    Toast.makeText(DoHomeworkActivity.this, getResources().getString(R.string.audio_pass_max, mAudioNumMax), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }
}
