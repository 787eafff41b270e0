/*
 * Shows a course knowledge item's details inside a LinearLayout and turns taps on it into
 * navigation to other screens. The constructor inflates the layout, binds every child view and
 * registers this view as click listener for the exercise and recommendation rows and their "more"
 * controls. setData stores the model in mData and fills the header, contributor, author,
 * description, exercise and recommendation sections from it. onClick reads that same mData to
 * choose a target screen and log the tap, so setData must run before taps can navigate. setPlayer
 * optionally supplies a player that every tap pauses first.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ContributorKnowledgeActivity;
import com.zalmevik.hiclass.activity.KnowledgeExerciseActivity;
import com.zalmevik.hiclass.activity.KnowledgeRecommendActivity;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.CountUtil;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.Locale;

//课程知识信息
public class KnowledgeInfoView extends LinearLayout implements View.OnClickListener {
    /**
     * References to the inflated child views, each bound once in the constructor and only updated
     * afterwards by setData.
     */
    private TextView mTvTitle;
    private TextView mTvScore;
    private TextView mTvLearnCount;
    private ImageView mIvLike;
    private TextView mTvLikeCount;
    private RelativeLayout mRlContributor;
    private ImageView mIvContributor;
    private TextView mTvContributor;
    private TextView mTvContributorPosition;
    private ImageView mIvContributorMore;
    private TextView mTvDescription;
    private RelativeLayout mRlAuthor;
    private TextView mTvAuthorTitle;
    private TextView mTvAuthor;
    private TextView mTvAuthorPosition;
    private ExpandableTextView mExpandTextView;
    private TextView mTvNoDesc;
    private LinearLayout mLlExam;
    private TextView mTvExamTitle;
    private TextView mTvExamMore;
    private ImageView mIvExamMore;
    private LinearLayout mLlExamFirst;
    private TextView mTvExamFirst;
    private TextView mTvExamInfoFirst;
    private LinearLayout mLlExamSecond;
    private TextView mTvExamSecond;
    private TextView mTvExamInfoSecond;
    private LinearLayout mLlExamThird;
    private TextView mTvExamThird;
    private TextView mTvExamInfoThird;
    private LinearLayout mLlRecommend;
    private TextView mTvRecommend;
    private TextView mTvRecommendMore;
    private ImageView mIvRecommendMore;
    private LinearLayout mLlRecommendFirst;
    private TextView mTvRecommendFirst;
    private TextView mTvRecommendInfoFirst;
    private LinearLayout mLlRecommendSecond;
    private TextView mTvRecommendSecond;
    private TextView mTvRecommendInfoSecond;
    private LinearLayout mLlRecommendThird;
    private TextView mTvRecommendThird;
    private TextView mTvRecommendInfoThird;
    private View mVDividerFirst;
    private View mVDividerSecond;//练习模块之前的分隔线
    private View mVDividerThird;//推荐模块之前的分割线

    /**
     * Last model given to setData; null at first and after setData(null), and while it is null
     * onClick does nothing beyond pausing the player.
     */
    private CourseDetailModel.Data mData = null;
    /**
     * Optional player that onClick pauses before handling any tap; stays null unless setPlayer is
     * called.
     */
    private SimpleExoPlayer mPlayer = null;

    /**
     * Passes null attributes so every constructor path ends in the three-argument constructor that
     * does the inflation and binding.
     */
    public KnowledgeInfoView(Context context) {
        this(context, null);
    }

    /**
     * Passes a zero default style attribute and delegates to the full constructor.
     */
    public KnowledgeInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as root, so the children attach directly here and
     * findViewById can find them right after.
     */
    public KnowledgeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_knowledge_info, this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvScore = findViewById(R.id.tv_score);
        mTvLearnCount = findViewById(R.id.tv_learn_count);
        mIvLike = findViewById(R.id.iv_like);
        mTvLikeCount = findViewById(R.id.tv_like_count);
        mRlContributor = findViewById(R.id.rl_contributor);
        mIvContributor = findViewById(R.id.iv_contributor);
        mTvContributor = findViewById(R.id.tv_contributor);
        mTvContributorPosition = findViewById(R.id.tv_contributor_position);
        mIvContributorMore = findViewById(R.id.iv_contributor_more);
        mTvDescription = findViewById(R.id.tv_description);
        mRlAuthor = findViewById(R.id.rl_author);
        mTvAuthorTitle = findViewById(R.id.tv_author_title);
        mTvAuthor = findViewById(R.id.tv_author);
        mTvAuthorPosition = findViewById(R.id.tv_author_position);
        mExpandTextView = findViewById(R.id.expand_text_view);
        mTvNoDesc = findViewById(R.id.tv_no_desc);
        mLlExam = findViewById(R.id.ll_exam);
        mTvExamTitle = findViewById(R.id.tv_exam_title);
        mTvExamMore = findViewById(R.id.tv_exam_more);
        mIvExamMore = findViewById(R.id.iv_exam_more);
        mLlExamFirst = findViewById(R.id.ll_exam_first);
        mTvExamFirst = findViewById(R.id.tv_exam_first);
        mTvExamInfoFirst = findViewById(R.id.tv_exam_info_first);
        mLlExamSecond = findViewById(R.id.ll_exam_second);
        mTvExamSecond = findViewById(R.id.tv_exam_second);
        mTvExamInfoSecond = findViewById(R.id.tv_exam_info_second);
        mLlExamThird = findViewById(R.id.ll_exam_third);
        mTvExamThird = findViewById(R.id.tv_exam_third);
        mTvExamInfoThird = findViewById(R.id.tv_exam_info_third);
        mLlRecommend = findViewById(R.id.ll_recommend);
        mTvRecommend = findViewById(R.id.tv_recommend);
        mTvRecommendMore = findViewById(R.id.tv_recommend_more);
        mIvRecommendMore = findViewById(R.id.iv_recommend_more);
        mLlRecommendFirst = findViewById(R.id.ll_recommend_first);
        mTvRecommendFirst = findViewById(R.id.tv_recommend_first);
        mTvRecommendInfoFirst = findViewById(R.id.tv_recommend_info_first);
        mLlRecommendSecond = findViewById(R.id.ll_recommend_second);
        mTvRecommendSecond = findViewById(R.id.tv_recommend_second);
        mTvRecommendInfoSecond = findViewById(R.id.tv_recommend_info_second);
        mLlRecommendThird = findViewById(R.id.ll_recommend_third);
        mTvRecommendThird = findViewById(R.id.tv_recommend_third);
        mTvRecommendInfoThird = findViewById(R.id.tv_recommend_info_third);
        mVDividerFirst=findViewById(R.id.v_divider_first);
        mVDividerSecond=findViewById(R.id.v_divider_second);
        mVDividerThird=findViewById(R.id.v_divider_third);

        // The contributor and author rows are not registered here; setData adds their listener
        // only when the model has data those rows can open.
        mTvExamMore.setOnClickListener(this);
        mIvExamMore.setOnClickListener(this);
        mLlExamFirst.setOnClickListener(this);
        mLlExamSecond.setOnClickListener(this);
        mLlExamThird.setOnClickListener(this);
        mTvRecommendMore.setOnClickListener(this);
        mIvRecommendMore.setOnClickListener(this);
        mLlRecommendFirst.setOnClickListener(this);
        mLlRecommendSecond.setOnClickListener(this);
        mLlRecommendThird.setOnClickListener(this);
    }

    /**
     * Storing null is allowed and simply turns off the pause in onClick.
     */
    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }

    /**
     * Fills every section from the model and keeps it in mData for onClick; it can be called again
     * with new data, and each section sets its own visibility so earlier data is replaced.
     */
    public void setData(CourseDetailModel.Data data) {
        mData = data;
        // With no model the text fields get placeholder values and the exercise and recommendation
        // sections with all their rows are hidden; the contributor, author, description and
        // divider views are not touched in this branch.
        if (mData == null) {
            mTvTitle.setText("-");
            // Inserts the literal "0" into the score format string so the label keeps its usual
            // wording.
            mTvScore.setText(getResources().getString(R.string.s_score, "0"));
            mTvLearnCount.setText(getResources().getString(R.string.s_learn_count, "0"));
            mTvLikeCount.setText("0");
            mLlExam.setVisibility(GONE);
            mLlExamFirst.setVisibility(GONE);
            mLlExamSecond.setVisibility(GONE);
            mLlExamThird.setVisibility(GONE);
            mLlRecommend.setVisibility(GONE);
            mLlRecommendFirst.setVisibility(GONE);
            mLlRecommendSecond.setVisibility(GONE);
            mLlRecommendThird.setVisibility(GONE);
        } else {
            CourseDetailModel.BaseInfo baseInfo = mData.getBaseInfo();
            // Without base info the header, contributor, author and description views keep their
            // current content, yet the exercise and recommendation sections below are still
            // updated.
            if (baseInfo != null) {
                mTvTitle.setText(baseInfo.getName());
                // Score and learner count are both formatted by CountUtil and then placed into
                // their resource format strings.
                mTvScore.setText(getResources().getString(R.string.s_score, CountUtil.getInstance().getCountString(getContext(),baseInfo.getScore(),2,true)));
                mTvLearnCount.setText(getResources().getString(R.string.s_learn_count, CountUtil.getInstance().getCountString(getContext(),baseInfo.getLearnersNum(),2,true)));
                // The like count goes through getLikeCount, so for example 2345 becomes "2.35k".
                mTvLikeCount.setText(getLikeCount(baseInfo.getUserLikeNum()));

                CourseDetailModel.Customer contributor = baseInfo.getContributor();
                if (contributor != null) {
                    String name = baseInfo.getContributor().getName();
                    // Placeholder and error both use the same background shape, and the memory
                    // cache is skipped so Glide does not take the image from its in-memory cache.
                    FilletTransformation transformation = new FilletTransformation(4);
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_placeholder_bg).error(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(transformation);
                    // When the contributor has a name, the error drawable on the same options
                    // object is replaced by one ImageUtil builds from that name, so a failed load
                    // shows that instead of the plain shape.
                    if (!TextUtils.isEmpty(name)){
                        options.error(ImageUtil.getNameDefaultHead(name));
                    }
                    Glide.with(this).load(contributor.getPicUrl()).apply(options).into(mIvContributor);
                    mTvContributor.setText(baseInfo.getContributor().getName());
                    mTvContributorPosition.setText(baseInfo.getContributor().getPositions());
                    // The listener is only attached when a contributor exists, and it stays
                    // attached through later setData calls.
                    mRlContributor.setOnClickListener(this);
                }
                // Credit, credit hours used and total credit hours fill the three placeholders of
                // one format string.
                mTvDescription.setText(getResources().getString(R.string.score_time_target, baseInfo.getCredit(), baseInfo.getCreditHoursUsed(), baseInfo.getCreditHours()));

                CourseDetailModel.Author author = baseInfo.getAuthor();
                if (author != null) {
                    mRlAuthor.setVisibility(VISIBLE);
                    // An author of type "2" shows only its own name, hides the position and gets
                    // no click listener; any other type needs a customer record, without which the
                    // whole author row is hidden.
                    if ("2".equals(author.getType())) {
                        mTvAuthor.setText(author.getName());
                        mTvAuthorPosition.setVisibility(GONE);
                    } else {
                        if (author.getCustomer() != null) {
                            mTvAuthor.setText(author.getCustomer().getName());
                            mTvAuthorPosition.setText(author.getCustomer().getPositions());
                            mTvAuthorPosition.setVisibility(VISIBLE);
                            // Clickable only in this branch, which matches the conditions onClick
                            // checks before opening the author screen.
                            mRlAuthor.setOnClickListener(this);
                        } else {
                            mRlAuthor.setVisibility(GONE);
                        }
                    }
                } else {
                    mRlAuthor.setVisibility(GONE);
                }

                // An empty or null description hides the expandable text and shows the placeholder
                // view in its place.
                if (TextUtils.isEmpty(baseInfo.getDesc())) {
                    mExpandTextView.setVisibility(GONE);
                    mTvNoDesc.setVisibility(VISIBLE);
                } else {
                    mExpandTextView.setText(baseInfo.getDesc());
                    mExpandTextView.setVisibility(VISIBLE);
                    mTvNoDesc.setVisibility(GONE);
                }

            }

            // Up to three exercise rows are shown; a row is visible when the list is longer than
            // its index, so a list of 2 shows the first and second rows and hides the third.
            if (mData.getExerciseList() != null && mData.getExerciseList().size() > 0) {
                mVDividerSecond.setVisibility(VISIBLE);
                mLlExam.setVisibility(VISIBLE);
                mTvExamTitle.setText(getResources().getString(R.string.practice_question));

                if (mData.getExerciseList().size() > 0) {
                    mLlExamFirst.setVisibility(VISIBLE);
                    mTvExamFirst.setText(getExerciseTitle(mData.getExerciseList().get(0)));
                    mTvExamInfoFirst.setText(getExerciseInfo(mData.getExerciseList().get(0)));
                } else {
                    mLlExamFirst.setVisibility(GONE);
                }

                if (mData.getExerciseList().size() > 1) {
                    mLlExamSecond.setVisibility(VISIBLE);
                    mTvExamSecond.setText(getExerciseTitle(mData.getExerciseList().get(1)));
                    mTvExamInfoSecond.setText(getExerciseInfo(mData.getExerciseList().get(1)));
                } else {
                    mLlExamSecond.setVisibility(GONE);
                }

                if (mData.getExerciseList().size() > 2) {
                    mLlExamThird.setVisibility(VISIBLE);
                    mTvExamThird.setText(getExerciseTitle(mData.getExerciseList().get(2)));
                    mTvExamInfoThird.setText(getExerciseInfo(mData.getExerciseList().get(2)));
                } else {
                    mLlExamThird.setVisibility(GONE);
                }

                // The "more" text and arrow appear only when the list has more items than the
                // three rows can show, e.g. 4 or more.
                if (mData.getExerciseList().size() > 3) {
                    mTvExamMore.setVisibility(VISIBLE);
                    mIvExamMore.setVisibility(VISIBLE);
                } else {
                    mTvExamMore.setVisibility(GONE);
                    mIvExamMore.setVisibility(GONE);
                }
            } else {
                // A null or empty list hides the section, its rows and the divider before it.
                mVDividerSecond.setVisibility(GONE);
                mLlExam.setVisibility(GONE);
                mLlExamFirst.setVisibility(GONE);
                mLlExamSecond.setVisibility(GONE);
                mLlExamThird.setVisibility(GONE);
            }

            // Recommendations use the same pattern as exercises: three rows, each shown by list
            // size, and a "more" control when there are over three entries.
            if (mData.getRecommendList() != null && mData.getRecommendList().size() > 0) {
                mVDividerThird.setVisibility(VISIBLE);
                mLlRecommend.setVisibility(VISIBLE);
                mTvRecommend.setText(getResources().getString(R.string.related_suggestion));

                if (mData.getRecommendList().size() > 0) {
                    mLlRecommendFirst.setVisibility(VISIBLE);
                    mTvRecommendFirst.setText(getRecommendTitle(mData.getRecommendList().get(0)));
                    mTvRecommendInfoFirst.setText(getRecommendInfo(mData.getRecommendList().get(0)));
                } else {
                    mLlRecommendFirst.setVisibility(GONE);
                }

                if (mData.getRecommendList().size() > 1) {
                    mLlRecommendSecond.setVisibility(VISIBLE);
                    mTvRecommendSecond.setText(getRecommendTitle(mData.getRecommendList().get(1)));
                    mTvRecommendInfoSecond.setText(getRecommendInfo(mData.getRecommendList().get(1)));
                } else {
                    mLlRecommendSecond.setVisibility(GONE);
                }

                if (mData.getRecommendList().size() > 2) {
                    mLlRecommendThird.setVisibility(VISIBLE);
                    mTvRecommendThird.setText(getRecommendTitle(mData.getRecommendList().get(2)));
                    mTvRecommendInfoThird.setText(getRecommendInfo(mData.getRecommendList().get(2)));
                } else {
                    mLlRecommendThird.setVisibility(GONE);
                }

                // With exactly three recommendations all rows are visible and the "more" controls
                // are hidden.
                if (mData.getRecommendList().size() > 3) {
                    mTvRecommendMore.setVisibility(VISIBLE);
                    mIvRecommendMore.setVisibility(VISIBLE);
                } else {
                    mTvRecommendMore.setVisibility(GONE);
                    mIvRecommendMore.setVisibility(GONE);
                }
            } else {
                // Hides the section and the divider above it when there is nothing to recommend.
                mVDividerThird.setVisibility(GONE);
                mLlRecommend.setVisibility(GONE);
                mLlRecommendFirst.setVisibility(GONE);
                mLlRecommendSecond.setVisibility(GONE);
                mLlRecommendThird.setVisibility(GONE);
            }
        }
    }

    /**
     * Counts above 1000 are shown in thousands with two decimals and a "k" suffix, e.g. 1500 gives
     * "1.50k", while 1000 itself stays "1000". The default locale decides the decimal separator,
     * and if formatting throws, the result stays "0".
     */
    private String getLikeCount(long count) {
        String likeCount = "0";
        try {
            if (count > 1000) {
                likeCount = String.format(Locale.getDefault(), "%.2fk", (float) count / 1000);
            } else {
                likeCount = String.valueOf(count);
            }
        } catch (Exception e) {

        }
        return likeCount;
    }

    /**
     * A null exercise gives an empty title instead of failing.
     */
    private String getExerciseTitle(CourseDetailModel.Exercise exercise) {
        if (exercise != null) {
            return exercise.getExerciseName();
        } else {
            return "";
        }

    }

    /**
     * The participant count falls back to 0 for a null exercise and is inserted into the
     * participation format string.
     */
    private String getExerciseInfo(CourseDetailModel.Exercise exercise) {
        int count = 0;
        if (exercise != null) {
            count = exercise.getParticipantNum();
        }
        return getResources().getString(R.string.s_participate, count);
    }

    /**
     * The name is read from the recommendation's nested course knowledge info; a null
     * recommendation gives an empty title.
     */
    private String getRecommendTitle(CourseDetailModel.Recommend recommend) {
        if (recommend != null) {
            return recommend.getCourseKLDInfo().getCourseKLDName();
        } else {
            return "";
        }
    }

    /**
     * Both branches use the same format string; count is the nested learner number, or 0 when the
     * recommendation is null.
     */
    private String getRecommendInfo(CourseDetailModel.Recommend recommend) {
        int count = 0;
        if (recommend != null) {
            count = recommend.getCourseKLDInfo().getLearnersNum();
            return getResources().getString(R.string.s_participate, count);
        } else {
            return getResources().getString(R.string.s_participate, count);
        }
    }

    /**
     * Pauses playback first, before the mData check, so any tap on a registered view stops the
     * player even with no data loaded.
     */
    @Override
    public void onClick(View v) {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
        if (mData == null) {
            return;
        }
        // Dispatches by view id; every row branch rechecks the list length against its index, so a
        // tap never reads past the end of the current list.
        int id = v.getId();
        // Opens the contributor's screen with the contributor record and then logs the tap, tagged
        // with the base info's id, resource type, type and the CONTRIBUTOR button name.
        if (id == R.id.rl_contributor) {
            if (mData.getBaseInfo() != null && mData.getBaseInfo().getContributor() != null) {
                ContributorKnowledgeActivity.start(getContext(), mData.getBaseInfo().getContributor());
                BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.CONTRIBUTOR);
            }
        } else if (id == R.id.rl_author) {
            // The same three conditions that made the author row clickable in setData: author
            // present, type not "2", and a customer record.
            if (mData.getBaseInfo() != null && mData.getBaseInfo().getAuthor() != null
                    && !"2".equals(mData.getBaseInfo().getAuthor().getType())
                    && mData.getBaseInfo().getAuthor().getCustomer() != null) {
                ContributorKnowledgeActivity.start(getContext(), mData.getBaseInfo().getAuthor().getCustomer());
                BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.AUTHOR);
            }
        } else if (id == R.id.tv_exam_more || id == R.id.iv_exam_more) {
            if (mData.getBaseInfo() != null) {
                KnowledgeExerciseActivity.start(getContext(), mData.getBaseInfo().getType(), mData.getBaseInfo().getId());
            }
        } else if (id == R.id.ll_exam_first) {
            if (mData.getExerciseList() != null && mData.getExerciseList().size() > 0) {
                CourseDetailModel.Exercise exercise = mData.getExerciseList().get(0);
                // Passes the fixed value 4 together with the exercise id to KnowledgeUtil, then
                // logs the exercise by the same id.
                KnowledgeUtil.jumpToTypeParent(getContext(), 4, exercise.getExerciseId());
                BusinessLogReport.reportExercise(getContext(), exercise.getExerciseId());
            }
        } else if (id == R.id.ll_exam_second) {
            if (mData.getExerciseList() != null && mData.getExerciseList().size() > 1) {
                CourseDetailModel.Exercise exercise = mData.getExerciseList().get(1);
                KnowledgeUtil.jumpToTypeParent(getContext(), 4, exercise.getExerciseId());
                BusinessLogReport.reportExercise(getContext(), exercise.getExerciseId());
            }
        } else if (id == R.id.ll_exam_third) {
            if (mData.getExerciseList() != null && mData.getExerciseList().size() > 2) {
                CourseDetailModel.Exercise exercise = mData.getExerciseList().get(2);
                KnowledgeUtil.jumpToTypeParent(getContext(), 4, exercise.getExerciseId());
                BusinessLogReport.reportExercise(getContext(), exercise.getExerciseId());
            }
        } else if (id == R.id.tv_recommend_more || id == R.id.iv_recommend_more) {
            if (mData.getBaseInfo() != null) {
                KnowledgeRecommendActivity.start(getContext(), mData.getBaseInfo().getType(), mData.getBaseInfo().getId());
            }
        } else if (id == R.id.ll_recommend_first) {
            if (mData.getRecommendList() != null && mData.getRecommendList().size() > 0) {
                CourseDetailModel.Recommend recommend = mData.getRecommendList().get(0);
                // Navigates by the recommended item's type, id and resource type, and then logs
                // those same three values.
                KnowledgeUtil.jumpToTypeCourseKnowledge(getContext(),
                        recommend.getCourseKLDInfo().getCourseKLDType(),
                        recommend.getCourseKLDInfo().getCourseKLDId(),
                        recommend.getCourseKLDInfo().getResourceType());
                BusinessLogReport.reportRecommendToCourseKld(getContext(), recommend.getCourseKLDInfo().getCourseKLDId(), recommend.getCourseKLDInfo().getCourseKLDType(), recommend.getCourseKLDInfo().getResourceType());
            }
        } else if (id == R.id.ll_recommend_second) {
            if (mData.getRecommendList() != null && mData.getRecommendList().size() > 1) {
                CourseDetailModel.Recommend recommend = mData.getRecommendList().get(1);
                // Same handling as the first recommendation row, for the entry at index 1.
                KnowledgeUtil.jumpToTypeCourseKnowledge(getContext(),
                        recommend.getCourseKLDInfo().getCourseKLDType(),
                        recommend.getCourseKLDInfo().getCourseKLDId(),
                        recommend.getCourseKLDInfo().getResourceType());
                BusinessLogReport.reportRecommendToCourseKld(getContext(), recommend.getCourseKLDInfo().getCourseKLDId(), recommend.getCourseKLDInfo().getCourseKLDType(), recommend.getCourseKLDInfo().getResourceType());
            }
        } else if (id == R.id.ll_recommend_third) {
            if (mData.getRecommendList() != null && mData.getRecommendList().size() > 2) {
                CourseDetailModel.Recommend recommend = mData.getRecommendList().get(2);
                // Same handling for the entry at index 2.
                KnowledgeUtil.jumpToTypeCourseKnowledge(getContext(),
                        recommend.getCourseKLDInfo().getCourseKLDType(),
                        recommend.getCourseKLDInfo().getCourseKLDId(),
                        recommend.getCourseKLDInfo().getResourceType());
                BusinessLogReport.reportRecommendToCourseKld(getContext(), recommend.getCourseKLDInfo().getCourseKLDId(), recommend.getCourseKLDInfo().getCourseKLDType(), recommend.getCourseKLDInfo().getResourceType());
            }
        }
    }
}
