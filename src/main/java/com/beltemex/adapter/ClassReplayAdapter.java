/*
 * Shows one class's replay videos in a RecyclerView: position 0 is a header built from a
 * ClassListBean, and positions 1 to n show the n videos of a ClassReplayBean. getItemViewType and
 * onBindViewHolder both key on position 0, so each holder type matches its data, and video rows
 * read index position minus 1. Each video row formats its name, duration and size. A tap on its
 * play icon sends the display name and play path to one OnClassReplayListener. setDatas swaps the
 * whole video set and rebinds everything.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.resources.utils.Tools;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.bean.ClassListBean;
import com.beltemex.bean.ClassReplayBean;

import java.util.List;
import java.util.Locale;

public class ClassReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; only the fact
     * that they differ matters.
     */
    private static final int LIST = 2;
    private static final int HEADER = 1;
    private Context mContext;
    private ClassReplayBean mDatas;
    /**
     * Fixed for the adapter's life; setDatas replaces only mDatas.
     */
    private ClassListBean mHeaderData;
    private OnClassReplayListener mOnClassReplayListener;

    public ClassReplayAdapter(Context context, ClassListBean headerData, ClassReplayBean datas) {
        this.mContext = context;
        this.mHeaderData = headerData;
        this.mDatas = datas;
    }

    public void setDatas(ClassReplayBean datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.class_details_header, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.class_details_item, parent, false);
            holder = new ClassListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            Tools.loadRoundImg(headerHolder.mImg, mHeaderData.getImageurl(), R.mipmap.image_placeholder, 8);
            headerHolder.mTitle.setText(mHeaderData.getPeriodname());
            String account;
            // Same person choice as the class list: nickname for user type 2, teacher name
            // otherwise.
            if (Config.getUsertype(mContext) == 2) {
                account = mHeaderData.getNickname();
            } else {
                account = mHeaderData.getTeachername();
            }
            headerHolder.mTeacher.setText(String.format("%s: %s", mContext.getResources().getString(R.string.class_list_teacher), account));
            headerHolder.mClass.setText(String.format("%s: %s", mContext.getResources().getString(R.string.class_list_course), mHeaderData.getCoursename()));
            headerHolder.mTime.setText(String.format("%s-%s", mHeaderData.getStarttime(), mHeaderData.getEndtime()));
            // The header reuses the class row's views, but the status badge and enter button are
            // hidden here.
            headerHolder.mEnter.setVisibility(View.GONE);
            headerHolder.mState.setVisibility(View.GONE);
        } else {
            ClassListViewHolder listHolder = (ClassListViewHolder) holder;
            // Offset by one because the header takes position 0.
            final ClassReplayBean.VideoBean data = mDatas.getVideo().get(position - 1);
            // Display name: for example, lesson name "Intro" with part 2 gives "Intro_2". The play
            // callback also receives this name.
            final String name = String.format("%s_%s", mDatas.getLessonsname(), data.getPart());
            String duration = data.getDuration();
            // An empty or null duration leaves the time label blank.
            if (!TextUtils.isEmpty(duration)) {
                int hour = 0;
                int minute = 0;
                int second = 0;
                // Parses a duration marked with the characters for hour, minute and second into
                // minutes and seconds, folding hours into minutes. Example: "1时2分3秒" gives hour 1,
                // minute 2 + 60 = 62 and second 3, shown as 62'3''. Without the hour mark the
                // first split has one part, so both values stay 0 and the label reads 0'0''. A
                // part that is not an integer throws NumberFormatException.
                String[] split = duration.split("时");
                if (split.length > 1) {
                    hour = Integer.parseInt(split[0]);
                    String[] split2 = split[1].split("分");
                    if (split2.length > 1) {
                        minute = Integer.parseInt(split2[0]);
                        minute += hour * 60;
                        String[] split3 = split2[1].split("秒");
                        if (split3.length > 0) {
                            second = Integer.parseInt(split3[0]);
                        }
                    }
                }
                duration = minute + "\'" + second + "\'\'";
                listHolder.mTime.setText(String.format("%s: %s", mContext.getString(R.string.class_details_duration), duration));
            } else {
                listHolder.mTime.setText("");
            }
            listHolder.mTitle.setText(name);
            // Size is treated as bytes and shown in megabytes to two decimals; Locale.CHINA keeps
            // '.' as the decimal separator. Example: 5242880 gives "5.00" and the label ends in
            // 5.00M.
            String size = String.format(Locale.CHINA, "%.2f", data.getSize() / 1024.0 / 1024.0);
            listHolder.mSize.setText(String.format("%s: %sM", mContext.getString(R.string.class_details_size), size));
            listHolder.mPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClassReplayListener != null) {
                        mOnClassReplayListener.onClassReplayEnter(name, data.getHttps_playpath());
                    }
                }
            });
            // position equals the list size only for the last video row, which gets the styled
            // background. Every other row is reset to white, since a recycled holder may still
            // carry the last row's background.
            if (position == mDatas.getVideo().size()) {
                listHolder.mBg.setBackgroundResource(R.drawable.list_item_tv_bg);
            } else {
                listHolder.mBg.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1 so the header shows even when there are no videos; a null video list
        // counts as empty.
        List<ClassReplayBean.VideoBean> video = mDatas.getVideo();
        if (video != null && video.size() != 0) {
            return video.size() + 1;
        } else {
            return 1;
        }
    }

    class ClassListViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mBg;
        private ImageView mPlay;
        private TextView mTitle;
        private TextView mTime;
        private TextView mSize;

        ClassListViewHolder(@NonNull View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.ys_details_replay_bg);
            mPlay = itemView.findViewById(R.id.ys_repaly_play);
            mTitle = itemView.findViewById(R.id.ys_repaly_title);
            mTime = itemView.findViewById(R.id.ys_repaly_time);
            mSize = itemView.findViewById(R.id.ys_repaly_size);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTitle;
        private TextView mTeacher;
        private TextView mClass;
        private TextView mEnter;
        private TextView mTime;
        private TextView mState;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.class_item_img);
            mTitle = itemView.findViewById(R.id.class_item_title);
            mTeacher = itemView.findViewById(R.id.class_item_teacher);
            mClass = itemView.findViewById(R.id.class_item_class);
            mEnter = itemView.findViewById(R.id.class_item_enter);
            mTime = itemView.findViewById(R.id.class_item_time);
            mState = itemView.findViewById(R.id.class_item_state);
        }
    }

    public interface OnClassReplayListener {
        void onClassReplayEnter(String name, String path);
    }

    public void setOnClassReplayListener(OnClassReplayListener listener) {
        this.mOnClassReplayListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : LIST;
    }
}
