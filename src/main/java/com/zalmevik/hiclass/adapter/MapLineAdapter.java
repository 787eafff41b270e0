/*
 * Draws a learning path as a set of point views placed on a map FrameLayout, and pulses the node
 * the learner is currently on under a progress popup. The constructor inflates the popup and
 * creates a MapPointHelper for positions. It then lays out every node in one of two styles: all
 * nodes shown, or only the current node and the one after it lit. Each node view carries its
 * WayDetailBean as its tag, which the layout passes and starAnimator read back. Node and popup
 * taps are routed to one OnClickPosViewListener that can be set after construction.
 */
package com.zalmevik.hiclass.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.MapLineModel;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.MapPointHelper;

import java.util.List;

public class MapLineAdapter {

    private static final String TAG = MapLineAdapter.class.getSimpleName();
    private Context mContext;
    MapPointHelper mMapPointHelper;
    /**
     * Scale keyframes for the current node's icon: it starts at 0.7, grows to 1.7 and settles at
     * 1.0.
     */
    private float mAnimaSmall = 0.7f;
    private float mAnima = 1.0f;
    private float mAnimaLarge = 1.7f;
    /**
     * Used only as a bound in starAnimator, where the popup's right edge may not pass mSelf * 2.
     */
    private int mSelf;
    private float mWeiRat;
    private float mHeiRat;
    private View mPopView;
    private TextView mProcessTv;
    private ProgressBar mProcessPb;
    private PopupWindow mProcessPw;
    private ImageView mPopCloseIv;
    private RelativeLayout mPopCloseRv;
    private FrameLayout mMapView;
    private static final int CURRENT_POS = 1;
    private static final int FUTURE_POS = 1000;
    private static final int HAS_MORE = 1;
    private static final int SHOW = 0;
    /**
     * Holder of the node whose isCurrentNode equals CURRENT_POS, or null if no node matches;
     * starAnimator returns early when it is null.
     */
    public ViewHolder mCurrentHolder = null;
    private int mIsShowAll;
    OnClickPosViewListener mOnClickPosViewListener;
    List<MapLineModel.DataBean.WayDetailBean> mDatas;
    ObjectAnimator mObjectXAnimator;
    ObjectAnimator mObjectYAnimator;
    AnimatorSet mAnimatorSet;

    public MapLineAdapter(Context context, int self, float widScale, float heightScale, List<MapLineModel.DataBean.WayDetailBean> wayDetails, FrameLayout map, int isShowAll) {
        this.mContext = context;
        this.mSelf = self;
        this.mWeiRat = widScale;
        this.mHeiRat = heightScale;
        getPopView();
        mDatas = wayDetails;
        this.mMapView = map;
        this.mIsShowAll = isShowAll;
        if (mProcessPw != null && mProcessPw.isShowing()) {
            mProcessPw.dismiss();
            mProcessPw = null;
        }
        // Must be created before either layout method runs, because both ask it for each node's
        // LayoutParams.
        mMapPointHelper = new MapPointHelper(mContext, mSelf, mWeiRat, mHeiRat);

        // Any mIsShowAll other than SHOW (0) takes the partial layout.
        if (mIsShowAll == SHOW) {
            getAllPosView(mDatas);
        } else {
            getPartPosView(mDatas);
        }
    }

