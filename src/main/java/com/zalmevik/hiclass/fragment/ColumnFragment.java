/*
 * Shows a ranking for one count type, with three tabs for week, month and year. initView builds
 * the tabs and the list, and lazyLoad reads the count type and time from the arguments and selects
 * the matching tab. That selection fires the tab listener, which recolours the tab and calls
 * fetchData. fetchData records the position in mCheckPosition so only the latest reply updates the
 * view. On success the first entry fills the header and the rest fill the adapter's list, and an
 * optional listener learns whether any data arrived.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CloumRankAdapter;
import com.zalmevik.hiclass.base.BaseFragment;
import com.zalmevik.hiclass.model.RankListResultModel;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ScreenUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends BaseFragment {

    /**
     * Tab positions, which are also the time value sent to getRankList and the COUNT_TIME values
     * read from the arguments.
     */
    private static final int POSITION_ZERO = 0;
    private static final int POSITION_ONE = 1;
    private static final int POSITION_TWO = 2;
    private TabLayout mTabClassesClassify;
    private RecyclerView mClassesRv;
    /**
     * List shared with CloumRankAdapter; fetchData refills it in place with every entry of a reply
     * except the first.
     */
    private List<RankListResultModel.PersonInfo> mCloumBeanList = new ArrayList<>();
    private String[] mTitleList;
    /**
     * Position of the most recent fetch, -1 before any; replies carrying another position are
     * ignored.
     */
    public int mCheckPosition = -1;
    private CloumRankAdapter mCloumRdapter;
    /**
     * Argument keys read by lazyLoad; a missing key reads as 0, which means count type 0 and the
     * week tab.
     */
    private static final String COUNT_TYPE = "COUNT_TYPE";
    private static final String COUNT_TIME = "COUNT_TIME";

    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvPosition;
    private TextView mTvGrade;
    private ImageView mIvIcon;

    private int mCountType;
    private int mCountTime;
    private View mLoading_view_ll;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column;
    }

    @Override
    protected void initView() {
        Resources res = getActivity().getResources();
        // The order here fixes the tab positions: week is 0, month 1 and year 2, matching the
        // POSITION constants.
        mTitleList = new String[]{res.getString(R.string.column_week),
                res.getString(R.string.column_month),
                res.getString(R.string.column_year)};

        mLoading_view_ll = mRootView.findViewById(R.id.loading_view_ll);
        mLlData = mRootView.findViewById(R.id.ll_data);
        mNodataTv = mRootView.findViewById(R.id.tv_nodata);
        mTabClassesClassify = mRootView.findViewById(R.id.tab_classes_classify);
        mClassesRv = mRootView.findViewById(R.id.rv_classes_video);

        mTvName = mRootView.findViewById(R.id.tv_name);
        mTvNum = mRootView.findViewById(R.id.tv_num);
        mTvPosition = mRootView.findViewById(R.id.tv_position);
        mTvGrade = mRootView.findViewById(R.id.tv_grade);
        mIvIcon = mRootView.findViewById(R.id.iv_icon);

        initClassesClassifyTab();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mClassesRv.setLayoutManager(linearLayoutManager);
        mCloumRdapter = new CloumRankAdapter(getContext(), mCloumBeanList);
        mClassesRv.setAdapter(mCloumRdapter);
    }

    @Override
    protected void lazyLoad() {
        // The loading view stays up until a fetch reply hides it.
        mLoading_view_ll.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle == null) return;
        mCountType = bundle.getInt(COUNT_TYPE);
        mCountTime = bundle.getInt(COUNT_TIME);
        // Tabs were added unselected, so select() here is what fires onTabSelected and the first
        // fetch; reselecting the current tab goes to the empty onTabReselected and fetches
        // nothing, and a time outside 0 to 2 selects no tab.
        switch (mCountTime) {
            case POSITION_ZERO:
                TabLayout.Tab tab = mTabClassesClassify.getTabAt(POSITION_ZERO);
                tab.select();
                break;
            case POSITION_ONE:
                TabLayout.Tab tab_two = mTabClassesClassify.getTabAt(POSITION_ONE);
                tab_two.select();
                break;
            case POSITION_TWO:
                TabLayout.Tab tab_three = mTabClassesClassify.getTabAt(POSITION_TWO);
                tab_three.select();
                break;
        }
    }

    /**
     * 按时间（周、月、年）切换排行数据
     */
    private void initClassesClassifyTab() {
        // Each tab view is given an explicit width of screen width divided by the title count, so
        // the three tabs share the width evenly, for example 360 each on a 1080 pixel screen.
        for (int i = POSITION_ZERO; i < mTitleList.length; i++) {
            TabLayout.Tab tab = mTabClassesClassify.newTab();
            // Inflated with no parent, so its layout params are set explicitly below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_classes_classsify, null);
            int tabWidth = ScreenUtil.getScreenWidth(getContext()) / mTitleList.length;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);

            TextView name = view.findViewById(R.id.tv_classed_classify_name);
            name.setText(mTitleList[i]);

            View indicatot = view.findViewById(R.id.view_classes_classify_navigation);
            tab.setCustomView(view);
            // Added with setSelected false, so building the tabs triggers no fetch by itself.
            mTabClassesClassify.addTab(tab, false);
        }
        mTabClassesClassify.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                TextView name = tab.getCustomView().findViewById(R.id.tv_classed_classify_name);
                name.setTextColor(getResources().getColor(R.color.color_00BED7));

                View indicatot = tab.getCustomView().findViewById(R.id.view_classes_classify_navigation);
                indicatot.setVisibility(View.VISIBLE);
                int position = tab.getPosition();

                // The tab position is passed on unchanged as the time value, with the count type
                // from the arguments.
                switch (position) {
                    case POSITION_ZERO:
                        fetchData(POSITION_ZERO, mCountType);
                        break;
                    case POSITION_ONE:
                        fetchData(POSITION_ONE, mCountType);
                        break;
                    case POSITION_TWO:
                        fetchData(POSITION_TWO, mCountType);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                TextView name = tab.getCustomView().findViewById(R.id.tv_classed_classify_name);
                name.setTextColor(getResources().getColor(R.color.color_666666));

                View indicatot = tab.getCustomView().findViewById(R.id.view_classes_classify_navigation);
                indicatot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void refreshOwnerInfo(RankListResultModel.PersonInfo info) {
        mTvName.setText(info.getName());
        // An order number of -1 marks an unranked entry, so placeholder strings replace the score
        // and the rank.
        if (info.getOrderNum() != -1) {
            mTvGrade.setText(info.getScore());
            // Concatenation turns the number into text; an int passed to setText would be read as
            // a string resource id.
            mTvNum.setText(info.getOrderNum() + "");
        } else {
            mTvGrade.setText(getResources().getString(R.string.column_grade_empty));
            mTvNum.setText(getResources().getString(R.string.person_empty));
        }
        mTvPosition.setText(info.getDept());

        RequestOptions options = new RequestOptions();
        // Default error image; when a name exists it is replaced below by a head image built from
        // that name.
        options.error(R.drawable.icon_default_person);

        FilletTransformation transfor = new FilletTransformation(4);
        if (!TextUtils.isEmpty(info.getName())) {
            int ww = (int) getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
            int hh = (int) getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
            options.error(ImageUtil.getNameDefaultHead(info.getName()));
        }
        // The placeholder is shown while loading, the memory cache is bypassed, and the loaded
        // image gets the FilletTransformation built with 4.
        options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(transfor);

        // Loading is skipped once the activity is finishing, because Glide.with ties the request
        // to that activity's lifecycle.
        if (mActivity instanceof Activity && !((Activity) mActivity).isFinishing()) {
            Glide.with(mActivity).load(info.getPic()).apply(options).into(mIvIcon);
        }
    }

    public void setOnRankDataFetchCallbackListener(OnRankDataFetchCallbackListener onRankDataFetchCallbackListener) {
        mOnRankDataFetchCallbackListener = onRankDataFetchCallbackListener;
    }

    private TextView mNodataTv;
    private LinearLayout mLlData;
    OnRankDataFetchCallbackListener mOnRankDataFetchCallbackListener;

    /**
     * Set on each successful fetch to the first entry of the reply, the one shown in the header.
     */
    public RankListResultModel.PersonInfo mOwnerInfo;
    /**
     * The whole reply including that first entry, while mCloumBeanList is a separate list that
     * lacks it.
     */
    public List<RankListResultModel.PersonInfo> mRankShareList;

    private void fetchData(final int p, int type) {
        // Recorded before the request, so switching tabs while it is pending makes the older reply
        // fail the position check.
        mCheckPosition = p;

        RequestUtil.getInstance().getRankList(mActivity, p, type, new RequestUtil.RequestCallback<List<RankListResultModel.PersonInfo>>() {
            @Override
            public void success(List<RankListResultModel.PersonInfo> beanList) {
                if (getActivity() != null && getActivity().isFinishing()) return;
                // Replies for a tab that is no longer the latest request are ignored.
                if (p != mCheckPosition) return;

                mLoading_view_ll.setVisibility(View.GONE);

                // Cleared before the empty check, so an empty reply leaves no old rows behind the
                // hidden data area.
                mCloumBeanList.clear();
                if (beanList == null || beanList.size() <= 0) {
                    mNodataTv.setVisibility(View.VISIBLE);
                    mLlData.setVisibility(View.GONE);
                    if (mOnRankDataFetchCallbackListener != null) {
                        mOnRankDataFetchCallbackListener.onCheckData(false);
                    }
                    return;
                }
                mLlData.setVisibility(View.VISIBLE);
                mNodataTv.setVisibility(View.GONE);
                mCloumBeanList.addAll(beanList);

                mRankShareList = beanList;
                // The first entry goes to the header and is removed from the adapter's list; a
                // reply of 11 entries gives the header plus 10 rows.
                mOwnerInfo = mCloumBeanList.get(0);
                refreshOwnerInfo(mOwnerInfo);
                mCloumBeanList.remove(0);
                mCloumRdapter.notifyDataSetChanged();

                if (mOnRankDataFetchCallbackListener != null) {
                    mOnRankDataFetchCallbackListener.onCheckData(true);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (getActivity() != null && getActivity().isFinishing()) return;
                if (p != mCheckPosition) return;
                // A failure is shown the same way as an empty reply, and the listener is told
                // false.
                if (mOnRankDataFetchCallbackListener != null) {
                    mOnRankDataFetchCallbackListener.onCheckData(false);
                }

                mLoading_view_ll.setVisibility(View.GONE);
                mNodataTv.setVisibility(View.VISIBLE);
                mLlData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives true after a non-empty reply and false after an empty reply or a failure, in both
     * cases only for the latest tab.
     */
    public interface OnRankDataFetchCallbackListener {
        void onCheckData(boolean value);
    }

}
