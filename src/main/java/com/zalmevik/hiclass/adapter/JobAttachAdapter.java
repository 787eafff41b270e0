/*
 * Shows each job attachment as a thumbnail or type icon in a ListView and opens it on tap. Video
 * and audio rows get fixed icons, picture rows load their URL, and any other type clears the
 * image. A tap first stops any audio this adapter started, then hands pictures to the registered
 * listener by position, opens videos through an external media handler, or plays audio with a new
 * media manager kept in a field so closePlayer can stop it.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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

public class JobAttachAdapter extends BaseAdapter {

    private static final int ATTACH_TYPE_VIDEO = 1;
    private static final int ATTACH_TYPE_AUDIO = 2;
    private static final int ATTACH_TYPE_TEXT = 3;
    private static final int ATTACH_TYPE_PIC = 4;
    private Context mContext;
    private List<AttachModel.Attachments> mAttachList;
    /**
     * Set only when an audio row is tapped, and replaced on each such tap after closePlayer has
     * stopped the previous one.
     */
    private SuperMediaManager mSuperMediaManager;
    /**
     * Receives only picture taps, as a position in the attachment list.
     */
    private OnClickListener mListener;

    public JobAttachAdapter(Context context, List<AttachModel.Attachments> list) {
        mContext = context;
        mAttachList = list;
    }

    @Override
    public int getCount() {
        return mAttachList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAttachList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderView;
        Log.d("JobAttachAdapter", "getView: " + mAttachList.get(position).getUrl());
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job_attach, null);
            holderView = new ViewHolder();
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        // The image view is looked up on every call rather than once per new row, so the holder
        // always points at this row's view.
        holderView.mAttachPic = convertView.findViewById(R.id.iv_attach_pic);
        if (mAttachList.get(position).getType() == ATTACH_TYPE_VIDEO) {
            showIcon(holderView.mAttachPic, R.drawable.ic_type_video);
        } else if (mAttachList.get(position).getType() == ATTACH_TYPE_AUDIO) {
            showIcon(holderView.mAttachPic, R.drawable.ic_type_audio);
        } else if (mAttachList.get(position).getType() == ATTACH_TYPE_PIC &&
                mAttachList.get(position).getUrl() != null) {
            if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
                Glide.with(mContext).load(mAttachList.get(position).getUrl())
                    .into(holderView.mAttachPic);
            }
        } else {
            showIcon(holderView.mAttachPic, null);
        }
        // The listener is set again on each getView, so a recycled row acts on the position it was
        // most recently bound to.
        convertView.setOnClickListener(v -> {
            // Stopping first means a tap on any row ends audio started by an earlier tap, so at
            // most one manager from this adapter plays.
            closePlayer();
            if (mAttachList.get(position).getType() == ATTACH_TYPE_PIC) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_VIDEO) {
                if (mAttachList.get(position).getUrl() != null) {
                    MediaUtil.openMediaResource(mAttachList.get(position).getUrl(),
                            mContext, "video/*");
                }
            } else if (mAttachList.get(position).getType() == ATTACH_TYPE_AUDIO) {
                 mSuperMediaManager = new SuperMediaManager();
                 if (mSuperMediaManager != null) {
                    mSuperMediaManager.play(mAttachList.get(position).getUrl());
                 }
            }
        });
        return convertView;
    }

    /**
     * Shows a drawable, or nothing when resId is null, replacing any earlier load on the view.
     */
    private void showIcon(ImageView view, Integer resId) {
        // Glide is used only while the hosting Activity is not finishing; otherwise the image is
        // set directly so the view is still updated.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(resId).into(view);
        } else if (resId != null) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * Also callable by the owner to stop playback; it does nothing until an audio row has been
     * tapped.
     */
    public void closePlayer() {
        if (mSuperMediaManager != null) {
            mSuperMediaManager.destory();
        }
    }

    public void setItemClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    static class ViewHolder {
        ImageView mAttachPic;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
