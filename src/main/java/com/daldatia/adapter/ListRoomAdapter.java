/*
 * Displays room notices with a type icon, a time and the text, plus an optional translation panel.
 * The panel shows only when a notice's display flag is set and its translated text is non-empty.
 * Tapping translate either reshows a cached translation or sends a new request, keyed by an id
 * that the pending map links back to its notice. onResult stores the text on that notice and
 * redraws its current row. Closing the panel clears the flag, so later binds keep it hidden.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.interfaces.TranslateCallback;
import com.daldatia.utils.Translate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows room notices and translates one on demand. Translate reports back through onResult using
 * the request id passed with the request.
 */
public class ListRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TranslateCallback {
    private Context mContext;
    /**
     * Holds its own copy of the items: the constructor and setList copy the caller's entries in,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<ListRoomItemBean> mList = new ArrayList();
    private Translate mTranslate = new Translate();
    /**
     * Request id to notice. An entry is removed when its result arrives, so each id is applied at
     * most once.
     */
    private Map<Integer, ListRoomItemBean.NoticeItemBean> mPendingTranslations = new HashMap<>();
    /**
     * Increments once per request, so ids run 0, 1, 2 and so on for the life of the adapter.
     */
    private int mNextRequestId = 0;

    public ListRoomAdapter(Context context, List<ListRoomItemBean> list) {
        // The callback is registered before any request can be made, so every onResult reaches
        // this adapter.
        mTranslate.setCallback(this);
        mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setList(List<ListRoomItemBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_classroom_notice, viewGroup, false);
        return new NoticeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
        // Every item must be a NoticeItemBean, or this cast throws.
        final ListRoomItemBean.NoticeItemBean itemBean = (ListRoomItemBean.NoticeItemBean) mList.get(position);

        // Types other than the two listed leave the icon unchanged, which on a recycled holder is
        // the previous row's icon.
        if ("LiveNoticeBoard".equals(itemBean.getType())) {
            holder.mIvnotion.setImageResource(R.mipmap.icon_notion);
        } else if ("LiveNoticeInform".equals(itemBean.getType())) {
            holder.mIvnotion.setImageResource(R.mipmap.icon_notice_live);
        }
        holder.mNoticeTime.setText(itemBean.getTime());
        holder.mTvContent.setText(itemBean.getContent());
        if (itemBean.isDisplay()) {
            if (!TextUtils.isEmpty(itemBean.getTranslateContent())) {
                holder.mLltrans.setVisibility(View.VISIBLE);
                holder.mTvTransContent.setVisibility(View.VISIBLE);
                holder.mTvTransContent.setText(itemBean.getTranslateContent());
            } else {
                holder.mLltrans.setVisibility(View.GONE);
                holder.mTvTransContent.setVisibility(View.GONE);
            }
        } else {
            holder.mLltrans.setVisibility(View.GONE);
            holder.mTvTransContent.setVisibility(View.GONE);
        }

        // The position is the one captured at bind time; the translate request carries an id that
        // maps back to the notice itself.
        holder.mIvTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A notice that already has a translation is only shown again, with no new
                // request.
                if (!TextUtils.isEmpty(itemBean.getTranslateContent())) {
                    itemBean.setDisplay(true);
                    notifyItemChanged(position);
                } else {
                    // strip emoji tags like [em_1] before translating
                    int requestId = mNextRequestId++;
                    mPendingTranslations.put(requestId, itemBean);
                    // For example, "Hello[em_3]" is sent as "Hello". The pattern allows a single
                    // digit after "em_".
                    mTranslate.translate(requestId, itemBean.getContent().replaceAll("(\\[em_)\\d{1}(\\])", ""));
                }
            }
        });

        holder.mIvCloseTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared on the shared bean, so any later bind of this notice also
                // hides the panel.
                itemBean.setDisplay(false);
                holder.mLltrans.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onResult(int position, String resultText) {
        // The result is applied to the notice that made the request. Notices no longer in the
        // current list are ignored.
        ListRoomItemBean.NoticeItemBean itemBean = mPendingTranslations.remove(position);
        // indexOf finds the notice's current row, which may differ from its row when the request
        // was made. For example, a notice now at index 2 is redrawn at 2.
        int index = itemBean == null ? -1 : mList.indexOf(itemBean);
        if (index >= 0) {
            itemBean.setTranslateContent(resultText);
            itemBean.setDisplay(true);
            notifyItemChanged(index);
        }

    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvTrans;
        public TextView mTvContent;
        public TextView mNoticeTime;
        public LinearLayout mLlNotion;
        private ImageView mIvCloseTrans;
        private LinearLayout mLltrans;

        private ImageView mIvnotion;
        private TextView mTvTransContent;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            mLltrans = itemView.findViewById(R.id.ys_class_notion_trans);
            mIvTrans = itemView.findViewById(R.id.notice_translate);
            mTvContent = itemView.findViewById(R.id.notice_content);
            mLlNotion = itemView.findViewById(R.id.ys_class_notion);
            mTvTransContent = itemView.findViewById(R.id.ys_tv_class_translater_content);
            mIvCloseTrans = itemView.findViewById(R.id.ys_tv_class_translater_close);
            mIvnotion = itemView.findViewById(R.id.notice_icon);
            mNoticeTime = itemView.findViewById(R.id.tv_notice_time);

        }
    }


}
