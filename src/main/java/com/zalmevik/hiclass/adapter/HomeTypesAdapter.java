/*
 * Turns a list of home-page column models into rows of a RecyclerView, one row per column.
 * getItemViewType maps each column's type to a local view type, onCreateViewHolder inflates the
 * matching layout and holder class, and onBindViewHolder picks the fill logic by the holder's
 * class. Most rows host a nested list whose child adapter is created on the first bind and, on
 * later binds of a recycled holder, only given new data. The tab id, the content fragment and the
 * optional item-click listener are held as fields and read by the click handlers and nested lists.
 * The click handlers open other screens or log reports.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ColumnActivity;
import com.zalmevik.hiclass.activity.KnowledgeActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.fragment.ContentFragment;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.CycleViewPager;
import com.zalmevik.hiclass.view.HorizontalRecyclerView;

import java.util.List;

/**
 * The list passed to the constructor is kept by reference, so callers that change it must call the
 * usual notify methods for rows to update.
 */
public class HomeTypesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeTypesAdapter";
    /**
     * Adapter position N is the column model at index N of this list; a null list gives zero rows.
     */
    private List<HomeTypesDataModel.HomeTypesColumnModel> mList;
    private OnItemClikListener mOnItemClikListener;
    private Context mContext;
    /**
     * Stays 0 until setTabId is called; it is read at click time by the banner jump and by both
     * log reports in processRightClick.
     */
    private long mTabId = 0;
    /**
     * Handed to each HorizontalRecyclerView in horizontal and rank rows on every bind.
     */
    private ContentFragment mContentFragment;

    /**
     * One listener shared by every banner row; it holds no per-row state, so it is built once with
     * the adapter.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(HomeTypesDataModel.HomeTypesCotentModel info, int position, View imageView) {
            // The file type argument is the course info's file type as a string, or an empty
            // string when the item has no course info; resource type and id are turned into
            // strings with String.valueOf.
            UtilTools.jumpPageFromHome(mContext, String.valueOf(info.getResourceType()), (info.getCourseInfo() != null ? String.valueOf(info.getCourseInfo().getFileType()) : ""), String.valueOf(info.getResourceId()), info.getLinkUrl(), "", info.getName(), info.getDirTypeFilter(), null, mTabId);
        }
    };

    public HomeTypesAdapter(Context context, List<HomeTypesDataModel.HomeTypesColumnModel> list, ContentFragment contentFragment) {
        // Only context and list are required here; the tab id and click listener are set later
        // through their setters.
        mContext = context;
        mList = list;
        mContentFragment = contentFragment;
    }

    //根据栏目类型返回对应的view类型
    @Override
    public int getItemViewType(int position) {
        // Read the column type once per call; the same model is read again below for the ALBUM
        // case.
        Log.d(TAG, "getViewType " + "mList.get(position).getViewType():" + mList.get(position).getColumnType());
        int returnViewType;
        // TWO_IMG, THREE_IMG, HORIZONTAL_LIST and RANK are not returned by name in any case, so
        // those layouts are reached only when an ALBUM column's template type equals one of them.
        switch (mList.get(position).getColumnType()) {
            case Const.ColumnType.REMAIN_TODO:
                returnViewType = Const.LocalViewType.REMAIN_TODO;//待办视图
                break;
            case Const.ColumnType.BANNER:
                returnViewType = Const.LocalViewType.BANNER;//目前栏目轮播样式
                break;
            case Const.ColumnType.LABEL5:
                returnViewType = Const.LocalViewType.LABEL5;//目前栏目5规格视图
                break;
            case Const.ColumnType.NOTICE:
                returnViewType = Const.LocalViewType.NOTICE;//目前栏目公告视图
                break;
            case Const.ColumnType.ALBUM:
                // The model's template type is returned as is, so it must hold one of the
                // LocalViewType values that onCreateViewHolder handles.
                returnViewType = mList.get(position).getTemplateType();
                break;
            // A "guess" column is shown as a one-column vertical list.
            case Const.ColumnType.GUESS:
                returnViewType = Const.LocalViewType.LIST;
                break;
            default:
                // Any column type not listed above falls back to the one-image layout.
                returnViewType = Const.LocalViewType.ONE_IMG;
                break;
        }
        return returnViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts empty and is set by whichever case matches viewType.
        RecyclerView.ViewHolder holder = null;
        View rootView;
        // The layout chosen here and the holder class go together; onBindViewHolder tells rows
        // apart only by holder class, not by viewType.
        switch (viewType) {
            case Const.LocalViewType.TWO_IMG:
                // TWO_IMG, THREE_IMG, ONE_IMG and LIST share the same title layout; the holder
                // class decides the grid span count used at bind time.
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_title, parent, false);
                holder = new TwoImgViewHolder(rootView);
                break;
            case Const.LocalViewType.THREE_IMG:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_title, parent, false);
                holder = new ThreeImgViewHolder(rootView);
                break;
            case Const.LocalViewType.LABEL5:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_label5, parent, false);
                holder = new Label5ViewHolder(rootView);
                break;
            case Const.LocalViewType.ONE_IMG:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_title, parent, false);
                holder = new OneImgViewHolder(rootView);
                break;
            case Const.LocalViewType.LIST:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_title, parent, false);
                holder = new ListViewHolder(rootView);
                break;
            case Const.LocalViewType.HORIZONTAL_LIST:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_horizontal, parent, false);
                // Inflating with the parent and attachToRoot false gives the root params built by
                // the RecyclerView, so this cast holds; the right margin from the layout is
                // cleared before the holder is made.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                layoutParams.rightMargin = 0;
                rootView.setLayoutParams(layoutParams);
                holder = new HorizontalViewHolder(rootView);
                break;
            case Const.LocalViewType.RANK:
                rootView = LayoutInflater.from(mContext).inflate(R.layout.movie_types_horizontal, parent, false);
                // Same margin reset as the horizontal case, applied to the rank row that uses the
                // same layout.
                RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                itemLayoutParams.rightMargin = 0;
                rootView.setLayoutParams(itemLayoutParams);
                holder = new RankViewHolder(rootView);
                break;
            case Const.LocalViewType.BANNER:
                View cycleView = LayoutInflater.from(mContext).inflate(R.layout.item_cycle_view, parent, false);
                holder = new CoverFlowViewHolder(cycleView);
                break;
            case Const.LocalViewType.NOTICE:
                View noticeView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false);
                holder = new NoticeViewHolder(noticeView);
                break;
            case Const.LocalViewType.REMAIN_TODO:
                // Last case, so no break is needed.
                View remainTodoView = LayoutInflater.from(mContext).inflate(R.layout.item_list_remain_todo, parent, false);
                holder = new RemainTodoViewHolder(remainTodoView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listeners set below capture this position and model; each bind sets fresh
        // listeners, so a recycled holder never keeps an earlier row's values.
        HomeTypesDataModel.HomeTypesColumnModel columnData = mList.get(position);
        if (holder instanceof OneImgViewHolder) {
            OneImgViewHolder viewHolder = (OneImgViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());
            // On a recycled holder this is the child adapter from an earlier bind; null means the
            // holder is bound for the first time.
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            //根据来源决定是否显示“更多”
            if (columnData.getSource() == Const.SourceType.OSS) {
                // OSS columns get no "more" button, and processRightClick also ignores them.
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }

            // Set on every bind whatever the visibility; processRightClick checks the source again
            // before acting.
            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            // The nested list is kept from taking focus, in touch mode too.
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            // Tells the nested RecyclerView that its own size does not depend on its adapter's
            // contents, so data changes do not trigger a relayout of the whole nested list.
            viewHolder.movieTypesChild.setHasFixedSize(true);
            // Only the first bind creates a layout manager and adapter; later binds keep them and
            // swap data, so the position passed to the child adapter stays the row position from
            // its first bind.
            if (mHomeTypesChildAdapter == null) {
                // A grid of span 1 lays items out as a single vertical column.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
                viewHolder.movieTypesChild.setLayoutManager(mGridLayoutManager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.ONE_IMG));
            } else {
                // The new resource list replaces the old one, and a full refresh is requested
                // since no diff is computed.
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof TwoImgViewHolder) {
            TwoImgViewHolder viewHolder = (TwoImgViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());

            if (columnData.getSource() == Const.SourceType.OSS) {
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }
            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            if (mHomeTypesChildAdapter == null) {
                // Span 2 gives two items per grid row.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 2);
                viewHolder.movieTypesChild.setLayoutManager(mGridLayoutManager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.TWO_IMG));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
            // addItemDecoration adds another decoration on every call, so without this tag check
            // each rebind of a recycled holder would stack one more SpaceItemDecoration and the
            // gaps would grow; the tag marks that one is already attached.
            if (!"ItemDecorationTwo".equals(viewHolder.movieTypesChild.getTag())) {
                viewHolder.movieTypesChild.setTag("ItemDecorationTwo");
                // Gap taken from the webdemen_15 dimension, split across the 2 columns by
                // SpaceItemDecoration.
                viewHolder.movieTypesChild.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_15), 2));
            }
        } else if (holder instanceof ThreeImgViewHolder) {
            ThreeImgViewHolder viewHolder = (ThreeImgViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());
            if (columnData.getSource() == Const.SourceType.OSS) {
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }
            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            if (mHomeTypesChildAdapter == null) {
                // Span 3 gives three items per grid row.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 3);
                viewHolder.movieTypesChild.setLayoutManager(mGridLayoutManager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.THREE_IMG));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
            if (!"ItemDecorationThree".equals(viewHolder.movieTypesChild.getTag())) {
                viewHolder.movieTypesChild.setTag("ItemDecorationThree");
                // Gap from webdemen_12 with 3 columns; e.g. 12 px gives 6 px on each inner side of
                // a middle item and none at the outer edges.
                viewHolder.movieTypesChild.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_12), 3));
            }
        } else if (holder instanceof NoticeViewHolder) {
            // A notice row shows only the column name; it has no child list and no "more" button.
            NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());
            // The title is put in the selected state on every bind.
            viewHolder.movieTypesTitle.setSelected(true);
        } else if (holder instanceof Label5ViewHolder) {
            // This row has no title and no "more" button, only a five-column grid.
            Label5ViewHolder viewHolder = (Label5ViewHolder) holder;
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            if (mHomeTypesChildAdapter == null) {
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 5);
                viewHolder.movieTypesChild.setLayoutManager(mGridLayoutManager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.LABEL5));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
            if (!"ItemDecorationFive".equals(viewHolder.movieTypesChild.getTag())) {
                viewHolder.movieTypesChild.setTag("ItemDecorationFive");
                // Gap from webdemen_14 across 5 columns; the tag string differs from the other row
                // types so each holder class checks its own marker.
                viewHolder.movieTypesChild.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_14), 5));
            }
        } else if (holder instanceof ListViewHolder) {
            // Same one-column grid as ONE_IMG, but the child adapter is told LIST so it can lay
            // out its items differently.
            ListViewHolder viewHolder = (ListViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());

            if (columnData.getSource() == Const.SourceType.OSS) {
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }

            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            if (mHomeTypesChildAdapter == null) {
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
                viewHolder.movieTypesChild.setLayoutManager(mGridLayoutManager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.LIST));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof HorizontalViewHolder) {
            // Horizontal rows scroll sideways in a HorizontalRecyclerView inside the vertical home
            // list.
            HorizontalViewHolder viewHolder = (HorizontalViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());

            if (columnData.getSource() == Const.SourceType.OSS) {
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }
            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            // Set on every bind before the adapter check, so recycled holders also get the current
            // fragment.
            viewHolder.movieTypesChild.setContentFragment(mContentFragment);

            if (mHomeTypesChildAdapter == null) {
                // Created only on first bind; false keeps items in normal left-to-right order.
                LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.movieTypesChild.setLayoutManager(manager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.HORIZONTAL_LIST));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof RemainTodoViewHolder) {
            // Both the "more" visibility and its click go through mContext cast to
            // MainViewPagerActivity, so the adapter must be built with that activity as its
            // context or the cast throws.
            RemainTodoViewHolder viewHolder = (RemainTodoViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());

            // Visibility follows the activity's current state, read anew on each bind, not the
            // column's source.
            if (((MainViewPagerActivity) mContext).isCanSwitchTask()) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }
            // This row uses RemainTodoAdapter and the column's to-do list, not
            // HomeTypesChildAdapter and the resource list.
            RemainTodoAdapter mHomeTypesChildAdapter = (RemainTodoAdapter) viewHolder.movieTypesChild.getAdapter();

            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainViewPagerActivity) mContext).switchTaskFrament();
                }
            });

            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);

            if (mHomeTypesChildAdapter == null) {
                // A vertical linear list; the to-do items stack under the title.
                LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                viewHolder.movieTypesChild.setLayoutManager(manager);
                viewHolder.movieTypesChild.setAdapter(new RemainTodoAdapter(mContext, columnData.getToDoList(), position));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getToDoList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof CoverFlowViewHolder) {
            // The banner gets the resource list and the shared click listener again on each bind.
            CoverFlowViewHolder viewHolder = (CoverFlowViewHolder) holder;
            viewHolder.cycleViewPager.setData(columnData.getResourceList(), mAdCycleViewListener);
        } else if (holder instanceof RankViewHolder) {
            // Built like the horizontal row; only the child view type passed to
            // HomeTypesChildAdapter is RANK.
            RankViewHolder viewHolder = (RankViewHolder) holder;
            viewHolder.movieTypesTitle.setText(columnData.getName());
            if (columnData.getSource() == Const.SourceType.OSS) {
                viewHolder.rightClick.setVisibility(View.GONE);
            } else if (columnData.getSource() == Const.SourceType.COURSE) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else if (columnData.getSource() == Const.SourceType.RANK) {
                viewHolder.rightClick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightClick.setVisibility(View.GONE);
            }

            viewHolder.rightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRightClick(position, columnData);
                }
            });
            HomeTypesChildAdapter mHomeTypesChildAdapter = (HomeTypesChildAdapter) viewHolder.movieTypesChild.getAdapter();
            viewHolder.movieTypesChild.setFocusableInTouchMode(false);
            viewHolder.movieTypesChild.setFocusable(false);
            viewHolder.movieTypesChild.setHasFixedSize(true);
            // As in the horizontal row, the fragment is handed over on every bind.
            viewHolder.movieTypesChild.setContentFragment(mContentFragment);

            if (mHomeTypesChildAdapter == null) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.movieTypesChild.setLayoutManager(manager);
                viewHolder.movieTypesChild.setAdapter(new HomeTypesChildAdapter(mContext, columnData.getResourceList(), position, Const.LocalViewType.RANK));
            } else {
                mHomeTypesChildAdapter.setData(columnData.getResourceList());
                mHomeTypesChildAdapter.notifyDataSetChanged();
            }
        }

        // Whole-row listeners are attached only if a listener was set before this bind; rows bound
        // earlier stay without them until rebound.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, so the index matches the current layout even if rows
                    // moved since this bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the click listener may
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Acts on the "more" button by source: OSS does nothing, COURSE logs a report and opens
     * KnowledgeActivity, RANK logs and opens ColumnActivity. Any other source, or RANK with no
     * board parameter, does nothing.
     */
    private void processRightClick(int position, HomeTypesDataModel.HomeTypesColumnModel columnData) {
        if (columnData.getSource() == Const.SourceType.OSS) {
            return;
        } else if (columnData.getSource() == Const.SourceType.COURSE) {
            // The log report is sent before the screen is started and uses the tab id current at
            // click time.
            BusinessLogReport.reportHomeKldAll(mContext, mTabId);
            Intent intent = new Intent(mContext, KnowledgeActivity.class);
            intent.putExtra("objectId", columnData.getSourceDir());
            intent.putExtra("objectTitle", columnData.getName());
            intent.putExtra("objectCanShow", false);
            // The order-by value is sent as a string, whatever its type in the model.
            intent.putExtra("courseKldOrderBy", String.valueOf(columnData.getCourseKldOrderBy()));
            mContext.startActivity(intent);
        } else if (columnData.getSource() == Const.SourceType.RANK && columnData.getBoardParam() != null) {
            BusinessLogReport.reportHomeToRank(mContext, mTabId);
            Intent intent = new Intent(mContext, ColumnActivity.class);
            // The count type and count time from the board parameter are passed as extras for the
            // rank screen.
            intent.putExtra("COUNT_TYPE", columnData.getBoardParam().getCountType());
            intent.putExtra("COUNT_TIME", columnData.getBoardParam().getCountTime());
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Guards a null list so an adapter built without data shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Applies only to rows bound after this call, since listeners are attached in
     * onBindViewHolder.
     */
    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        mOnItemClikListener = onItemClikListener;
    }

    /**
     * Existing rows also see the new value, because every handler reads the field at click time.
     */
    public void setTabId(long tabId) {
        mTabId = tabId;
    }

    /**
     * Callback for whole-row clicks; pos is the layout position when the event happens.
     */
    public interface OnItemClikListener {
        void onItemClik(View view, int pos);

        void onItemLongClik(View view, int pos);
    }

    /**
     * Like every holder below, looks up its views once at creation so binds do not search the view
     * tree again.
     */
    public static class OneImgViewHolder extends RecyclerView.ViewHolder {
        private TextView movieTypesTitle;
        private TextView rightClick;
        private RecyclerView movieTypesChild;

        public OneImgViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * Same views as the one-image holder; the separate class lets binding pick a two-column grid.
     */
    public static class TwoImgViewHolder extends RecyclerView.ViewHolder {

        private TextView movieTypesTitle;
        private TextView rightClick;
        private RecyclerView movieTypesChild;

        public TwoImgViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * Same views again; the class selects a three-column grid at bind time.
     */
    public static class ThreeImgViewHolder extends RecyclerView.ViewHolder {

        private TextView movieTypesTitle;
        private TextView rightClick;
        private RecyclerView movieTypesChild;

        public ThreeImgViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * Only the child grid is looked up, matching the label layout that has no title or button.
     */
    public static class Label5ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView movieTypesChild;


        public Label5ViewHolder(View view) {
            super(view);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
        }
    }

    /**
     * Shares the title layout with the image holders; the class selects the LIST child type.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private TextView movieTypesTitle;
        private TextView rightClick;
        private RecyclerView movieTypesChild;

        public ListViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * The child is a HorizontalRecyclerView so the bind code can hand it the content fragment.
     */
    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private TextView movieTypesTitle;
        private TextView rightClick;
        private HorizontalRecyclerView movieTypesChild;

        public HorizontalViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * The child list here is driven by RemainTodoAdapter, not HomeTypesChildAdapter.
     */
    public static class RemainTodoViewHolder extends RecyclerView.ViewHolder {
        private TextView movieTypesTitle;
        private RecyclerView movieTypesChild;
        private TextView rightClick;

        public RemainTodoViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * Same views as the horizontal holder; the class selects the RANK child type.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {

        private TextView movieTypesTitle;
        private TextView rightClick;
        private HorizontalRecyclerView movieTypesChild;

        public RankViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
            movieTypesChild = view.findViewById(R.id.movieTypesChild);
            rightClick = view.findViewById(R.id.right_click);
        }
    }

    /**
     * Holds only the title, the sole view a notice row fills.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView movieTypesTitle;

        public NoticeViewHolder(View view) {
            super(view);
            movieTypesTitle = view.findViewById(R.id.movieTypesTitle);
        }
    }

    /**
     * Wraps the banner pager found under the cycle_view id.
     */
    public static class CoverFlowViewHolder extends RecyclerView.ViewHolder {
        private CycleViewPager cycleViewPager;

        public CoverFlowViewHolder(View view) {
            super(view);
            cycleViewPager = view.findViewById(R.id.cycle_view);
        }
    }

    //继承了ItemDecoration，设置每列item的水平间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * In pixels; each inner edge gets half of it, so an odd value loses one pixel, e.g. 15
         * gives 7 + 7 = 14.
         */
        private final int space;//item间距
        /**
         * Must equal the grid's span count, since the column of an item is worked out from its
         * position alone.
         */
        private final int column;//列数

        public SpaceItemDecoration(int space, int column) {
            this.space = space;
            this.column = column;
        }

        @Override//getItemOffsets函数设置item的偏移值，
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position of the item being measured, taken from its layout params.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Assumes each item takes one cell; e.g. with 3 columns, position 4 gives column index
            // 1, a middle column.
            int columnIndex = position % column;
            int count = column;
            if (count > 0) {
                if (columnIndex == 0) {
                    // First column gets space only on its right, keeping the row's left edge
                    // flush.
                    outRect.set(0, 0, space / 2, 0);
                } else if (columnIndex == --count) {
                    // Last column gets space only on its left, keeping the right edge flush.
                    outRect.set(space / 2, 0, 0, 0);
                } else {
                    // Middle columns get half on each side, so neighbours together add up to the
                    // full space; top and bottom offsets are always 0.
                    outRect.set(space / 2, 0, space / 2, 0);
                }
            }
        }
    }
}
