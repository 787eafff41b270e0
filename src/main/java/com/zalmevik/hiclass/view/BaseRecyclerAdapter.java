/*
 * List adapter with one row layout and an optional text footer. The footer exists while its text
 * is non-null and always sits right after the last data item. View types keep the two kinds of row
 * apart, convert binds the data rows, and a click on a row reports its current adapter position to
 * the listener.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;

import java.util.List;

/**
 * Adapter for PullRecyclerView: one layout for all rows, bound by convert, plus an optional
 * footer row after the data that shows the load-more state.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    protected Context mContext;
    private final int mLayoutId;
    /**
     * Kept as given, not copied, so changes to the list show after a notify call.
     */
    private final List<T> mList;
    private String mFooterText;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> list) {
        mContext = context;
        mLayoutId = layoutId;
        mList = list;
    }

    protected abstract void convert(BaseViewHolder holder, T data);

    public void setmOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    /**
     * null removes the footer row.
     */
    public void setFooterText(String text) {
        mFooterText = text;
        // A whole-list refresh, because adding or removing the footer changes the row count.
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return mList.size();
    }

    public boolean isFooter(int position) {
        // The footer is the position just after the data; with 10 items it is position 10.
        return mFooterText != null && position == mList.size();
    }

    @Override
    public int getItemCount() {
        // 10 items with footer text give 11 rows; with null text they give 10.
        return mList.size() + (mFooterText != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Built in code rather than inflated, so onBindViewHolder can cast itemView to
            // TextView.
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.webdemen_10);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (isFooter(position)) {
            ((TextView) holder.itemView).setText(mFooterText);
            return;
        }
        convert(holder, mList.get(position));
        // A listener is set on every bind, replacing the one from the holder's earlier use.
        holder.itemView.setOnClickListener(v -> {
            if (mOnRecyclerItemClickListener != null) {
                // The position is read at click time, so a moved row reports where it is now; it
                // can be -1 (NO_POSITION) while the row is being removed.
                mOnRecyclerItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
