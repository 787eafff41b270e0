/*
 * Shows comments grouped under the object they were written on, in a RecyclerView list: each
 * ObjectInfo header is followed by its Comment entries, and an empty list shows a single no-data
 * row instead. getItemViewType picks the row kind from the class of each list element.
 * onCreateViewHolder inflates the matching layout and caches the first parent and its context, and
 * onBindViewHolder fills the row. Tapping a header opens its object through KnowledgeUtil.
 * Deleting a comment asks for confirmation, sends the delete request, and then edits the shared
 * list so that a header left with no comments is removed along with it.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CommentsMineResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.view.PopupWindows;

import java.util.List;

public class CommentMineAdapter extends RecyclerView.Adapter<CommentMineAdapter.CommentMineViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder; TYPE_NONE is produced only for the single placeholder row of an empty
     * list.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_COMMENT = 2;

    Context mContext;
    /**
     * Mutable list of mixed ObjectInfo headers and Comment entries, held by reference. Deletes
     * remove elements from it, so the list passed to the constructor changes too.
     */
    List<Object> mList;
    /**
     * Set on the first onCreateViewHolder call and kept afterwards. It anchors the delete
     * confirmation and supplies the context for opening a header.
     */
    private ViewGroup mParent;

    public CommentMineAdapter(List<Object> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public CommentMineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first call stores the parent and context; later calls keep the cached values.
        if (mParent == null || mContext == null) {
            this.mParent = parent;
            this.mContext = parent.getContext();
        }
        // Starts as the comment layout, so a view type outside the three known codes still gets a
        // comment row.
        int layoutRes = R.layout.item_my_comment;
        switch (viewType) {
            case TYPE_NONE:
                layoutRes = R.layout.item_no_data;
                break;
            case TYPE_COURSE:
                layoutRes = R.layout.item_my_comment_course;
                break;
            case TYPE_COMMENT:
                layoutRes = R.layout.item_my_comment;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new CommentMineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentMineViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NONE:
                Glide.with(holder.ivNone).load(R.drawable.ic_no_comment).into(holder.ivNone);
                holder.tvNone.setText(R.string.no_comments);
                break;
            case TYPE_COURSE:
                Object course = mList.get(position);
                // Rows whose element is not an ObjectInfo are left unbound here.
                if (course instanceof CommentsMineResult.ObjectInfo) {
                    CommentsMineResult.ObjectInfo objectInfo = (CommentsMineResult.ObjectInfo) course;
                    Glide.with(holder.ivPic).load(objectInfo.getCoverPic()).into(holder.ivPic);
                    holder.tvTitle.setText(objectInfo.getName());

                    // Each tap builds a fresh LearningRecordUtil whose record targets this
                    // header's object and passes it to KnowledgeUtil for navigation.
                    holder.itemView.setOnClickListener(v -> {
                        LearningRecordUtil recordUtil = new LearningRecordUtil();
                        recordUtil.getRecord().setTarget(objectInfo);
                        KnowledgeUtil.jumpTo(mParent.getContext(), recordUtil);
                    });
                }
                break;
            case TYPE_COMMENT:
                Object comment = mList.get(position);
                if (comment instanceof CommentsMineResult.Comment) {
                    CommentsMineResult.Comment commentObj = (CommentsMineResult.Comment) comment;
                    // The stored time is divided by 1000 before TimeUtil formats it.
                    holder.tvDateTime.setText(TimeUtil.getYearMonthDateHourMinute(commentObj.getTime() / 1000L));
                    holder.tvContent.setText(commentObj.getContent());

                    // Audit status 0 shows only the rejected badge, 2 shows only the reviewing
                    // badge, and any other value hides both. The default branch sitting between
                    // the cases does not change which case matches.
                    switch (commentObj.getAuditStatus()) {
                        case 0:
                            holder.ivRejected.setVisibility(View.VISIBLE);
                            holder.ivReviewing.setVisibility(View.GONE);
                            break;
                        default:
                            holder.ivRejected.setVisibility(View.GONE);
                            holder.ivReviewing.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.ivRejected.setVisibility(View.GONE);
                            holder.ivReviewing.setVisibility(View.VISIBLE);
                            break;
                    }

                    // Deleting goes through a two-button confirmation anchored on the cached
                    // parent. Only confirm() sends the request; cancel() does nothing.
                    holder.ivDelete.setOnClickListener(v -> {
                        PopupWindows.getInstance().showCommonContentTwoButton(
                                mParent,
                                mParent.getContext().getResources().getString(R.string.delete_cannot_be_reverted),
                                mParent.getContext().getResources().getString(R.string.cancel),
                                mParent.getContext().getResources().getString(R.string.delete),
                                new PopupWindows.ConfirmCancelCallback() {
                                    @Override
                                    public void confirm() {
                                        //调用删除接口
                                        int refType;
                                        try {
                                            // The object type string must parse as an int to be
                                            // sent as the reference type. If it does not, the
                                            // stack trace is printed and no request is made.
                                            refType = Integer.parseInt(commentObj.getObjectType());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }

                                        // The cached context is cast to Activity, so the
                                        // RecyclerView must sit in an Activity context for this
                                        // call.
                                        RequestUtil.getInstance().deleteComment((Activity) mContext, commentObj.getId(), refType, new RequestUtil.RequestCallback<Integer>() {
                                            @Override
                                            public void success(Integer data) {
                                                // The comment is looked up again, since an earlier
                                                // delete may have shifted it. A comment at index 0
                                                // has no header above it, so the list is left
                                                // unchanged in that case.
                                                int position = mList.indexOf(commentObj);
                                                // indexOf returns -1 when the comment is no longer
                                                // in the list, which also fails this test, so the
                                                // list is not touched in that case.
                                                if (position > 0) {
                                                    if (mList.get(position - 1) instanceof CommentsMineResult.ObjectInfo) {
                                                        // A header whose only comment is this one is removed
                                                        // with it: either the comment is last in the list or
                                                        // the next element is another header. Example: in
                                                        // [H1, C1, H2, C2], deleting C1 at index 1 removes
                                                        // index 1 then index 0, leaving [H2, C2].
                                                        if (position == mList.size() - 1 || mList.get(position + 1) instanceof CommentsMineResult.ObjectInfo) {
                                                            //上一个是course，下一个是Null或者也是course，都删除
                                                            mList.remove(position);
                                                            // Removing the comment first keeps the header at
                                                            // position - 1. Removing the header first would
                                                            // shift the comment down, and the second remove
                                                            // would take the element after it.
                                                            mList.remove(position - 1);
                                                        } else {
                                                            //上一个是course，下一个是comment，只删除自己
                                                            mList.remove(position);
                                                        }
                                                    } else {
                                                        // The element before is another comment, so the
                                                        // header still has comments and stays.
                                                        mList.remove(position);
                                                    }

                                                    // A full refresh is used because a removal can
                                                    // change the neighbours' divider states. Once the
                                                    // list is empty, the count stays 1 and the no-data
                                                    // row appears.
                                                    notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void fail(int errorCode, String errorMsg) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                    });

                    // The text label forwards to the icon, so both open the same confirmation.
                    holder.tvDelete.setOnClickListener(v -> holder.ivDelete.callOnClick());

                    // The top divider is hidden only when the previous row is another comment, so
                    // it shows below a header and on the first row. Example: in [H, C1, C2], C1
                    // gets a top divider and C2 does not.
                    if (position > 0 && getItemViewType(position - 1) != TYPE_COURSE) {
                        holder.vDivider.setVisibility(View.GONE);
                    } else {
                        holder.vDivider.setVisibility(View.VISIBLE);
                    }

                    // The bottom divider shows only when the next row is also a comment. In [H,
                    // C1, C2], C1 gets one, and C2, the last row, does not.
                    if (position != getItemCount() - 1 && getItemViewType(position + 1) == TYPE_COMMENT) {
                        holder.vDividerBottom.setVisibility(View.VISIBLE);
                    } else {
                        holder.vDividerBottom.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports TYPE_NONE for the single row that getItemCount adds.
        if (mList.isEmpty()) {
            return TYPE_NONE;
        }

        if (mList.get(position) instanceof CommentsMineResult.ObjectInfo) {
            return TYPE_COURSE;
        }

        // Any element that is not an ObjectInfo is treated as a comment row.
        return TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so that the no-data row is shown.
        return mList.isEmpty() ? 1 : mList.size();
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids missing from
     * the inflated layout, so only the fields of that row kind are usable, and onBindViewHolder
     * touches only those.
     */
    class CommentMineViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivNone;
        private final TextView tvNone;
        private final ImageView ivPic;
        private final ImageView ivDetail;
        private final TextView tvTitle;
        private final View vDivider;
        private final TextView tvDateTime;
        private final ImageView ivRejected;
        private final ImageView ivReviewing;
        private final TextView tvDelete;
        private final ImageView ivDelete;
        private final TextView tvContent;
        private final View vDividerBottom;

        CommentMineViewHolder(View view) {
            super(view);
            this.ivNone = view.findViewById(R.id.iv_none);
            this.tvNone = view.findViewById(R.id.tv_none);

            this.ivPic = view.findViewById(R.id.iv_pic);
            this.ivDetail = view.findViewById(R.id.iv_detail);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.vDivider = view.findViewById(R.id.v_divider);
            this.tvDateTime = view.findViewById(R.id.tv_date_time);
            this.ivRejected = view.findViewById(R.id.iv_rejected);
            this.ivReviewing = view.findViewById(R.id.iv_reviewing);
            this.tvDelete = view.findViewById(R.id.tv_delete);
            this.ivDelete = view.findViewById(R.id.iv_delete);
            this.tvContent = view.findViewById(R.id.tv_content);
            this.vDividerBottom = view.findViewById(R.id.v_divider_bottom);
        }
    }
}
