/*
 * Builds the main screen: a bottom tab bar above a pager, where each tab is chosen from a server
 * navigation list and filtered by the user's menu permissions. Startup runs as a chain of
 * callbacks: the employee detail request, then the menu request, then the navigation request, then
 * processNetData, then initTabHost. Each failure jumps ahead to the navigation request, so a tab
 * bar is built in every case. processNetData records where the task and station tabs landed, for
 * switchTaskFrament and switchStationFrament. TabItem ties one tab view to one fragment and pager
 * position. Tapping a tab and paging both go through setChecked, so the icon, text colour and
 * pager position stay in step.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.HomeContainerTabFragment;
import com.zalmevik.hiclass.fragment.HomeLiveFragment;
import com.zalmevik.hiclass.fragment.HomeMineFragment;
import com.zalmevik.hiclass.fragment.HomeTaskFragment;
import com.zalmevik.hiclass.fragment.MapLinesFragment;
import com.zalmevik.hiclass.model.CommonMenus;
import com.zalmevik.hiclass.model.EmployeeDetail;
import com.zalmevik.hiclass.model.NavListBean;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.AuthorityManager;
import com.zalmevik.hiclass.utils.BaseTools;
import com.zalmevik.hiclass.view.NoScrollViewPager;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainViewPagerActivity extends BaseCompatActivity {
    /**
     * Rebuilt by processNetData; the pager adapter holds this same list, and the page listener
     * walks it to update tab highlights.
     */
    private List<TabItem> mTableItemList;
    private NoScrollViewPager mViewPager;
    private LinearLayout mTabContainer;
    /**
     * Pager position of the task tab; it is meaningful only while canSwitchTask is true and
     * otherwise stays 0.
     */
    private int mIndexTask = 0;
    private boolean canSwitchTask = false;

    /**
     * Pager position of the station tab; it is meaningful only while canSwitchStation is true.
     */
    private int mIndexStation = 0;
    private boolean canSwitchStation = false;

    /**
     * Time of the previous Back press, used for the two-press exit window.
     */
    private long mLastBackTime = 0;

    private HomeContainerTabFragment mHomeContainerTabFragment;
    private View mLoading_view_ll;

    private TextView mTvEntranceTaskCenter;
    private View mViewEntranceTaskCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_viewpager);
        mViewPager = findViewById(R.id.vp_essence);
        mLoading_view_ll = findViewById(R.id.loading_view_ll);
        mTabContainer = findViewById(R.id.tabContainer);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // destroy the other tabs' pages.
        mViewPager.setOffscreenPageLimit(5);

        mTvEntranceTaskCenter = findViewById(R.id.tv_entrance_task_center);
        mViewEntranceTaskCenter = findViewById(R.id.view_entrance_task_center);
        // An empty listener still makes the guide overlay clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        mViewEntranceTaskCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mTvEntranceTaskCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide's text is the way to dismiss the overlay.
                mViewEntranceTaskCenter.setVisibility(View.GONE);
            }
        });

        // Starts the request chain that ends in building the tabs.
        getEmployeeDetailFirst();

        UtilTools.checkUpdateAuto(this);
        // In this configuration the network is set up here, and Back also skips the two-press exit
        // check.
        if (HiClassApp.getInstance().getConfig().isUseLibConfig()) {
            HiClassApp.getInstance().initNetWork();
        }

    }

    /**
     * Clears the old pager and tab views, shows the loading view and marks permissions as not
     * loaded before any request, so calling this again rebuilds the whole tab bar from scratch.
     */
    public void getEmployeeDetailFirst() {
        mViewPager.removeAllViewsInLayout();
        mTabContainer.removeAllViewsInLayout();
        mLoading_view_ll.setVisibility(View.VISIBLE);
        AuthorityManager.getInstance().setInited(false);
        RequestUtil.getInstance().getEmployeeDetail(this, new RequestUtil.RequestCallback<EmployeeDetail.Employee>() {
            @Override
            public void success(EmployeeDetail.Employee data) {

                //部门ID
                String deptNumber = data.getDeptNumber();
                //工作组
                String autonomousOrgCode = data.getAutonomousOrgCode();
                // Joins the role codes with commas and no trailing comma: codes A, B and C give
                // "A,B,C", and an empty role list gives "".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < data.getRoleList().size(); i++) {
                    stringBuilder.append(data.getRoleList().get(i).getCode());
                    if (i != (data.getRoleList().size() - 1)) {
                        stringBuilder.append(",");
                    }
                }
                String roleList = stringBuilder.toString();

                getCommonMenusSecond(roleList, autonomousOrgCode, deptNumber);
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                // Permissions stay marked as not loaded, and tabs are still built; each tab is
                // then shown or hidden by whatever AuthorityManager reports.
                AuthorityManager.getInstance().setInited(false);
                initTabData();
            }
        });
    }

    public void getCommonMenusSecond(String roleList, String autonomousOrgCode, String deptNumber) {
        RequestUtil.getInstance().getCommonMenus(this, roleList,
                autonomousOrgCode, deptNumber, new RequestUtil.RequestCallback<List<CommonMenus.Menus>>() {
                    @Override
                    public void success(List<CommonMenus.Menus> menuList) {
                        // A set, so a menu code that appears in several branches of the tree is
                        // stored once.
                        HashSet<String> userAuthorities = new HashSet<>();
                        processAuthorityMenus(menuList, userAuthorities);

                        // The collected codes are added to AuthorityManager before the tabs are
                        // built, because processNetData checks each tab against them.
                        AuthorityManager.getInstance().addAllUserAuthority(userAuthorities);
                        initTabData();
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage) {
                        AuthorityManager.getInstance().setInited(false);
                        initTabData();
                    }
                });
    }

    /**
     * Forwards the same flag to this pager and to the home fragment's inner pager, if each exists.
     */
    public void resetViewPagerCanScroll(boolean canScroll) {
        if (mViewPager != null) {
            mViewPager.setNoScroll(canScroll);
        }
        if (mHomeContainerTabFragment != null) {
            mHomeContainerTabFragment.resetViewPagerCanScroll(canScroll);
        }
    }

    /**
     * Walks the menu tree depth first and collects every menu code. A null child list ends that
     * branch, so a menu A with children B and C yields {A, B, C}.
     */
    private void processAuthorityMenus(List<CommonMenus.Menus> menuList, HashSet<String> userAuthorities) {
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                userAuthorities.add(menuList.get(i).getMenuCode());
                processAuthorityMenus(menuList.get(i).getChildren(), userAuthorities);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (HiClassApp.getInstance().getConfig().isUseLibConfig()) {
            super.onBackPressed();
        } else {
            long current = System.currentTimeMillis();
            // A second press within 2000 ms exits. A first press only records its time, so presses
            // at 0 and 1500 ms exit, while presses at 0 and 2500 ms restart the window.
            if (current - mLastBackTime <= 2000) {
                super.onBackPressed();
            } else {
                mLastBackTime = current;
            }
        }
    }

    private NavListBean getNetData() {
        String json = BaseTools.getAssetsJson(this, "nav.json");
        return new Gson().fromJson(json, NavListBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread count on each resume, but only after processNetData has created or
        // found the home fragment.
        if (mHomeContainerTabFragment != null) {
            mHomeContainerTabFragment.refreshUnreadMsgCount();
        }
    }

    private void processNetData(@Nullable NavListBean navListBean) {
        // The loading view is hidden on every path, including the fallback.
        mLoading_view_ll.setVisibility(View.GONE);
        //默认返回
        if (navListBean == null || navListBean.getData() == null || navListBean.getData().getNavList().size() <= 0) {
            navListBean = new NavListBean();
            NavListBean.Data data = new NavListBean.Data();
            navListBean.setData(data);

            NavListBean.NavBean NavBeanHome = new NavListBean.NavBean();
            NavBeanHome.setNavCode(Const.NavCode.HOME);
            NavBeanHome.setName(getString(R.string.main_home_text));
            data.getNavList().add(NavBeanHome);

            NavListBean.NavBean NavBeanTask = new NavListBean.NavBean();
            NavBeanTask.setNavCode(Const.NavCode.TASK);
            NavBeanTask.setName(getString(R.string.main_task_text));
            data.getNavList().add(NavBeanTask);

            NavListBean.NavBean NavBeanMine = new NavListBean.NavBean();
            NavBeanMine.setNavCode(Const.NavCode.MINE);
            NavBeanMine.setName(getString(R.string.main_mine_text));
            data.getNavList().add(NavBeanMine);

        }

        mTableItemList = new ArrayList<>();
        List<NavListBean.NavBean> navList = navListBean.getData().getNavList();
        // Reset on every rebuild, so a new list without task or station tabs leaves both flags
        // false.
        mIndexTask = 0;
        canSwitchTask = false;
        mIndexStation = 0;
        canSwitchStation = false;
        // Counts only the tabs actually added, so each TabItem gets its real pager position. For
        // HOME, LIVE without permission, and TASK: HOME gets 0, LIVE is skipped because the
        // decrement cancels the increment, and TASK gets 1, so mIndexTask is 1.
        int index = 0;
        for (int i = 0; i < navList.size(); i++) {
            String navCode = navList.get(i).getNavCode();
            String name = navList.get(i).getName();

            // Each branch needs both a matching nav code and the matching permission; an empty
            // name falls back to the tab's string resource.
            if (Const.NavCode.HOME.equals(navCode) && AuthorityManager.getInstance().isCanShow(Const.Authority.AppHomePageF)) {
                mHomeContainerTabFragment = new HomeContainerTabFragment();
                // After a recreation the pager shows the home page the fragment manager restored, so
                // refreshes and scroll locks must go to that one and not to the new instance.
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    if (restored instanceof HomeContainerTabFragment) {
                        mHomeContainerTabFragment = (HomeContainerTabFragment) restored;
                    }
                }
                mTableItemList.add(new TabItem(R.drawable.main_bottom_home_normal,
                        R.drawable.main_bottom_home_press,
                        TextUtils.isEmpty(name) ? getString(R.string.main_home_text) : name,
                        mHomeContainerTabFragment,
                        index));
            } else if (Const.NavCode.LIVE.equals(navCode) && AuthorityManager.getInstance().isCanShow(Const.Authority.AppLiveS)) {
                mTableItemList.add(new TabItem(R.drawable.main_bottom_live_normal,
                        R.drawable.main_bottom_live_press,
                        TextUtils.isEmpty(name) ? getString(R.string.main_live_text) : name,
                        HomeLiveFragment.getInstance(),
                        index));
            } else if (Const.NavCode.MINE.equals(navCode) && AuthorityManager.getInstance().isCanShow(Const.Authority.AppMineF)) {
                mTableItemList.add(new TabItem(R.drawable.main_bottom_mine_normal,
                        R.drawable.main_bottom_mine_press,
                        TextUtils.isEmpty(name) ? getString(R.string.main_mine_text) : name,
                        HomeMineFragment.getInstance(),
                        index));
            } else if (Const.NavCode.STATION.equals(navCode) && AuthorityManager.getInstance().isCanShow(Const.Authority.AppJobMapF)) {
                mTableItemList.add(new TabItem(R.drawable.main_bottom_station_normal,
                        R.drawable.main_bottom_station_press,
                        TextUtils.isEmpty(name) ? getString(R.string.main_station_text) : name,
                        MapLinesFragment.getInstance(),
                        index));
                mIndexStation = index;
                canSwitchStation = true;
            } else if (Const.NavCode.TASK.equals(navCode) && AuthorityManager.getInstance().isCanShow(Const.Authority.AppTaskCenterF)) {
                mTableItemList.add(new TabItem(R.drawable.main_bottom_task_normal,
                        R.drawable.main_bottom_task_press,
                        TextUtils.isEmpty(name) ? getString(R.string.main_task_text) : name,
                        HomeTaskFragment.getInstance(),
                        index));
                canSwitchTask = true;
                mIndexTask = index;
            } else {
                // Cancels the increment below for an entry that produced no tab.
                --index;
            }
            ++index;
        }

        // Keeps entry 1002 of Const.sColumnContentHash in step with whether a station tab was
        // added, on every rebuild.
        if (canSwitchStation) {
            Const.sColumnContentHash.add(1002);
        } else {
            Const.sColumnContentHash.remove(1002);
        }

        // Tabs are drawn only after the indices and flags above are final.
        initTabHost();
    }

    /**
     * Jumps without animation. With no task tab, mIndexTask is 0, so this lands on the first tab;
     * callers can check isCanSwitchTask first.
     */
    public void switchTaskFrament() {
        if (mViewPager != null) {
            HiLog.d("switchTaskFrament:" + mIndexTask);
            mViewPager.setCurrentItem(mIndexTask, false);
        }
    }

    public void switchStationFrament() {
        if (mViewPager != null) {
            HiLog.d("switchStationFrament:" + mIndexStation);
            mViewPager.setCurrentItem(mIndexStation, false);
        }
    }

    /**
     * Does nothing until a home tab exists; the listener is handed to the home fragment's own data
     * request.
     */
    public void pullRefreshHome(HomeContainerTabFragment.PullRefreshListener listener) {
        if (mHomeContainerTabFragment != null) {
            mHomeContainerTabFragment.getNetData(listener);
            Log.d("123456", "pullRefreshHome: ");
        }
    }

    /**
     * Both outcomes go to processNetData; a failure passes null, which selects the default tab
     * list.
     */
    public void initTabData() {
        RequestUtil.getInstance().getHomeNav(this, new RequestUtil.RequestCallback<NavListBean>() {
            @Override
            public void success(NavListBean data) {
                processNetData(data);
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                processNetData(null);
            }
        });
    }

    /**
     * Gives each tab an equal-weight cell in the tab container, with its indicator centred in the
     * cell. The first tab is marked checked, and position 0 is selected again once the adapter is
     * attached. An empty tab list adds no cells and gives the adapter a count of 0.
     */
    private void initTabHost() {
        int length = mTableItemList.size();
        for (int i = 0; i < length; i++) {
            final TabItem item = mTableItemList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            RelativeLayout container = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(item.getView(), params);
            mTabContainer.addView(container, layoutParams);
            if (i == 0) {
                item.setChecked(true);
            }
        }
        // The adapter keeps a reference to the same list, not a copy.
        TestFragmentAdapter adapter = new TestFragmentAdapter(getSupportFragmentManager(), mTableItemList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one tab is highlighted: the one at the selected position.
                for (int j = 0; j < mTableItemList.size(); j++) {
                    TabItem item = mTableItemList.get(j);
                    if (j == position) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public boolean isCanSwitchTask() {
        return canSwitchTask;
    }

    public void setCanSwitchTask(boolean canSwitchTask) {
        this.canSwitchTask = canSwitchTask;
    }

    public boolean isCanSwitchStation() {
        return canSwitchStation;
    }

    public void setCanSwitchStation(boolean canSwitchStation) {
        this.canSwitchStation = canSwitchStation;
    }

    public void showTaskGuide() {
        // The guide appears only the first time this is called: the stored flag is cleared right
        // after showing it, and every later call hides the view.
        if (SPUtil.getInstance().isFirstTaskCenter()) {
            mViewEntranceTaskCenter.setVisibility(View.VISIBLE);
            SPUtil.getInstance().setIsFirstTaskCenter(false);
        } else {
            mViewEntranceTaskCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the fragment instances stored in the TabItems rather than creating new ones, so its
     * page count is the tab list's size.
     */
    private class TestFragmentAdapter extends FragmentStatePagerAdapter {
        private List<TabItem> fragments;

        public TestFragmentAdapter(FragmentManager fm, List<TabItem> list) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).fragmentClass;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * One bottom tab: its two icon resources, its title, its fragment and the pager position it
     * selects when checked.
     */
    private class TabItem {
        private int imageNormal;
        private int imagePress;
        private String titleString;
        public Fragment fragmentClass;
        public ImageView imageView;
        public TextView textView;
        public View view;
        /**
         * Pager position assigned by processNetData's running index.
         */
        private int mCurrentIndex = 0;

        public TabItem(int imageNormal, int imagePress, String title, Fragment fragmentClass, int index) {
            this.imageNormal = imageNormal;
            this.imagePress = imagePress;
            this.titleString = title;
            this.fragmentClass = fragmentClass;
            this.mCurrentIndex = index;
        }

        public String getTitleString() {
            return titleString;
        }

        public void setTitleString(String titleString) {
            this.titleString = titleString;
        }

        public Fragment getFragmentClass() {
            return fragmentClass;
        }

        public int getImageNormal() {
            return imageNormal;
        }

        public int getImagePress() {
            return imagePress;
        }

        /**
         * Inflates the indicator view only once; an empty title hides the text. The click listener
         * is set again on each call, replacing the previous one.
         */
        public View getView() {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.view_tab_indicator, null);
                imageView = view.findViewById(R.id.tab_iv_image);
                textView = view.findViewById(R.id.tab_tv_text);
                if (TextUtils.isEmpty(titleString)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(titleString);
                }
                imageView.setImageResource(imageNormal);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(true);
                }
            });
            return view;
        }

        /**
         * Checking a tab also moves the pager to it without animation. The icon and colour change
         * only after getView has inflated the views, because until then both view references are
         * null.
         */
        public void setChecked(boolean check) {
            if (check) {
                mViewPager.setCurrentItem(mCurrentIndex, false);
            }
            if (imageView != null) {
                if (check) {
                    imageView.setImageResource(imagePress);
                } else {
                    imageView.setImageResource(imageNormal);
                }
            }

            if (textView != null) {
                if (check) {
                    textView.setTextColor(getResources().getColor(R.color.essence_tab_text_color_press));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.main_bottom_text_normal));
                }
            }

        }

    }
}
