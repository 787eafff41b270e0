/*
 * Shows chat messages in a ListView using the item_chat_message row. getView reuses or inflates a
 * row, lets the static bindMessage fill it by message subclass, then makes the name clickable for
 * messages from others and, in full-screen mode, turns the content text white. bindMessage runs
 * text through getFaceMixed, which swaps [em_N] markers for inline images from assets. Both
 * listeners are optional: without one, the matching view gets no click handler.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldatia.R;
import com.daldatia.bean.MessageBean;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播聊天列表：文字（含 [em_N] 表情）、图片、礼物和提示。点名字选私聊对象，点图片全屏查看。
 */
public class LiveMessagesAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageBean> mList;
    /**
     * Fixed at construction; it only decides whether content text is set to white in getView.
     */
    private boolean isFullScreen;
    private OnChatListImageClickListener mImageClickListener;
    private OnChatUserClickListener mUserClickListener;

    public LiveMessagesAdapter(Context context, List<MessageBean> list, boolean isFullScreen) {
        this.mContext = context;
        this.mList = list;
        this.isFullScreen = isFullScreen;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(List<MessageBean> list) {
        this.mList = list;
    }

    public void setOnChatListImageClickListener(OnChatListImageClickListener listener) {
        this.mImageClickListener = listener;
    }

    public void setOnChatUserClickListener(OnChatUserClickListener listener) {
        this.mUserClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when messages are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false);
        }
        // The method reference is made only when a listener exists; passing null lets bindMessage
        // clear any click handler a reused row still has.
        bindMessage(mContext, convertView, mList.get(position), mImageClickListener == null ? null : mImageClickListener::onChatListImageClick);
        TextView tvName = convertView.findViewById(R.id.tv_msg_name);
        final MessageBean bean = mList.get(position);
        // Set or cleared on every bind, because a reused row may still carry the handler of an
        // earlier message; only messages from others get one.
        tvName.setOnClickListener(bean instanceof MessageBean.MessageItemForOthers && mUserClickListener != null
                ? v -> mUserClickListener.onChatUserClick(bean.getId(), bean.getNickName()) : null);
        // isFullScreen is the same for every row of one adapter, so rows never need the colour set
        // back.
        if (isFullScreen) {
            ((TextView) convertView.findViewById(R.id.tv_msg_content)).setTextColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * 把一条消息填进 item_chat_message 布局，聊天列表（直播和教室）共用。
     */
    static void bindMessage(Context context, View view, MessageBean bean, final OnChatListImageClickListener imageClick) {
        TextView tvName = view.findViewById(R.id.tv_msg_name);
        TextView tvTime = view.findViewById(R.id.tv_msg_time);
        TextView tvContent = view.findViewById(R.id.tv_msg_content);
        ImageView ivImage = view.findViewById(R.id.iv_msg_image);
        // A reused row may have shown another message type, so the visibilities are reset before
        // the type decides what to show.
        ivImage.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvTime.setText(bean.getTime());
        if (bean instanceof MessageBean.MessageItemForSelf) {
            MessageBean.MessageItemForSelf self = (MessageBean.MessageItemForSelf) bean;
            // A private message of one's own shows the recipient through msg_private_to; any other
            // shows the me string.
            tvName.setText(self.isPrivate() ? context.getString(R.string.msg_private_to, self.getToNickName()) : context.getString(R.string.me));
            tvContent.setText(getFaceMixed(context, self.getMsg()));
        } else if (bean instanceof MessageBean.MessageItemForOthers) {
            MessageBean.MessageItemForOthers others = (MessageBean.MessageItemForOthers) bean;
            tvName.setText(others.isPrivate() ? context.getString(R.string.msg_private_from, others.getNickName()) : others.getNickName());
            tvContent.setText(getFaceMixed(context, others.getMsg()));
        } else if (bean instanceof MessageBean.MessageItemForImages) {
            final MessageBean.MessageItemForImages image = (MessageBean.MessageItemForImages) bean;
            tvName.setText(image.getNickName());
            tvContent.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(image.getImagePath()).into(ivImage);
            // With no listener the handler is cleared so the image is not clickable.
            ivImage.setOnClickListener(imageClick == null ? null : v -> imageClick.onChatListImageClick(image.getImagePath()));
        } else if (bean instanceof MessageBean.MessageItemForGifts) {
            MessageBean.MessageItemForGifts gift = (MessageBean.MessageItemForGifts) bean;
            tvName.setText(gift.getNickName());
            tvContent.setText(context.getString(R.string.msg_gift, gift.getNum()));
        } else if (bean instanceof MessageBean.MessageItemForTips) {
            tvName.setVisibility(View.GONE);
            tvContent.setText(((MessageBean.MessageItemForTips) bean).getContent());
        }
    }

    /**
     * "[em_N]"（一位数字）换成 assets 中 face/em_N.png 表情图片。
     */
    public static SpannableStringBuilder getFaceMixed(Context context, String str) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str == null ? "" : str);
        // Exactly one digit is allowed: "[em_3]" matches, "[em_12]" does not and stays as text.
        Matcher matcher = Pattern.compile("(\\[em_)\\d{1}(\\])").matcher(spannable);
        while (matcher.find()) {
            String group = matcher.group();
            // The brackets are cut off to name the asset: "[em_3]" becomes "em_3" and opens
            // face/em_3.png; try-with-resources closes the stream.
            try (InputStream in = context.getAssets().open("face/" + group.substring(1, group.length() - 1) + ".png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Every face is drawn at 50 by 50 pixels whatever the bitmap's size.
                drawable.setBounds(0, 0, 50, 50);
                // The span covers the marker's own characters, so the text keeps its length and
                // the picture shows in place of the marker.
                spannable.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String url);
    }

    public interface OnChatUserClickListener {
        void onChatUserClick(String id, String name);
    }
}
