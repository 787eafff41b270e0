/*
 * Builds a share-preview dialog from one person's rank record. The nested builder inflates the
 * layout, loads the head picture through Glide with a fallback, picks the label strings from the
 * period tab and the count type, and wires the two buttons to the listener. The dialog's
 * constructor is private, so Builder.create is the only way to get one. Nothing in this class
 * dismisses the dialog; both buttons only call back into the listener.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.RankListResultModel;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ImageUtil;

/**
 * Preview of the user's own rank card before sharing: head, name, department, rank and value
 * with the labels of the chosen period (tab 0 week, 1 month, else year) and count type (3 credit,
 * else hours). Share and close are reported to the listener.
 */
public class ColumuShareDialog extends Dialog {
    public interface OnShareListener {
        void onShareCallBack();

        void onColseCallBack();
    }

    private ColumuShareDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    /**
     * Keeps the context and listener so that each create call makes a fresh dialog sharing them.
     */
    public static class Builder {
        private final Context mContext;
        private final OnShareListener mListener;

        public Builder(Context context, OnShareListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * An orderNum of -1 means unranked, and rank and score then show placeholder strings.
         * Example: tab 1 with CLASS_CREDITS gives the monthly credit labels; tab 5 gives the
         * yearly ones, since any tab other than 0 or 1 counts as year.
         */
        public ColumuShareDialog create(RankListResultModel.PersonInfo owner, int tab, int countType) {
            ColumuShareDialog dialog = new ColumuShareDialog(mContext);
            dialog.setContentView(R.layout.dialog_columu_share);
            ImageView ivHead = dialog.findViewById(R.id.iv_share_head);
            // A missing or failed picture falls back to a head built from the name, or to the
            // generic person icon when the name is empty.
            Glide.with(mContext).load(owner.getPic())
                    .error(TextUtils.isEmpty(owner.getName()) ? mContext.getResources().getDrawable(R.drawable.icon_default_person) : ImageUtil.getNameDefaultHead(owner.getName()))
                    .into(ivHead);
            ((TextView) dialog.findViewById(R.id.tv_share_name)).setText(owner.getName());
            ((TextView) dialog.findViewById(R.id.tv_share_dept)).setText(owner.getDept());
            boolean ranked = owner.getOrderNum() != -1;
            ((TextView) dialog.findViewById(R.id.tv_share_rank)).setText(ranked ? owner.getOrderNum() + "" : mContext.getString(R.string.person_empty));
            ((TextView) dialog.findViewById(R.id.tv_share_score)).setText(ranked ? owner.getScore() : mContext.getString(R.string.column_grade_empty));
            int gradeLabel;
            int rankLabel;
            // Any countType other than CLASS_CREDITS takes the time labels, not only the hours
            // type.
            if (countType == Const.RankType.CLASS_CREDITS) {
                gradeLabel = tab == 0 ? R.string.column_grade_week : tab == 1 ? R.string.column_grade_mounth : R.string.column_grade_year;
                rankLabel = tab == 0 ? R.string.column_rank_grade_week : tab == 1 ? R.string.column_rank_grade_mounth : R.string.column_rank_grade_year;
            } else {
                gradeLabel = tab == 0 ? R.string.column_grade_time_week : tab == 1 ? R.string.column_grade_time_mounth : R.string.column_grade_time_year;
                rankLabel = tab == 0 ? R.string.column_rank_time_week : tab == 1 ? R.string.column_rank_time_mounth : R.string.column_rank_time_year;
            }
            ((TextView) dialog.findViewById(R.id.tv_share_grade_label)).setText(gradeLabel);
            ((TextView) dialog.findViewById(R.id.tv_share_rank_label)).setText(rankLabel);
            // The buttons only report to the listener, which decides whether to dismiss the
            // dialog.
            dialog.findViewById(R.id.tv_share_confirm).setOnClickListener(v -> mListener.onShareCallBack());
            dialog.findViewById(R.id.iv_share_close).setOnClickListener(v -> mListener.onColseCallBack());
            return dialog;
        }
    }
}
