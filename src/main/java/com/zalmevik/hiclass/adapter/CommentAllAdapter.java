/*
 * Shows a course's comments in a RecyclerView and shows a single placeholder row when the comment
 * list is empty. Each comment row binds the avatar, name, time, expandable text, reply count, like
 * state and up to three reply previews. Delete and like requests go through RequestUtil, then edit
 * the shared list and redraw; reply actions and reply deletion hand off to the listener. One
 * PopupWindow serves as the confirm bubble for deleting a reply. It is built together with the
 * Context on the first onCreateViewHolder, and most actions dismiss it first. Binding and requests
 * rely on that Context, so onCreateViewHolder must run before any bind.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;
import com.zalmevik.hiclass.view.BottomControlView;
import com.zalmevik.hiclass.view.ExpandableTextView;

import java.util.List;

public class CommentAllAdapter extends RecyclerView.Adapter<CommentAllAdapter.CommentAllViewHolder> {

    /**
     * This is the caller's list, held by reference; comment deletion and like changes edit it in
     * place.
     */
    List<CommentResult.Comment> mList;
    BottomControlView.BottomViewControlListener mListener;
    /**
     * Its base info type is sent with every delete and like request.
     */
    private CourseDetailModel.Data mData;
    /**
     * The popup stays null until the first view holder is created; hidePop checks for that.
     */
    private PopupWindow mPopupDelete;
    /**
     * The Context is taken from the first parent view, and the requests cast it to Activity.
     */
    Context mContext;

    public CommentAllAdapter(List<CommentResult.Comment> data, CourseDetailModel.Data courseData, BottomControlView.BottomViewControlListener listener) {
        mList = data;
        mData = courseData;
        mListener = listener;
    }

    public void hidePop() {
        if (mPopupDelete != null) {
            mPopupDelete.dismiss();
        }
    }

    @Override
    public CommentAllViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Only the first call stores the Context and builds the popup, so every row shares one
        // popup instance.
        if (null == mContext) {
            mContext = parent.getContext();
            View popupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_reply_delete, parent, false);
            mPopupDelete = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupDelete.setOutsideTouchable(true);
        }
        // Type 0 comes from getItemViewType for the empty placeholder; type 1 and any other value
        // use item_comment.
        int layout = R.layout.item_comment;
        switch (viewType) {
            case 0:
                layout = R.layout.item_comment_none;
                break;
            case 1:
                layout = R.layout.item_comment;
                break;
        }
        return new CommentAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(
            final CommentAllViewHolder holder,
            final int position) {
        // Placeholder rows bind nothing.
        if (getItemViewType(position) == 1) {
            final CommentResult.Comment comment = mList.get(position);
            String userName = comment.getUsername();
            FilletTransformation filletTransformation = new FilletTransformation(4);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_placeholder_bg)
                    .skipMemoryCache(true)
                    .error(ImageUtil.getNameDefaultHead(userName))
                    .transform(filletTransformation);
            Glide.with(holder.ivUser).load(comment.getUserpictureurl()).apply(options).into(holder.ivUser);
            holder.tvUser.setText(userName);
            // The stored time is divided by 1000 before formatting; for example, 90000 becomes 90.
            holder.tvDateTime.setText(TimeUtil.getMonthDateHourMinute(comment.getCommenttime() / 1000));
            holder.mExpandTextView.setText(comment.getComment());

            // 当自己评论，可删除
            final boolean isMyComment = comment.getUserId() == SPUtil.getInstance().getCustomerId();
            // Visibility is set in both branches so that a recycled holder does not keep another
            // comment's delete controls.
            if (isMyComment) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.tvDelete.setVisibility(View.VISIBLE);
                holder.ivDelete.setOnClickListener(view -> {
                    hidePop();
                    RequestUtil.getInstance().deleteComment((Activity) mContext, comment.getCommentid(),
                            mData.getBaseInfo().getType(), new RequestUtil.RequestCallback<Integer>() {
                                @Override
                                public void success(Integer integer) {
                                    // The row is removed by its comment object,
                                    // and then the whole list is redrawn.
                                    mList.remove(comment);
                                    // Removing a row also changes the row count; when the last
                                    // comment goes, getItemCount returns 1 and the placeholder row
                                    // appears.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void fail(int code, String msg) {

                                }
                            });
                });
                // Tapping the text label forwards to the icon, so both views share one handler.
                holder.tvDelete.setOnClickListener(view -> holder.ivDelete.callOnClick());
            } else {
                holder.ivDelete.setVisibility(View.GONE);
                holder.tvDelete.setVisibility(View.GONE);
            }

            // A positive reply total is shown as a number; otherwise the generic reply label is
            // shown.
            if (comment.getCommentReplys() != null && comment.getCommentReplys().getTotalnum() > 0) {
                holder.tvReply.setText(String.valueOf(comment.getCommentReplys().getTotalnum()));
            } else {
                holder.tvReply.setText(R.string.reply);
            }

            // 回复评论
            holder.ivReply.setOnClickListener(view -> {
                hidePop();
                if (mListener != null) {
                    // The listener is passed to itself so that the reply screen can call back into
                    // it.
                    mListener.showCommentReply(mData, comment, mListener);
                }
            });
            holder.tvReply.setOnClickListener(view -> holder.ivReply.callOnClick());

            // 点赞评论
            holder.ivLike.setImageDrawable(
                    mContext.getResources().getDrawable(
                            comment.isLike() ? R.drawable.icon_thumbed : R.drawable.icon_thumb));
            // For example, an upnum of "12" shows 12, while an empty value or "0" shows the like
            // label.
            holder.tvLike.setText(!TextUtils.isEmpty(comment.getUpnum()) && !"0".equals(comment.getUpnum())
                    ? comment.getUpnum() : mContext.getString(R.string.like));
            holder.tvLike.setTextColor(mContext.getResources().getColor(
                    comment.isLike() ? R.color.color_FF8500 : R.color.color_858585
            ));

            // A comment that is already liked gets no like handler in this bind.
            if (!comment.isLike()) {
                // The handler marks the item liked before sending the request, so a second tap
                // while the request is in flight hits the toast branch; a failed request sets it
                // back to false.
                holder.ivLike.setOnClickListener(view -> {
                    hidePop();
                    if (mList.get(position).isLike()) {
                        Toast.makeText(mContext, R.string.liked_already_fail_to_do_it_again, Toast.LENGTH_SHORT).show();
                    } else {
                        mList.get(position).setLike(true);
                        RequestUtil.getInstance().likeComment((Activity) mContext, comment.getCommentid(),
                                mData.getBaseInfo().getType(), new RequestUtil.RequestCallback<Integer>() {
                                    @Override
                                    public void success(Integer integer) {
                                        Toast.makeText(mContext, R.string.like_success, Toast.LENGTH_SHORT).show();
                                        mList.get(position).setLike(true);
                                        // A null or non-numeric upnum counts as 0, so "7" becomes
                                        // 8 and null becomes 1.
                                        int likeNum = 0;
                                        try {
                                            likeNum = Integer.parseInt(mList.get(position).getUpnum());
                                        } catch (Exception e) {
                                            likeNum = 0;
                                        }
                                        ++likeNum;
                                        mList.get(position).setUpnum("" + likeNum);
                                        // The redraw rebinds this row with isLike true, which
                                        // shows the liked icon and colour and clears its like
                                        // handlers.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void fail(int code, String msg) {
                                        Toast.makeText(mContext, R.string.like_fail, Toast.LENGTH_SHORT).show();
                                        mList.get(position).setLike(false);
                                    }
                                });
                    }
                });
                holder.tvLike.setOnClickListener(view -> holder.ivLike.callOnClick());
            } else {
                holder.ivLike.setOnClickListener(null);
                holder.tvLike.setOnClickListener(null);
            }

            // Previews appear only when the reply list exists and is not empty; otherwise the
            // whole block is hidden.
            if (comment.getCommentReplys() != null && comment.getCommentReplys().getCommentlists() != null
                    && comment.getCommentReplys().getCommentlists().size() > 0) {
                // If any reply field throws here, the stack trace is printed and the remaining
                // preview views keep whatever the recycled holder last showed.
                try {
                    holder.llReply.setVisibility(View.VISIBLE);
                    List<CommentResult.Comment> replies = comment.getCommentReplys().getCommentlists();
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_999999));
                    SpannableString spanString = new SpannableString(replies.get(0).getUsername() + ":" + replies.get(0).getComment());
                    // The grey span covers the name plus the colon; for "Ann:hi" it runs from 0 to
                    // 4.
                    spanString.setSpan(colorSpan, 0, replies.get(0).getUsername().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvReplyFirst.setText(spanString);

                    // 当自己评论或者自己在回复中删除时，可删除
                    final boolean isMyReply = isMyComment || replies.get(0).getUserId() == SPUtil.getInstance().getCustomerId();
                    if (isMyReply) {
                        holder.tvReplyFirst.setOnLongClickListener(view -> {
                            deleteReply(holder.llReply, holder.tvReplyFirst, position, 0);
                            return true;
                        });
                    } else {
                        // The long-click listener is cleared so that a reused holder cannot open
                        // the delete popup for someone else's reply.
                        holder.tvReplyFirst.setOnLongClickListener(null);
                    }

                    if (replies.size() > 1) {
                        holder.tvReplySecond.setVisibility(View.VISIBLE);
                        spanString = new SpannableString(replies.get(1).getUsername() + ":" + replies.get(1).getComment());
                        spanString.setSpan(colorSpan, 0, replies.get(1).getUsername().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvReplySecond.setText(spanString);

                        final boolean isMyReplySecond = isMyComment || replies.get(1).getUserId() == SPUtil.getInstance().getCustomerId();
                        if (isMyReplySecond) {
                            holder.tvReplySecond.setOnLongClickListener(view -> {
                                deleteReply(holder.llReply, holder.tvReplySecond, position, 1);
                                return true;
                            });
                        } else {
                            holder.tvReplySecond.setOnLongClickListener(null);
                        }
                    } else {
                        // The second and third preview lines are hidden when there are fewer
                        // replies.
                        holder.tvReplySecond.setVisibility(View.GONE);
                    }

                    if (replies.size() > 2) {
                        spanString = new SpannableString(replies.get(2).getUsername() + ":" + replies.get(2).getComment());
                        spanString.setSpan(colorSpan, 0, replies.get(2).getUsername().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvReplyThird.setVisibility(View.VISIBLE);
                        holder.tvReplyThird.setText(spanString);

                        final boolean isMyReplyThird = isMyComment || replies.get(2).getUserId() == SPUtil.getInstance().getCustomerId();
                        if (isMyReplyThird) {
                            holder.tvReplyThird.setOnLongClickListener(view -> {
                                deleteReply(holder.llReply, holder.tvReplyThird, position, 2);
                                return true;
                            });
                        } else {
                            holder.tvReplyThird.setOnLongClickListener(null);
                        }
                    } else {
                        holder.tvReplyThird.setVisibility(View.GONE);
                    }

                    // The link appears only when the total exceeds the three previews; a total of
                    // 5 shows it with 5, and a total of 3 hides it.
                    if (comment.getCommentReplys().getTotalnum() > 3) {
                        holder.tvViewAllReplay.setVisibility(View.VISIBLE);
                        holder.tvViewAllReplay.setText(mContext.getString(R.string.view_all_counts, comment.getCommentReplys().getTotalnum()));
                        holder.tvViewAllReplay.setOnClickListener(view -> {
                            hidePop();
                            if (mListener != null) {
                                mListener.showCommentReplies(mData, comment, mListener);
                            }
                        });
                    } else {
                        holder.tvViewAllReplay.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.llReply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses any open popup, sets the popup's content click to delete the chosen reply, then
     * shows the popup near the long-pressed view.
     */
    private void deleteReply(ViewGroup parent, View v, final int position, final int replyIndex) {
        mPopupDelete.dismiss();
        // The listener is replaced on each call, so a tap on the popup deletes the reply that was
        // long-pressed most recently.
        mPopupDelete.getContentView().setOnClickListener(view -> {
            mPopupDelete.dismiss();
            // Position and index are checked again at confirm time; if the list changed while the
            // popup was open and they are now out of range, nothing is sent.
            if (mData != null && mData.getBaseInfo() != null && position < mList.size() && mList.get(position).getCommentReplys() != null
                    && mList.get(position).getCommentReplys().getCommentlists() != null
                    && replyIndex < mList.get(position).getCommentReplys().getCommentlists().size()) {
                RequestUtil.getInstance().deleteReply((Activity) mContext,
                        mList.get(position).getCommentReplys().getCommentlists().get(replyIndex).getCommentid(),
                        mData.getBaseInfo().getType(), new RequestUtil.RequestCallback<Integer>() {
                            @Override
                            public void success(Integer integer) {
                                // After a reply is deleted, the listener reloads the comments
                                // instead of the local list being edited.
                                if (null != mListener)
                                    mListener.refreshComments();
                            }

                            @Override
                            public void fail(int code, String msg) {

                            }
                        });
            }
        });
        // 计算弹窗位置：回复上方居中
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int width = v.getWidth();
        int height = v.getHeight();
        // For a view at screen (100, 800) with width 200 and height 40, this gives x = 200 and y =
        // 760.
        int x = location[0] + width / 2;
        int y = location[1] - height;
        // 显示PopupWindow
        mPopupDelete.showAtLocation(parent, 0, x, y);
    }


    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder can show; size 0 gives 1 and size 4
        // gives 4.
        return mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position at or past the list end is type 0, which happens just for position 0 of
        // an empty list.
        return position >= mList.size() ? 0 : 1;
    }

    /**
     * The lookups run once per inflated row, and only type-1 binds read these fields.
     */
    class CommentAllViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private TextView tvUser;
        private TextView tvDateTime;
        private ExpandableTextView mExpandTextView;
        private TextView tvLike;
        private ImageView ivLike;
        private TextView tvReply;
        private ImageView ivReply;
        private TextView tvDelete;
        private ImageView ivDelete;
        private LinearLayout llReply;
        private TextView tvReplyFirst;
        private TextView tvReplySecond;
        private TextView tvReplyThird;
        private TextView tvViewAllReplay;

        CommentAllViewHolder(View view) {
            super(view);
            ivUser = view.findViewById(R.id.iv_user);
            tvUser = view.findViewById(R.id.tv_user);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            mExpandTextView = view.findViewById(R.id.expand_text_view);
            tvLike = view.findViewById(R.id.tv_like);
            ivLike = view.findViewById(R.id.iv_like);
            tvReply = view.findViewById(R.id.tv_reply);
            ivReply = view.findViewById(R.id.iv_reply);
            tvDelete = view.findViewById(R.id.tv_delete);
            ivDelete = view.findViewById(R.id.iv_delete);
            llReply = view.findViewById(R.id.ll_reply);
            tvReplyFirst = view.findViewById(R.id.tv_reply_first);
            tvReplySecond = view.findViewById(R.id.tv_reply_second);
            tvReplyThird = view.findViewById(R.id.tv_reply_third);
            tvViewAllReplay = view.findViewById(R.id.tv_view_all_replay);
        }
    }
}
