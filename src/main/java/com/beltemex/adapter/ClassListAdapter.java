/*
 * Shows a list of scheduled classes in a RecyclerView, one row per ClassListBean, and reports taps
 * to a single OnClassListListener. The adapter keeps its own copy of the rows, and setDatas
 * replaces them all at once. For each row, onBindViewHolder picks the person shown and a status
 * code by user type. That code then sets the state badge, the enter button's label and visibility,
 * and which listener method the button calls. Taps on the row itself always go to onClassDetails.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.resources.utils.Tools;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.bean.ClassListBean;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * This list belongs to the adapter; the constructor and setDatas refill it with addAll, so
     * later changes to the caller's list are not seen until setDatas is called again. A null list
     * throws from addAll.
     */
    private List<ClassListBean> mDatas = new ArrayList<>();
    /**
     * May stay null; every click handler checks it first and does nothing when it is null.
     */
    private OnClassListListener mOnClassListListener;

    public ClassListAdapter(Context context, List<ClassListBean> lists) {
        this.mContext = context;
        this.mDatas.clear();
        this.mDatas.addAll(lists);
    }

    public void setDatas(List<ClassListBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        // Full refresh: every row is rebound, with no item-level change events.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.class_list_item, parent, false);
        return new ClassListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ClassListViewHolder classListViewHolder = (ClassListViewHolder) holder;
        final ClassListBean data = mDatas.get(position);
        Tools.loadRoundImg(classListViewHolder.mImg, data.getImageurl(), R.mipmap.image_placeholder, 8);
        classListViewHolder.mTitle.setText(data.getPeriodname());
        String account;
        int status;//状态
        // For user type 2 the row shows the nickname and derives status from classstatus; any
        // other user type shows the teacher name and takes buttonstatus as it is.
        if (Config.getUsertype(mContext) == 2) {
            account = data.getNickname();
            // map the class status onto the button status used below
            int classstatus = data.getClassstatus();
            // Example: classstatus 0 gives status 2 (finished, replay), 2 gives 0 (not started),
            // and any other value, such as 1 or 5, gives 1 (in class); so this branch never yields
            // 3 or a value that hides the button.
            if (classstatus == 0) {
                status = 2;
            } else if (classstatus == 2) {
                status = 0;
            } else {
                status = 1;
            }
        } else {
            account = data.getTeachername();
            status = data.getButtonstatus();
        }
        classListViewHolder.mTeacher.setText(String.format("%s: %s", mContext.getResources().getString(R.string.class_list_teacher), account));
        classListViewHolder.mClass.setText(String.format("%s: %s", mContext.getResources().getString(R.string.class_list_course), data.getCoursename()));
        classListViewHolder.mTime.setText(String.format("%s-%s", data.getStarttime(), data.getEndtime()));
        // Status 0 and 1 show the enter label, 2 and 3 share the finished badge with the replay
        // label, and any other value shows the finished badge with the button hidden.
        switch (status) {
            case 0:
                classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_not_start);
                classListViewHolder.mState.setText(mContext.getResources().getString(R.string.class_not_start));
                classListViewHolder.mEnter.setVisibility(View.VISIBLE);
                classListViewHolder.mEnter.setText(mContext.getResources().getString(R.string.class_enter));
                break;
            case 1:
                classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_classing);
                classListViewHolder.mState.setText(mContext.getResources().getString(R.string.class_classing));
                classListViewHolder.mEnter.setVisibility(View.VISIBLE);
                classListViewHolder.mEnter.setText(mContext.getResources().getString(R.string.class_enter));
                break;
            case 2:
            case 3:
                classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_finished);
                classListViewHolder.mState.setText(mContext.getResources().getString(R.string.class_finished));
                classListViewHolder.mEnter.setVisibility(View.VISIBLE);
                classListViewHolder.mEnter.setText(mContext.getResources().getString(R.string.replay));
                break;
            default:
                classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_finished);
                classListViewHolder.mState.setText(mContext.getResources().getString(R.string.class_finished));
                classListViewHolder.mEnter.setVisibility(View.GONE);
                break;
        }
        // A fresh listener is set on each bind so a recycled holder reports the row it now shows;
        // position is the one captured at bind time.
        classListViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClassListListener != null) {
                    mOnClassListListener.onClassDetails(position);
                }
            }
        });
        // Copied into a final local so the anonymous listener below can read it.
        final int finalStatus = status;
        classListViewHolder.mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClassListListener != null) {
                    // Replay rows open the details instead of joining; onJoinRoom also receives
                    // the tapped button view and the row's bean.
                    if (finalStatus == 2 || finalStatus == 3) {//回放
                        mOnClassListListener.onClassDetails(position);
                    } else {
                        mOnClassListListener.onJoinRoom(classListViewHolder.mEnter, position, data);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view of class_list_item once, so binding does no findViewById calls.
     */
    class ClassListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRootView;
        private ImageView mImg;
        private TextView mTitle;
        private TextView mTeacher;
        private TextView mClass;
        private TextView mEnter;
        private TextView mTime;
        private TextView mState;

        ClassListViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.class_item_root);
            mImg = itemView.findViewById(R.id.class_item_img);
            mTitle = itemView.findViewById(R.id.class_item_title);
            mTeacher = itemView.findViewById(R.id.class_item_teacher);
            mClass = itemView.findViewById(R.id.class_item_class);
            mEnter = itemView.findViewById(R.id.class_item_enter);
            mTime = itemView.findViewById(R.id.class_item_time);
            mState = itemView.findViewById(R.id.class_item_state);
        }
    }

    /**
     * Callback for row taps: onJoinRoom for the enter button on rows whose status is not 2 or 3,
     * onClassDetails for the row itself and for the replay button.
     */
    public interface OnClassListListener {
        void onJoinRoom(TextView textView, int position, ClassListBean data);

        void onClassDetails(int position);
    }

    public void setOnClassListListener(OnClassListListener listener) {
        this.mOnClassListListener = listener;
    }
}
