/*
 * Lists a comment and its replies in a RecyclerView, with a single placeholder row when the list
 * is empty. Every row shows avatar, name, time and text, and only the first element gets the reply
 * and like controls. Rows whose author id matches the stored customer id also get a delete
 * control. Reply taps go to the listener set through setControllerListener. Like and delete send
 * requests through RequestUtil with the type from the course detail's base info, then update the
 * shared list and refresh the whole adapter.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class CommentRepliesAdapter extends RecyclerView.Adapter<CommentRepliesAdapter.CommentRepliesVH> {

    List<CommentResult.Comment> mList;
    /**
     * Taken from the first parent in onCreateViewHolder. Binds and callbacks use it for resources
     * and toasts, and as the Activity for requests.
     */
    Context mContext;
    /**
     * Optional; reply taps do nothing while it is null.
     */
    private BottomControlView.BottomViewControlListener mListener;
    /**
     * Its base info type is sent with both like and delete requests, so it must be non-null when
     * those run.
     */
    private CourseDetailModel.Data mData;

    public CommentRepliesAdapter(List<CommentResult.Comment> list, CourseDetailModel.Data data) {
        this.mList = list;
        this.mData = data;
    }

    public void setControllerListener(BottomControlView.BottomViewControlListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public CommentRepliesVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Type 0 uses the empty-state layout; type 1 and any other value use the comment layout.
        int resId = R.layout.item_comment_all;
        switch (viewType) {
            case 0:
                resId = R.layout.item_comment_none;
                break;
            case 1:
                resId = R.layout.item_comment_all;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new CommentRepliesVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentRepliesVH holder, int position) {
        // The placeholder row has nothing to bind.
        if (getItemViewType(position) != 1) {
            return;
        }

        //one comments
        CommentResult.Comment comment = mList.get(position);

        String nickName = comment.getUsername();
        FilletTransformation transformation = new FilletTransformation(4);
        // The avatar shows a placeholder shape while loading and falls back to a default head
        // built from the nickname on error. It also bypasses the memory cache and applies
        // FilletTransformation(4).
        RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_placeholder_bg).error(ImageUtil.getNameDefaultHead(nickName)).skipMemoryCache(true).transform(transformation);
        Glide.with(holder.ivUser).load(comment.getUserpictureurl()).apply(options).into(holder.ivUser);
        holder.tvUser.setText(nickName);
        // The comment time is divided by 1000 before TimeUtil formats it.
        holder.tvDateTime.setText(TimeUtil.getMonthDateHourMinute(comment.getCommenttime() / 1000L));

        holder.expandTextView.setText(comment.getComment());

        // The liked flag picks both the thumb icon and the count colour.
        Drawable likeDraw = mContext.getResources().getDrawable(comment.isLike() ? R.drawable.icon_thumbed : R.drawable.icon_thumb);
        holder.ivLike.setImageDrawable(likeDraw);
        // An empty or "0" count shows the localized like label instead of a number; a count of
        // "12" shows as 12.
        holder.tvLike.setText(TextUtils.isEmpty(comment.getUpnum()) || "0".equals(comment.getUpnum()) ? mContext.getString(R.string.like) : comment.getUpnum());
        holder.tvLike.setTextColor(mContext.getResources().getColor(comment.isLike() ? R.color.color_FF8500 : R.color.color_858585));

        //if yourcomments,show ivDelete
        if (comment.getUserId() == SPUtil.getInstance().getCustomerId()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            // The comment bound here is the one deleteReply removes.
            holder.ivDelete.setOnClickListener(v -> deleteReply(comment));
            // The text label forwards to the icon, so both delete the same comment.
            holder.tvDelete.setOnClickListener(v -> holder.ivDelete.callOnClick());
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.GONE);
        }

        //show all replies in  the first one
        if (position == 0) {
            // Visibility is set in both branches because a recycled holder may have shown the
            // other state before.
            holder.llAllReplies.setVisibility(View.VISIBLE);
            holder.ivReply.setVisibility(View.VISIBLE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.tvLike.setVisibility(View.VISIBLE);

            // The reply callback receives the course detail, this comment and the listener itself.
            holder.ivReply.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.showCommentReply(mData, comment, mListener);
                }
            });

            holder.tvReply.setText(R.string.reply);
            holder.tvReply.setOnClickListener(v -> holder.ivReply.callOnClick());

            //点赞，已点赞则提示
            holder.ivLike.setOnClickListener(v -> {
                // The liked flag is set before the request goes out, so a second tap while it is
                // pending gets the already-liked toast instead of a second request; fail() clears
                // the flag again.
                if (mList.get(position).isLike()) {
                    Toast.makeText(mContext, R.string.liked_already_fail_to_do_it_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                mList.get(position).setLike(true);
                RequestUtil.getInstance().likeComment((Activity) mContext, comment.getCommentid(), mData.getBaseInfo().getType(), new RequestUtil.RequestCallback<Integer>() {
                    @Override
                    public void success(Integer data) {
                        //update data
                        Toast.makeText(mContext, R.string.like_success, Toast.LENGTH_SHORT).show();
                        mList.get(position).setLike(true);
                        int likeCount = 0;
                        // A missing or non-numeric count is treated as 0 before the increment. For
                        // example, "5" becomes "6" and null becomes "1".
                        try {
                            likeCount = Integer.parseInt(mList.get(position).getUpnum());
                        } catch (Exception ignored) {

                        }
                        likeCount++;
                        mList.get(position).setUpnum("" + likeCount);
                        // The full refresh redraws the icon, colour and new count from the updated
                        // element.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        Toast.makeText(mContext, R.string.like_fail, Toast.LENGTH_SHORT).show();
                        mList.get(position).setLike(false);
                    }
                });
            });

            holder.tvLike.setOnClickListener(v -> holder.ivLike.callOnClick());
        } else {
            holder.llAllReplies.setVisibility(View.GONE);
            holder.ivReply.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.GONE);
            holder.tvLike.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the reply only after the request succeeds, looking it up by object rather than by
     * index so that earlier removals cannot shift it. A failed request leaves the list unchanged.
     */
    private void deleteReply(CommentResult.Comment comment) {
        RequestUtil.getInstance().deleteReply((Activity) mContext,
                comment.getCommentid(),
                mData.getBaseInfo().getType(),
                new RequestUtil.RequestCallback<Integer>() {
                    @Override
                    public void success(Integer data) {
                        mList.remove(comment);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the placeholder appears.
        return mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list occur only for the placeholder row, and they get type
        // 0.
        return position >= mList.size() ? 0 : 1;
    }

    /**
     * Fields whose ids are absent from item_comment_none stay null, which is why binding returns
     * early for type 0.
     */
    class CommentRepliesVH extends RecyclerView.ViewHolder {

        private ImageView ivUser;
        private TextView tvUser;
        private TextView tvDateTime;
        private ExpandableTextView expandTextView;
        private LinearLayout llAllReplies;
        private ImageView ivDelete;
        private TextView tvDelete;
        private ImageView ivReply;
        private TextView tvReply;
        private ImageView ivLike;
        private TextView tvLike;

        CommentRepliesVH(View view) {
            super(view);

            ivUser = view.findViewById(R.id.iv_user);
            tvUser = view.findViewById(R.id.tv_user);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            expandTextView = view.findViewById(R.id.expand_text_view);
            llAllReplies = view.findViewById(R.id.ll_all_replies);
            ivDelete = view.findViewById(R.id.iv_delete);
            tvDelete = view.findViewById(R.id.tv_delete);
            ivReply = view.findViewById(R.id.iv_reply);
            tvReply = view.findViewById(R.id.tv_reply);
            ivLike = view.findViewById(R.id.iv_like);
            tvLike = view.findViewById(R.id.tv_like);
        }
    }
}
