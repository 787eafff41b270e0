/*
 * Plays one course item in a web view and hosts its comment panels. onCreate settles this screen's
 * record; getData then issues a request for the first comments page and one for the item detail.
 * The detail fills the info and bottom views, copies course values into the record and loads the
 * play URL. For resource type 5 the play URL is fetched as SCORM content and handed, together with
 * the record as JSON, to a hosted player page. The bottom control calls back through the listener
 * methods to open the comment, post, reply and replies views, and refreshComments reloads the list
 * and the count.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.LearningRecordReport;
import com.zalmevik.hiclass.util.ErrorMessageUtil;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.BottomControlView;
import com.zalmevik.hiclass.view.CommentPostView;
import com.zalmevik.hiclass.view.CommentRepliesFullscreenView;
import com.zalmevik.hiclass.view.CommentReplyView;
import com.zalmevik.hiclass.view.CommentsFullscreenView;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.zalmevik.hiclass.view.CustomWebView;
import com.zalmevik.hiclass.view.KnowledgeInfoFullScreenView;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Locale;

public class CourseWebViewActivity extends BaseCompatActivity implements
    BottomControlView.BottomViewControlListener {
    /**
     * Set by start. onCreate reads it only when the intent carries no record.
     */
    private static LearningRecordUtil sRecord;
    /**
     * This screen's own record, taken from the intent, so it is still there after the process is
     * recreated.
     */
    private LearningRecordUtil mRecord;
    private CommonTitleWhiteView mCtContent;
    private CustomWebView mWebView;
    private ProgressBar mPbLinear;
    private KnowledgeInfoFullScreenView mKifsvContent;
    private BottomControlView mBcControl;
    private CommentsFullscreenView mCfvComments;
    private CommentPostView mCpvContent;
    private CommentReplyView mCrvReply;
    private CommentRepliesFullscreenView mCrfvReplies;
    private RelativeLayout mRlNoAuth;
    private ImageView mIvNoAuthBack;
    /**
     * Its data is set when the detail response arrives and stays empty until then.
     */
    private CourseDetailModel mCourseDetail = new CourseDetailModel();

    /**
     * The record also goes into the launch intent through LearningRecordUtil.putInto, which
     * fromIntent reads back.
     */
    public static void start(Context context, LearningRecordUtil record) {
        sRecord = record;
        context.startActivity(LearningRecordUtil.putInto(new Intent(context, CourseWebViewActivity.class), record));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request below reads mRecord, not the static.
        mRecord = LearningRecordUtil.fromIntent(getIntent(), sRecord);
        setContentView(R.layout.activity_course_webview);
        mCtContent = findViewById(R.id.ct_content);
        mWebView = findViewById(R.id.customWebView);
        mPbLinear = findViewById(R.id.pb_linear);
        mKifsvContent = findViewById(R.id.kifsv_content);
        mBcControl = findViewById(R.id.bc_control);
        mCfvComments = findViewById(R.id.cfv_comments);
        mCpvContent = findViewById(R.id.cpv_content);
        mCrvReply = findViewById(R.id.crv_reply);
        mCrfvReplies = findViewById(R.id.crfv_replies);
        mRlNoAuth = findViewById(R.id.rl_no_auth);
        mIvNoAuthBack = findViewById(R.id.iv_no_auth_back);
        // The no-auth back arrow goes through onBackPressed, so it walks back web history first.
        mIvNoAuthBack.setOnClickListener(view -> onBackPressed());
        mBcControl.setKnowledgeInfoView(mKifsvContent);
        mBcControl.setEventListener(this);
        // Listeners are set before getData, so a page load started by the detail response already
        // drives the progress bar.
        initViewListener();
        getData();
    }

    private void getData() {
        //获取评论
        RequestUtil.getInstance().getComments(this, mRecord.getRecord().getKldId(), 7, 0, 20, new RequestUtil.RequestCallback<CommentResult>() {
            @Override
            public void success(CommentResult result) {
                // A null result or list clears the bottom control's comments; the total is shown
                // only when a list came back.
                if (result != null && result.getCommentlists() != null) {
                    mBcControl.setComments(result.getCommentlists());
                    if (result.getCommentlists().size() >= 0) {
                        mBcControl.setCommentsNum(result.getTotalnum());
                    }
                } else {
                    mBcControl.setComments(new ArrayList<>());
                }
            }

            @Override
            public void fail(int code, String message) {
                // do nothing
            }
        });

        RequestUtil.getInstance().getCourseKldDetail(this, mRecord.getRecord(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
            @Override
            public void success(CourseDetailModel.Data data) {
                // The views get the data before the null check, so a null response reaches them as
                // null.
                mCourseDetail.setData(data);
                mKifsvContent.setData(data);
                mBcControl.setData(mRecord, data);
                if (data == null || data.getBaseInfo() == null) {
                    return;
                }

                // These values are written into this screen's record, which is later serialized as
                // the SCORM request params.
                mRecord.getRecord().setMediaType(data.getBaseInfo().getResourceType());
                mRecord.getRecord().setCredit(data.getBaseInfo().getCredit());
                mRecord.getRecord().setKldCreditHours(data.getBaseInfo().getCreditHours());
                mRecord.getRecord().setPoints(data.getBaseInfo().getPoints());
                if (!TextUtils.isEmpty(data.getBaseInfo().getName())) {
                    mCtContent.setTitle(data.getBaseInfo().getName());
                }

                // The record is updated even when the web view is missing; only the loading stops
                // here.
                if (mWebView == null) {
                    return;
                }

                // 获取并处理URL地址
                if (!TextUtils.isEmpty(data.getBaseInfo().getPlayUrl())) {
                    // Type 5 goes through SCORM: the play URL returns content that the player page
                    // then loads; any other type loads the play URL directly.
                    if (data.getBaseInfo().getResourceType() == 5) {
                        RequestUtil.getInstance().getScormXML(CourseWebViewActivity.this, data.getBaseInfo().getPlayUrl(), new RequestUtil.RequestCallback<String>() {
                            @Override
                            public void success(String result) {
                                // 处理scorm地址
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }

                                // Empty SCORM content returns above and loads nothing. The token
                                // is set before toJson runs below, so it is serialized with the
                                // params as long as getRecord returns the same object both times.
                                ScormRequestModule module = new ScormRequestModule();
                                module.setUrl("https://api.example/api/v1.0/webapi/reportLearningRecord");
                                module.setParams(mRecord.getRecord());
                                mRecord.getRecord().setAccessToken(SPUtil.getInstance().getToken());
                                // Both values are URI-encoded so that the SCORM content and the
                                // JSON survive as query values; timeDiff is
                                // UtilTools.getTimeInMillis minus the device clock in whole
                                // seconds, truncated toward zero, e.g. 2500 ms ahead gives 2 and
                                // 1500 ms behind gives -1.
                                String url = String.format(Locale.getDefault(),
                                    "https://cdn.example/templetes/scorm-player/index.html?url=%s&request=%s&timeDiff=%d", Uri.encode(result),
                                    Uri.encode(GsonUtil.getInstance().toJson(module)), (UtilTools.getTimeInMillis() - System.currentTimeMillis()) / 1000L);
                                // Checked again because this callback only arrives after a second
                                // request.
                                if (mWebView != null) {
                                    mWebView.loadUrl(url);
                                }
                            }

                            @Override
                            public void fail(int code, String message) {
                                // do nothing
                            }
                        });
                    } else {
                        mWebView.loadUrl(data.getBaseInfo().getPlayUrl());
                    }
                }
            }

            @Override
            public void fail(int code, String message) {
               // isDestroyed exists from API 17; on a destroyed screen the failure is dropped, and
               // on older versions this check is skipped.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                   return;
               }

               // Only a no-auth failure shows the overlay; any other failure leaves the screen as
               // it is.
               if (code == ErrorMessageUtil.NO_AUTH) {
                   mRlNoAuth.setVisibility(View.VISIBLE);
               }
            }
        });
    }

    /**
     * Ties the linear progress bar to page loading: shown on start, set from progress, hidden on
     * finish or error.
     */
    private void initViewListener() {
        mWebView.setOnWebChangeListener(new CustomWebView.OnWebChangeListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mPbLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                mPbLinear.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mPbLinear.setProgress(newProgress);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Returning null lets the web view load each request itself.
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mPbLinear.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and only leaves the screen once none is left.
        if (mWebView == null || !mWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    public void showSwitch() {
        // do nothing
    }

    @Override
    public void showComments(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener listener) {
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
        // The comments list is shown as well, alongside the replies view.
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
    public void refreshComments() {
        // Reloads the full-screen list and fetches the first page again for the bottom control.
        mCfvComments.refresh();
        RequestUtil.getInstance().getComments(this, mRecord.getRecord().getKldId(), 7, 0, 20, new RequestUtil.RequestCallback<CommentResult>() {
            @Override
            public void success(CommentResult result) {
                // Dropped once the screen is destroyed, on API 17 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }

                if (result != null && result.getCommentlists() != null) {
                    mBcControl.setComments(result.getCommentlists());
                } else {
                    mBcControl.setComments(new ArrayList<>());
                }
                // Unlike getData, this updates the total for any non-null result, even when its
                // list is null.
                if (result != null) {
                    mBcControl.setCommentsNum(result.getTotalnum());
                }
            }

            @Override
            public void fail(int code, String message) {
                // do nothing
            }
        });
    }

    /**
     * Gson serializes this into the request query value of the SCORM player URL: the endpoint the
     * record is reported to, and the record itself.
     */
    public static class ScormRequestModule {
        private String url;
        private LearningRecordReport params;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public LearningRecordReport getParams() {
            return params;
        }

        public void setParams(LearningRecordReport params) {
            this.params = params;
        }
    }
}
