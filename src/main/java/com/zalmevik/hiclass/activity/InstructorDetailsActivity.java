/*
 * Shows an instructor's profile: a header with name, group and company rank and a rounded avatar,
 * above a swipeable tab strip of four fragments (intro, knowledge, classes, calendar). start()
 * records the lecturer id and launches the screen. onCreate resolves the id, builds the fragments,
 * binds the pager and tab strip, fills the tab titles and then requests the instructor info. On
 * success the header is filled and the same data is handed to the intro fragment. Other screens
 * can call setCount to add a count suffix to one tab title.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.IntroFragment;
import com.zalmevik.hiclass.fragment.KnowledgeInstrFragment;
import com.zalmevik.hiclass.fragment.TeacherCalendarFragment;
import com.zalmevik.hiclass.fragment.TeacherClassFragment;
import com.zalmevik.hiclass.model.InstructorInfoResult;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师详情页
 */
public class InstructorDetailsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Written by start() just before launch, and also carried in the intent. onCreate reads the
     * intent's id into mLecturerId, and falls back to this only when the intent has none.
     */
    private static String sLecturerId = "";
    private static final String EXTRA_LECTURER_ID = "lecturer_id";
    private String mLecturerId;
    // 返回
    private ImageView mIvBack;
    // 头像
    private ImageView mIvHeadPortrait;
    // 姓名
    private TextView mTvName;
    // 集团分
    private TextView mTvGroupRank;
    // 公司分
    private TextView mTvCompanyRank;
    // tab
    private SlidingTabLayout mStlContent;
    // pager
    private ViewPager mVpContent;

    /**
     * Title patterns from R.array.teacher_detail_titles, kept so setCount can reformat any title
     * later with a count string as the argument.
     */
    private String[] mTitles;
    /**
     * Displayed tab titles, one per pattern at the same index; empty until onCreate formats them
     * after the pager is bound.
     */
    private List<String> mTitleShow = new ArrayList<>();
    // 碎片
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other pages
     * kept by the pager stop at STARTED.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Titles can be shorter than the fragment list, and are empty when setViewPager first
            // reads them; this returns an empty title instead of throwing until setCount refreshes
            // the strip.
            if(i>=mTitleShow.size()){
                return "";
            } else {
                return mTitleShow.get(i);
            }
        }
    };
    // 介绍
    private IntroFragment mIntroFragment;

    /**
     * 启动讲师详情页
     *
     * @param context  上下文
     * @param lecturer 讲师ID
     */
    public static void start(Context context, String lecturer) {
        // The static field is the fallback for an intent without the id.
        sLecturerId = lecturer;
        Intent intent = new Intent(context, InstructorDetailsActivity.class);
        intent.putExtra(EXTRA_LECTURER_ID, lecturer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructor_details);
        // An intent extra wins even if its value is null; the static field is read only when the
        // key is absent.
        mLecturerId = getIntent().hasExtra(EXTRA_LECTURER_ID) ? getIntent().getStringExtra(EXTRA_LECTURER_ID) : sLecturerId;

        // 界面的初始化
        mIvBack = findViewById(R.id.iv_back);
        mIvHeadPortrait = findViewById(R.id.iv_head_portrait);
        mTvName = findViewById(R.id.tv_name);
        mTvGroupRank = findViewById(R.id.tv_group_rank);
        mTvCompanyRank = findViewById(R.id.tv_company_rank);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);

        // 界面的监听
        mIvBack.setOnClickListener(this);

        // 将碎片加入到集合里面
        mIntroFragment = new IntroFragment();
        // After recreation the fragment manager already holds the old IntroFragment; reusing it
        // makes setInstructorInfo reach the attached instance instead of an unattached new one.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof IntroFragment) {
                mIntroFragment = (IntroFragment) restored;
            }
        }
        // These fragments receive the id when they are built.
        KnowledgeInstrFragment knowledgeInstrFragment = KnowledgeInstrFragment.getInstance(this, mLecturerId);
        TeacherClassFragment teacherClassFragment = TeacherClassFragment.getInstance(this, mLecturerId);
        TeacherCalendarFragment TeacherCalendarFragment = com.zalmevik.hiclass.fragment.TeacherCalendarFragment.getInstance(mLecturerId);
        mTitles = getResources().getStringArray(R.array.teacher_detail_titles);

        mFragments.add(mIntroFragment);
        mFragments.add(knowledgeInstrFragment);
        mFragments.add(teacherClassFragment);
        mFragments.add(TeacherCalendarFragment);

        // 为 ViewPager 绑定 Adapter
        mVpContent.setAdapter(mAdapter);
        // 设置预加载的页面个数
        mVpContent.setOffscreenPageLimit(4);

        // 绑定 ViewPager
        mStlContent.setViewPager(mVpContent);

        // getStringArray does not return null for an existing array, so in practice every pattern
        // is formatted with an empty suffix, e.g. "Intro%s" becomes "Intro".
        if (mTitles != null) {
            for(String title : mTitles){
                mTitleShow.add(String.format(title, ""));
            }
        }

        // Titles were filled after setViewPager, so this call's notifications make the tab strip
        // re-read them; index 0 with count 0 just re-applies the empty suffix.
        setCount(0, 0);

        // 获取讲师信息
        getInstructorInfo();

    }

    /**
     * 设置 tab 标题上的数量
     *
     * @param index tab 下标
     * @param count 数量
     */
    public void setCount(int index, int count) {
        // Only the entry at index is rewritten: setCount(2, 5) turns pattern 2 into its "(5)"
        // form, and a count of 0 or less restores the bare title. An index outside the list
        // changes nothing, but both notifications still run.
        for (int i = 0; i < mTitleShow.size(); i++) {
            if (i == index) {
                if (count > 0) {
                    mTitleShow.set(i, String.format(mTitles[index], "(" + count + ")"));
                } else {
                    mTitleShow.set(i, String.format(mTitles[index], ""));
                }
            }
        }
        // The adapter must be notified for getPageTitle to be re-queried, and SlidingTabLayout
        // keeps its own tab views, so it needs its own refresh to show the new text.
        mAdapter.notifyDataSetChanged();
        mStlContent.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 获取讲师信息
     */
    private void getInstructorInfo() {
        // fail is empty, so on an error the header keeps whatever the layout shows.
        RequestUtil.getInstance().getInstructorInfo(this, mLecturerId, new RequestUtil.RequestCallback<InstructorInfoResult.Data>() {
            @Override
            public void success(InstructorInfoResult.Data data) {
                data.getId();
                String name = data.getName();
                String companyLevel = data.getCompanyLevel();
                String groupLevel = data.getGroupLevel();
                String headPortraitUrl = data.getHeadPortraitUrl();

                // Null or empty fields are shown as empty text rather than passing null to
                // setText.
                mTvName.setText(TextUtils.isEmpty(name) ? "" : name);
                mTvGroupRank.setText(TextUtils.isEmpty(groupLevel) ? "" : groupLevel);
                mTvCompanyRank.setText(TextUtils.isEmpty(companyLevel) ? "" : companyLevel);
                FilletTransformation filletTransformation = new FilletTransformation(4);
                // Until loading finishes, the placeholder shape is shown. If loading fails,
                // ImageUtil picks a fallback from the name. skipMemoryCache makes Glide bypass its
                // memory cache for this avatar.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.shape_placeholder_bg)
                        .error(ImageUtil.getNameDefaultHead(name))
                        .skipMemoryCache(true)
                        .transform(filletTransformation);
                Glide.with(InstructorDetailsActivity.this).load(headPortraitUrl).apply(requestOptions).into(mIvHeadPortrait);
                // 传值
                mIntroFragment.setInstructorInfo(data);
            }

            @Override
            public void fail(int status, String msg) {

            }
        });
    }
}
