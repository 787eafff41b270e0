/*
 * Fills a grid with attachment cells that show an icon or a picture thumbnail, each with a delete
 * button. In MODE_PIC the grid gets one more cell after the attachments, drawn with a fixed
 * picture icon and no delete button. Deleting removes the item from the shared list and refreshes
 * the grid. Tapping a cell hands pictures to the registered click listener, opens videos outside
 * the app, and plays audio through a SuperMediaManager that the adapter holds until closePlayer
 * releases it.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.AttachModel;
import com.zalmevik.hiclass.util.MediaUtil;
import com.zalmevik.hiclass.util.SuperMediaManager;

import java.util.List;

public class AttachGridAdapter extends BaseAdapter {

    private OnClickListener mListener;
    private OnDelListener mDelListener;
    private Context mContext;
    private List<AttachModel.Attachments> mAttachList;
    /**
     * Compared only with MODE_PIC; any other value means the grid has no trailing extra cell.
     */
    private int mSummitMode;
    /**
     * These codes are matched against Attachments.getType() to choose the icon and the tap action.
     */
    private static final int ATTACH_TYPE_VIDEO = 1;
    private static final int ATTACH_TYPE_AUDIO = 2;
    private static final int ATTACH_TYPE_TEXT = 3;
    private static final int ATTACH_TYPE_PIC = 4;
    private static final int MODE_PIC = 5;
    /**
     * Holds the most recently created audio player, or null if no audio cell has been tapped.
     */
    public SuperMediaManager mSuperMediaManager;

    @Override
    public int getCount() {
        // For example, 2 attachments in MODE_PIC give 3 cells, and position 2 is the extra cell.
        if (mSummitMode == MODE_PIC) {
            return mAttachList.size() + 1;
        } else {
            return mAttachList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mAttachList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AttachGridAdapter(Context context, int summitMode, List<AttachModel.Attachments> attachList) {
        mContext = context;
        mSummitMode = summitMode;
        mAttachList = attachList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_annex, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are looked up on every call, not only when a new cell is inflated.
        holder.mAttachDelete = convertView.findViewById(R.id.iv_annex1_delete);
        holder.mAttachPic = convertView.findViewById(R.id.iv_annex1_pic);

        // Positions inside the list are attachments; the one position past the end exists only in
        // MODE_PIC.
        if (position < mAttachList.size()) {
            if (mAttachList.get(position).getType() == ATTACH_TYPE_VIDEO) {
                Glide.with(mContext).load(R.drawable.ic_type_video).into(holder.mAttachPic);
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_AUDIO) {
                Glide.with(mContext).load(R.drawable.ic_type_audio).into(holder.mAttachPic);
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_PIC) {
                String mUrl = mAttachList.get(position).getUrl();
                if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("http://")
                        || mUrl.startsWith("https://"))) {
                    // Glide is called only while the context is an Activity that is not finishing;
                    // otherwise the image view keeps what it showed before.
                    if (mContext instanceof Activity &&
                            (!((Activity) mContext).isFinishing()
                            )) {
                        Glide.with(mContext).load(mAttachList.get(position).getUrl()).into(holder.mAttachPic);
                    }
                } else {
                    if (mContext instanceof Activity &&
                            (!((Activity) mContext).isFinishing()
                            )) {
                        Glide.with(mContext).load("file://" + mAttachList.get(position).getUrl()).into(holder.mAttachPic);
                    }
                }
            }
        } else {
            // The extra cell hides the delete button and shows a fixed icon centred without
            // scaling.
            holder.mAttachDelete.setVisibility(View.GONE);
            holder.mAttachPic.setImageResource(R.drawable.icon_annex_picture);
            holder.mAttachPic.setScaleType(ImageView.ScaleType.CENTER);
            // The empty listener makes the image consume its own taps without doing anything.
            holder.mAttachPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // The delete listener gets the position before the item is removed, so it can still read
        // that item from the list; the grid is refreshed even when the list was already empty.
        holder.mAttachDelete.setOnClickListener(view -> {
            if (mAttachList.size() > 0) {
                if (mDelListener != null) {
                    mDelListener.onDelete(position);
                }
                mAttachList.remove(position);
            }
            notifyDataSetChanged();
        });
        convertView.setOnClickListener(view -> {
            if (mAttachList.get(position).getType() == ATTACH_TYPE_PIC) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_VIDEO) {
                if (mAttachList.get(position).getUrl() != null) {
                    MediaUtil.openMediaResource(mAttachList.get(position).getUrl(), mContext, "video/*");
                }
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_AUDIO) {
                // A new player is created on each audio click after the previous one is released,
                // and the field keeps only the latest one.
                closePlayer();
                mSuperMediaManager = new SuperMediaManager();
                if (mSuperMediaManager != null) {
                    mSuperMediaManager.play(mAttachList.get(position).getUrl());
                }
            }
        });
        return convertView;
    }

    /**
     * Releases the current audio player if one was ever created; the field is not cleared
     * afterwards.
     */
    public void closePlayer() {
        if (mSuperMediaManager != null) {
            mSuperMediaManager.destory();
        }
    }

    public void setItemClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setDelListener(OnDelListener listener) {
        mDelListener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public interface OnDelListener {
        void onDelete(int position);
    }

    static class ViewHolder {
        ImageView mAttachDelete;
        ImageView mAttachPic;
    }
}
