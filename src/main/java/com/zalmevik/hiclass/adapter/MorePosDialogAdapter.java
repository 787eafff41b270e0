/*
 * Shows a dialog's list of in-progress posts as rows of a name, a percentage label and a progress
 * bar, and hands the tapped row's bean to a host-supplied listener. The constructor stores the
 * caller's list by reference, so later changes to it appear once the adapter is refreshed. The
 * row's post name is highlighted when the bean's pre-post flag equals RRE_POST; otherwise the
 * color the layout gave it is restored.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.PosMoreModel;
import com.zalmevik.hiclass.util.ExamUtil;

import java.util.List;

/**
 * @Description 进行中岗位列表adapter
 */
public class MorePosDialogAdapter extends RecyclerView.Adapter<MorePosDialogAdapter.ViewHolder> {

    /**
     * Value of getIsPrePost() that marks a row for the highlight color.
     */
    private static final int RRE_POST = 1;

    private List<PosMoreModel.DataBean.PostListBean> mList;
    Context mContext;
    OnChildClickListener mOnChildClickListener;


    public MorePosDialogAdapter(Context context, List<PosMoreModel.DataBean.PostListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Must be called before any row is clicked, because the click handler calls the listener with
     * no null check.
     */
    public void setOnChildlistener(OnChildClickListener childlistener) {
        mOnChildClickListener = childlistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_pos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTvPos.setText(mList.get(position).getPostName());
        if (RRE_POST == mList.get(position).getIsPrePost()) {
            holder.mTvPos.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
        } else {
            // Holders are recycled, so a row that was highlighted must get the layout's original
            // colors back here or it would stay highlighted.
            holder.mTvPos.setTextColor(holder.mPosDefaultColors);
        }
        // The cast truncates, so 66.7 fills the bar to 66 while the label is built from the
        // unrounded 66.7.
        int process = (int) mList.get(position).getTaskProgress();
        holder.mTVProcess.setText(mContext.getString(R.string.percent_s, ExamUtil.getScoreString(mList.get(position).getTaskProgress())));
        holder.mProgressBar.setProgress(process);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; a rebind replaces this listener.
                mOnChildClickListener.onChildClick(mList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mTvPos;
        TextView mTVProcess;
        ProgressBar mProgressBar;
        ColorStateList mPosDefaultColors;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTvPos = view.findViewById(R.id.tv_pos);
            // Read before any bind changes the color, so it holds the layout's default colors for
            // the life of the holder.
            mPosDefaultColors = mTvPos.getTextColors();
            mTVProcess = view.findViewById(R.id.tv_process);
            mProgressBar = view.findViewById(R.id.pb_process);
        }
    }

    public interface OnChildClickListener {
        void onChildClick(PosMoreModel.DataBean.PostListBean postListBean);
    }
}
