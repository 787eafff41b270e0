/*
 * Supplies a three-menu filter dropdown. getView builds a drill-down catalog browser for menu 0
 * and flat single-choice lists for menus 1 and 2. Every pick is reported twice: as an id through
 * OnSelectCallbackListener, and as a display name through onFilterDone with the menu index. Data
 * must be handed in through setFilterBean before getView runs, because each list is passed to its
 * view when that view is built. The catalog browser puts each level of children on its own page of
 * a CustomerViewGroup pager, and mPreviousViews, held by the adapter, tracks the drilled-down
 * pages so that a pick at a shallower level replaces the deeper ones.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.OnFilterDoneListener;
import com.zalmevik.hiclass.model.CatalogModel;
import com.zalmevik.hiclass.model.FilterItemBean;
import com.zalmevik.hiclass.view.CheckedTextView;
import com.zalmevik.hiclass.view.CustomerViewGroup;
import com.zalmevik.hiclass.view.SingleListView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter extends MenuAdapter {

    private final static String TYPE = "TYPE";
    private final static String ORDER = "ORDER";
    private final Context mContext;
    /**
     * Menu titles; their count is the number of menus, yet getView builds content only for
     * positions 0 to 2.
     */
    private String[] mTitles;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Text size given through setTextSize to top-level catalog rows only.
     */
    private final static int mTvsize = 14;
    /**
     * Divider height passed to the type and order lists.
     */
    private final static int mDivider = 1;
    List<FilterItemBean> mTypeList;
    List<FilterItemBean> mOrderList;
    /**
     * Top-level catalog entries; each may carry children that open a further page when clicked.
     */
    List<CatalogModel.Children> mCataLogList;
    /**
     * Receives the ids of picks; set it through setOnSortCallbackListener before any row is
     * clicked, because the click handlers call it directly.
     */
    public OnSelectCallbackListener mOnSelectCallbackListener;
    /**
     * Drill-down pages added below the top level of the catalog browser, kept so that a new page
     * can displace those at its own level or deeper.
     */
    private List<SingleListView> mPreviousViews;

    public interface OnSelectCallbackListener {
        void onDirIdCallBack(String sortId);

        void onTypeCallBack(String typeId);

        void onOrderCallBack(String typeId);
    }

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        mTitles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
        mPreviousViews = new ArrayList<>();
    }

    @Override
    public int getMenuCount() {
        return mTitles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }


    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The container's existing child is the fallback, returned unchanged for positions other
        // than 0, 1 and 2; for those three a new view is built on every call.
        View contentView = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                contentView = createSingleListView(mCataLogList);
                break;
            case 1:
                contentView = createSingleListTypeView(TYPE);
                break;
            case 2:
                contentView = createSingleListTypeView(ORDER);
                break;
        }
        return contentView;
    }

    /**
     * Replaces all three data sources; the lists reach the views only when getView next builds
     * them.
     */
    public void setFilterBean(List<CatalogModel.Children> firstItems,List<FilterItemBean> secondItems, List<FilterItemBean> thirdItems) {
        mCataLogList= firstItems;
        mTypeList = secondItems;
        mOrderList = thirdItems;
    }
    /**
     * Leaves the catalog list as it was and replaces only the type and order lists.
     */
    public void setFilterBean(List<FilterItemBean> secondItems, List<FilterItemBean> thirdItems) {
        mTypeList = secondItems;
        mOrderList = thirdItems;
    }

    public void setOnSortCallbackListener(OnSelectCallbackListener onSelectCallbackListener) {
        mOnSelectCallbackListener = onSelectCallbackListener;
    }


    /**
     * 获取列表view
     */
    private View createSingleListView(List<CatalogModel.Children> lists) {
        final CustomerViewGroup viewGroup = new CustomerViewGroup(mContext);

        // The pager adapter is given the view group's own page list, so pages later added to or
        // removed from mViews show up after notifyDataSetChanged.
        final CustomerPagerAdapter adapter = new CustomerPagerAdapter(viewGroup.mViews);


        //添加左边的数据
        SingleListView<CatalogModel.Children> singleListView = getStringSingleListView(lists, viewGroup, true);
        singleListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        singleListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The top level is the first page; drill-down pages are appended after it by the click
        // handler.
        viewGroup.mViews.add(singleListView);
        viewGroup.mViewPager.setAdapter(adapter);

        return viewGroup;
    }

    /**
     * Builds one catalog page; first marks the top level, which gets the left selector background
     * and size-14 text, while deeper pages get the checked background. The click handler captures
     * viewGroup so it can add or remove pages of the same browser.
     */
    private SingleListView<CatalogModel.Children> getStringSingleListView(List<CatalogModel.Children> lists, final CustomerViewGroup viewGroup, final boolean first) {
        SingleListView<CatalogModel.Children> singleListView = new SingleListView<>(mContext);
        singleListView.setSingleListAdapter(new SimpleTextAdapter<CatalogModel.Children>(null, mContext) {

            @Override
            public String provideText(CatalogModel.Children children)
            {
                return children.getCatalogName();
            }
            @Override
            protected void initCheckedTextView(CheckedTextView checkedTextView) {
                final int dp12 = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_10);
                checkedTextView.setPadding(0, dp12, 0, dp12);
                if (!first) {
                    checkedTextView.setBackground(mContext.getResources().getDrawable(R.drawable.filter_checked));
                } else {
                    checkedTextView.setBackground(mContext.getResources().getDrawable(R.drawable.filter_selector_left));
                    checkedTextView.setTextSize(mTvsize);

                }
            }
        }).onSingleListClick(new SingleListView.OnSingleListClickListener<CatalogModel.Children>() {
            // Three outcomes: an entry whose first child has a name opens a page for its children;
            // an entry named like either "all" string trims deeper pages and reports itself; any
            // other entry is a leaf and is reported as is.
            @Override
            public void onSingleListCallback(CatalogModel.Children lists, int position)
            {
                List<CatalogModel.Children> dirList = lists.getChildren();
                //如果有下一级
                if (dirList != null && dirList.size() > 0 && dirList.get(0).getCatalogName() != null) {
                    // The first child is given the parent's catalog id, so picking that first
                    // child reports the parent's id.
                    dirList.get(0).setCatalogId(lists.getCatalogId());
                        SingleListView<CatalogModel.Children> dropListView = getStringSingleListView(dirList, viewGroup, false);
                        List<SingleListView> sRemoveView = new ArrayList<>();
                        // Every earlier drill-down page at the new page's level or deeper is
                        // dropped from the pager; they are gathered in sRemoveView and removed
                        // from mPreviousViews after the loop, since removing during the for-each
                        // would throw ConcurrentModificationException.
                        for (SingleListView view : mPreviousViews) {
                            if (dropListView.getLevel() <= view.getLevel()) {
                                sRemoveView.add(view);
                                viewGroup.mViews.remove(view);
                            }
                        }
                        mPreviousViews.removeAll(sRemoveView);
                        viewGroup.mViews.add(dropListView);
                        mPreviousViews.add(dropListView);


                    viewGroup.mViewPager.getAdapter().notifyDataSetChanged();
                    // Swiping is enabled only with more than three pages, and then the pager is
                    // moved to the last page after a 100 ms delay.
                    if (viewGroup.mViews.size() > 3) {
                        viewGroup.mViewPager.setCanScroll(true);
                        viewGroup.mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.mViewPager.setCurrentItem(viewGroup.mViews.size() - 1);
                            }
                        }, 100);
                    } else {
                        viewGroup.mViewPager.setCanScroll(false);
                    }
                } else if (mContext.getResources().getString(R.string.all).equals(lists.getCatalogName())
                        || mContext.getResources().getString(R.string.couse_all).equals(lists.getCatalogName()))  //“全部”处理是什么类型
                {
                    //删除
                    int currentLevel = lists.getLevel();
                    //需要移除的列表数量，比如当前点击1级，则需要删除2级，3级
                    int removedCount =    viewGroup.mViews.size() - currentLevel - 1;
                    // Removes size minus level minus one pages from the end. For example, with
                    // three pages open and an "all" entry at level 0, removedCount is 3 - 0 - 1 =
                    // 2, leaving only the top page.
                    for (int i = 0; i < removedCount; i++) {
                        viewGroup.mViews.remove(viewGroup.mViews.size() - 1);
                    }
                    viewGroup.mViewPager.getAdapter().notifyDataSetChanged();
                    //回传分类
                    mOnSelectCallbackListener.onDirIdCallBack(lists.getCatalogId());
                    // The catalog menu is labelled with the picked entry's name.
                    onFilterDone(0, lists.getCatalogName());


                    // Same three-page threshold for swiping as when a page is added, but with no
                    // jump to the last page.
                    if (viewGroup.mViews.size() > 3) {
                        viewGroup.mViewPager.setCanScroll(true);
                    } else {
                        viewGroup.mViewPager.setCanScroll(false);
                    }

                } else {
                    //回传分类
                    mOnSelectCallbackListener.onDirIdCallBack(lists.getCatalogId());
                    onFilterDone(0, lists.getCatalogName());

                }
            }
        });

        // Catalog pages are filled with -1 as the second argument, while the type and order lists
        // pass 0.
        singleListView.setList(lists, -1);
        return singleListView;
    }

    /**
     * Builds the flat list for menu 1 when menuType is TYPE and for menu 2 for any other value;
     * the same test picks both the data list and the callbacks.
     */
    private View createSingleListTypeView(final String menuType) {

        SingleListView<FilterItemBean> singleListView = new SingleListView<>(mContext);

        singleListView.setSingleListAdapter(new SimpleTextIconAdapter<FilterItemBean>(null, mContext) {

            @Override
            public String provideText(FilterItemBean lists) {
                return lists.getContent();
            }

            @Override
            protected void initCheckedTextView(CheckedTextView checkedTextView) {
                final int dp16 = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_16);
                checkedTextView.setPadding(dp16, dp16, dp16, dp16);
            }
        }).onSingleListClick(new SingleListView.OnSingleListClickListener<FilterItemBean>() {
            @Override
            public void onSingleListCallback(FilterItemBean lists, int position) {
                // Reports the item's index string as the id and its content as the menu label.
                if (TYPE.equals(menuType)) {
                    mOnSelectCallbackListener.onTypeCallBack(lists.getIndex());
                    onFilterDone(1, lists.getContent());
                } else {
                    mOnSelectCallbackListener.onOrderCallBack(lists.getIndex());
                    onFilterDone(2, lists.getContent());
                }
            }
        });
        if (TYPE.equals(menuType)) {
            singleListView.setList(mTypeList, 0);
        } else {
            singleListView.setList(mOrderList, 0);
        }
        singleListView.setDivider(mContext.getResources().getDrawable(R.drawable.bg_divider_insert));
        singleListView.setDividerHeight(mDivider);
        singleListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
        return singleListView;
    }


    /**
     * type 0：菜单点完成后，获取分类名string
     * type 1：获取类型string
     * type 2：获取排序string
     *
     * @param type   菜单类型
     * @param string 需要回传的参数
     */
    private void onFilterDone(int type, String string) {
        // Nothing is sent when no listener was given; the third argument is always empty, and a
        // type other than 0, 1 or 2 sends the text "error" instead of the name.
        if (onFilterDoneListener != null) {
            if (type == 0) {
                onFilterDoneListener.onFilterDone(0, string, "");
            } else if (type == 1) {
                onFilterDoneListener.onFilterDone(1, string, "");
            } else if (type == 2) {
                onFilterDoneListener.onFilterDone(2, string, "");
            } else {
                onFilterDoneListener.onFilterDone(type, "error", "");
            }
        }
    }


}
