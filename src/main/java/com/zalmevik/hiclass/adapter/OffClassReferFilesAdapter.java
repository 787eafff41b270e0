/*
 * Shows reference materials as rows with a name and a cover icon. KnowledgeUtil chooses the icon
 * from each material's type and document type. Row taps are reported, with their position, to an
 * optional RecyclerViewItemClickListener. The listener field is read when the tap happens, so the
 * listener may be set after rows are bound.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.RecyclerViewItemClickListener;
import com.zalmevik.hiclass.model.OffClassDetailModel;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.List;

public class OffClassReferFilesAdapter extends RecyclerView.Adapter<OffClassReferFilesAdapter.MyViewHolder> {
    private Context mContext;
    private List<OffClassDetailModel.ReferenceMaterial> mList;
    private RecyclerViewItemClickListener mListener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvReferCover;
        private TextView mTvReferName;

        /**
         * The constructor is private, so only the enclosing adapter creates holders.
         */
        private MyViewHolder(View v) {
            super(v);
            mIvReferCover = v.findViewById(R.id.iv_refer_pic);
            mTvReferName = v.findViewById(R.id.tv_refer_name);
        }
    }

    public OffClassReferFilesAdapter(Context context, List<OffClassDetailModel.ReferenceMaterial> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(RecyclerViewItemClickListener listener) {
        mListener = listener;

    }

    @Override
    public OffClassReferFilesAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_offclass_refer_files, viewGroup, false);
        return new OffClassReferFilesAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int type = mList.get(position).getType();
        String docType = mList.get(position).getDocType();
        holder.mTvReferName.setText(mList.get(position).getName());
        // The icon is a drawable chosen from type and docType, not an image loaded from the
        // material itself.
        holder.mIvReferCover.setImageDrawable(KnowledgeUtil.getResourceDrawable(mContext, type, docType));

        // Each bind replaces the row's click listener, so a recycled row reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