    private void getPopView() {
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.view_map_pop, null);
        mPopCloseIv = mPopView.findViewById(R.id.iv_pop_close);
        mPopCloseRv = mPopView.findViewById(R.id.rv_pop_close);
        mProcessTv = mPopView.findViewById(R.id.tv_process);
        mProcessPb = mPopView.findViewById(R.id.pb_process);
        // The close area only detaches the popup from the map; starAnimator adds it back if called
        // again.
        mPopCloseRv.setOnClickListener(v -> {
            mMapView.removeView(mPopView);
        });
    }


    private void getAllPosView(List<MapLineModel.DataBean.WayDetailBean> mDatas) {
        // FUTURE_POS starts as a sentinel so that i > currentPos stays false until the current
        // node is found. Nodes after it then get the future icon, and nodes before it keep the
        // icon from item_point_view.
        int currentPos = FUTURE_POS;
        for (int i = 0; i < mDatas.size(); i++) {
            ViewHolder viewHolder = new ViewHolder(mDatas.get(i), View.inflate(mContext, R.layout.item_point_view, null));
            MapLineModel.DataBean.WayDetailBean wayDetailBean = (MapLineModel.DataBean.WayDetailBean) viewHolder.mPointView.getTag();
            viewHolder.mPosTv.setText(wayDetailBean.getPostName());
            if (wayDetailBean.getHasMore() == HAS_MORE) {
                viewHolder.mDexTv.setText(wayDetailBean.getLevelName() + "|" + mContext.getResources().getString(R.string.pos_more_level));
            } else {
                viewHolder.mDexTv.setText(wayDetailBean.getLevelName());
            }

            //设置小点的效果
            if (CURRENT_POS == wayDetailBean.getIsCurrentNode()) {
                currentPos = i;
                mCurrentHolder = viewHolder;
                // Glide loads only while the context is an Activity that is not finishing;
                // otherwise the icon is left unchanged.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_point_current)).into(viewHolder.mPointIv);
                }
            }

            if (i > currentPos) {
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_point_future)).into(viewHolder.mPointIv);
                }
            }

            // A null result means the node is never added to the map, though its holder may still
            // be the current one.
            FrameLayout.LayoutParams layoutParams = mMapPointHelper.getPosParams(i, mDatas.size());
            if (layoutParams != null) {
                if (mCurrentHolder != null) {
                    mCurrentHolder.mLeft = layoutParams.leftMargin;
                    mCurrentHolder.mTop = layoutParams.topMargin;
                }

                // Both sizes are scaled by the width ratio, not the height ratio.
                layoutParams.width = renderResourceWidDp(R.dimen.webdemen_120);
                layoutParams.height = renderResourceWidDp(R.dimen.webdemen_76);
                viewHolder.mPointView.setLayoutParams(layoutParams);
                mMapView.addView(viewHolder.mPointView, layoutParams);
            }


        }
        // Runs after every node is added, so mCurrentHolder is final and its LayoutParams are set.
        starAnimator();
    }

    /**
     * 只点亮当前节点及其后一个节点，其余置灰
     */
    private void getPartPosView(List<MapLineModel.DataBean.WayDetailBean> mDatas) {

        //当前点
        int currentPos = FUTURE_POS;
        //当前点之后可显示的最后一个点
        int lCurrentPos = FUTURE_POS;
        for (int i = 0; i < mDatas.size(); i++) {
            ViewHolder viewHolder = new ViewHolder(mDatas.get(i), View.inflate(mContext, R.layout.item_point_view,
                    null));

            MapLineModel.DataBean.WayDetailBean wayDetailBean = (MapLineModel.DataBean.WayDetailBean) viewHolder.mPointView.getTag();
            viewHolder.mPosTv.setText(wayDetailBean.getPostName());
            if (wayDetailBean.getHasMore() == HAS_MORE) {
                viewHolder.mDexTv.setText(wayDetailBean.getLevelName() + "|" + mContext.getResources().getString(R.string.pos_more_level));
            } else {
                viewHolder.mDexTv.setText(wayDetailBean.getLevelName());
            }
            // A disabled view does not deliver clicks, so nodes that stay disabled never reach the
            // listener.
            viewHolder.mPointView.setEnabled(false);
            //现在点显示，
            if (CURRENT_POS == wayDetailBean.getIsCurrentNode()) {
                currentPos = i;
                //多显示一个节点
                lCurrentPos = currentPos + 1;
                mCurrentHolder = viewHolder;
                viewHolder.mPointView.setEnabled(true);
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_point_current)).into(viewHolder.mPointIv);
                }
            } else if (i > currentPos && i <= lCurrentPos) {
                viewHolder.mPointView.setEnabled(true);
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_point_future)).into(viewHolder.mPointIv);
                }
            } else {
                viewHolder.mPointView.setEnabled(false);
                /**设置图片*/
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_point_gray)).into(viewHolder.mPointIv);
                }
            }

            FrameLayout.LayoutParams layoutParams = mMapPointHelper.getPosParams(i, mDatas.size());
            if (layoutParams != null) {
                if (mCurrentHolder != null) {
                    mCurrentHolder.mLeft = layoutParams.leftMargin;
                    mCurrentHolder.mTop = layoutParams.topMargin;
                }
                layoutParams.width = renderResourceWidDp(R.dimen.webdemen_120);
                layoutParams.height = renderResourceWidDp(R.dimen.webdemen_76);
                viewHolder.mPointView.setLayoutParams(layoutParams);
                mMapView.addView(viewHolder.mPointView, layoutParams);
            }

        }
        starAnimator();
    }


    public void starAnimator() {
        //设置当前节点的动画,并且信息
        if (mCurrentHolder == null) {
            return;
        }
        MapLineModel.DataBean.WayDetailBean dataBean = (MapLineModel.DataBean.WayDetailBean) mCurrentHolder.mPointView.getTag();
        // The progress value is shown as text and truncated to an int for the ProgressBar.
        double taskProcess = dataBean.getTaskProgress();
        mProcessTv.setText(mContext.getString(R.string.study_progress_s, ExamUtil.getScoreString(taskProcess)));
        mProcessPb.setProgress((int) taskProcess);
        int popWidth = mContext.getResources().getDimensionPixelSize(R.dimen.webdemen_144);
        int popHeight = mContext.getResources().getDimensionPixelSize(R.dimen.webdemen_74);
        //pop 进展详情弹窗
        FrameLayout.LayoutParams childLayoutParams = (FrameLayout.LayoutParams) mCurrentHolder.mPointView.getLayoutParams();
        // A current node whose getPosParams returned null was never given LayoutParams, so there
        // is nothing to anchor the popup to.
        if (childLayoutParams == null) {
            return;
        }
        int left = childLayoutParams.leftMargin;
        int tp = childLayoutParams.topMargin;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The popup sits one node height above the node's top edge.
        layoutParams.topMargin = tp - childLayoutParams.height;

        // The popup is centered on the node, then clamped. For example, with left 10, node width
        // 120 and popup width 144, the margin is 10 + 60 − 72 = −2. Adding its absolute value
        // makes it 0. If the right edge would pass mSelf * 2, the margin is shifted left so the
        // edge lands exactly on it.
        layoutParams.leftMargin = left + childLayoutParams.width / 2 - popWidth / 2;
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin += Math.abs(layoutParams.leftMargin);
        } else if (layoutParams.leftMargin + popWidth > mSelf * 2) {
            layoutParams.leftMargin -= (layoutParams.leftMargin + popWidth - mSelf * 2);
        } else {
            layoutParams.leftMargin = left + childLayoutParams.width / 2 - popWidth / 2;
        }

        layoutParams.width = popWidth;
        layoutParams.height = popHeight;
        mPopView.setLayoutParams(layoutParams);
        mPopView.setOnClickListener(view -> {
            if (mOnClickPosViewListener == null) {
                return;
            }
            mOnClickPosViewListener.onClick(dataBean);
        });

        // A view can have only one parent, so any earlier attachment is removed before it is added
        // again.
        mMapView.removeView(mPopView);
        mMapView.addView(mPopView, layoutParams);
        mObjectXAnimator = ObjectAnimator.ofFloat(mCurrentHolder.mPointIv, "scaleX", new float[]{mAnimaSmall, mAnimaLarge, mAnima});
        // Two repeats make three passes. The set's 1200 ms duration applies to each pass of both
        // animators, so the pulse lasts about 3.6 s.
        mObjectXAnimator.setRepeatCount(2);
        mObjectYAnimator = ObjectAnimator.ofFloat(mCurrentHolder.mPointIv, "scaleY", new float[]{mAnimaSmall, mAnimaLarge, mAnima});
        mObjectYAnimator.setRepeatCount(2);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mObjectXAnimator).with(mObjectYAnimator);
        mAnimatorSet.setDuration(1200);
        mAnimatorSet.start();
    }


    /**
     * Holds one inflated item_point_view and its child views. The bean stored as the view's tag is
     * what both layout methods and starAnimator read back.
     */
    public class ViewHolder {
        int mLeft;
        int mTop;

        ImageView mPointIv;
        View mPointView;
        TextView mPosTv;
        TextView mDexTv;

        public ViewHolder(MapLineModel.DataBean.WayDetailBean wayDetailBean, View inflate) {
            this.mPointView = inflate;
            this.mPointView.setTag(wayDetailBean);
            // The listener field is read at click time, so one set after construction still
            // receives taps.
            mPointView.setOnClickListener(v -> {
                if (mOnClickPosViewListener == null) {
                    return;
                }
                mOnClickPosViewListener.onClick(wayDetailBean);
            });
            mPointIv = mPointView.findViewById(R.id.iv_point);
            mPosTv = mPointView.findViewById(R.id.tv_position);
            mDexTv = mPointView.findViewById(R.id.tv_index);
        }
    }

    //按比例换算尺寸资源
    private int renderResouseHeiDp(int res) {
        return (int) (mContext.getResources().getDimensionPixelSize(res) * mHeiRat);
    }

    /**
     * Converts a dimension resource to pixels, scales it by the width ratio, and truncates. For
     * example, 120 px at ratio 0.5 gives 60.
     */
    private int renderResourceWidDp(int res) {
        return (int) (mContext.getResources().getDimensionPixelSize(res) * mWeiRat);
    }

    public void setOnClickPosViewListener(OnClickPosViewListener onClickPosViewListener) {
        this.mOnClickPosViewListener = onClickPosViewListener;
    }

    public interface OnClickPosViewListener {
        void onClick(MapLineModel.DataBean.WayDetailBean dataBean);
    }
}
