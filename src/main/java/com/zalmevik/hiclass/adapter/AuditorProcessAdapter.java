/*
 * Draws the nodes of an audit process as a vertical timeline, with one row per node followed by a
 * footer margin, or a single no-data row when the list is empty. Each node shows its chosen
 * auditor or a hint to pick one. When a node has exactly one candidate, binding writes that
 * candidate into the node itself. The mViewProgress flag, fixed at construction, picks between two
 * modes. In read-only progress mode, rings and status text show how far approval has got. In edit
 * mode, tapping the person area opens ChoosePersonActivity with the node's candidates.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ChoosePersonActivity;
import com.zalmevik.hiclass.constant.AdapterConstant;
import com.zalmevik.hiclass.constant.AuditConstant;
import com.zalmevik.hiclass.model.AuditResult;

import java.util.List;

public class AuditorProcessAdapter extends RecyclerView.Adapter<AuditorProcessAdapter.NodeVH> {

    private Context mContext;
    private List<AuditResult.Node> mList;
    /**
     * True gives the read-only progress view; false lets the user pick auditors and hides the
     * status text.
     */
    private boolean mViewProgress;
    private int mGreen, mRed, mGrey;

    public AuditorProcessAdapter(List<AuditResult.Node> list, boolean viewProgress) {
        mList = list;
        mViewProgress = viewProgress;
    }

    @NonNull
    @Override
    public NodeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and colours are stored on the first call only and reused for every later
        // row.
        if (mContext == null) {
            mContext = parent.getContext();
            mGreen = mContext.getResources().getColor(R.color.color_14BE6E);
            mRed = mContext.getResources().getColor(R.color.color_FF4B4B);
            mGrey = mContext.getResources().getColor(R.color.color_858585);
        }
        int layoutRes;
        switch (viewType) {
            case AdapterConstant.TYPE_ITEM:
                layoutRes = R.layout.item_auth_stream;
                break;
            case AdapterConstant.TYPE_NO_DATA:
                layoutRes = R.layout.item_no_data;
                break;
            default:
                layoutRes = R.layout.item_footer_margin;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new NodeVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NodeVH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == AdapterConstant.TYPE_ITEM) {
            AuditResult.Node node = mList.get(position);
            // The first node has no line above it, so the timeline starts at its ring.
            holder.vLineUp.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.tvNode.setText(node.getName());
            // With exactly one candidate, that person becomes the node's auditor inside the model
            // object, so the choice stays in mList for whoever reads the list later.
            if (node.getAuditTemplateNodeAuditors().size() == 1) {
                node.setAuditProcessNodeAuditor(node.getAuditTemplateNodeAuditors().get(0));
            }
            if (node.getAuditProcessNodeAuditor() != null) {
                holder.tvName.setText(node.getAuditProcessNodeAuditor().getName());
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvHint.setVisibility(View.GONE);
                holder.vPersonBg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border_corner2));
            } else {
                holder.tvName.setVisibility(View.GONE);
                holder.tvHint.setVisibility(View.VISIBLE);
                // A missing auditor shows one of two hints: with several candidates the user is
                // asked to choose one, and with none to choose from the organisation.
                holder.tvHint.setText(node.getAuditTemplateNodeAuditors().size() > 1 ? R.string.choose_auditor : R.string.choose_auditor_from_org);
                holder.vPersonBg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_solid_border_corner2));
            }
            if (mViewProgress) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                switch (node.getStatus()) {
                    case AuditConstant.STATUS_READY:
                        // A ready node counts as the current step when it is first or when the
                        // node before it has passed; for example, with statuses [PASSED, READY,
                        // READY] the second node is orange with "to approve" and the third is grey
                        // with no text.
                        if (position - 1 >=0 && mList.get(position - 1).getStatus() != AuditConstant.STATUS_PASSED) {
                            holder.ivRing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ring_grey_white));
                            holder.tvStatus.setVisibility(View.GONE);
                        } else {
                            holder.ivRing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ring_orange_white));
                            holder.tvStatus.setText(R.string.to_approve);
                            holder.tvStatus.setTextColor(mGrey);
                        }
                        break;
                    case AuditConstant.STATUS_PASSED:
                        holder.ivRing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ring_blue_white));
                        holder.tvStatus.setText(R.string.passed);
                        holder.tvStatus.setTextColor(mGreen);
                        break;
                    case AuditConstant.STATUS_REJECTED:
                        holder.ivRing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ring_red_white));
                        holder.tvStatus.setText(R.string.rejected);
                        holder.tvStatus.setTextColor(mRed);
                        break;
                    default:
                        holder.ivRing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ring_grey_white));
                        holder.tvStatus.setVisibility(View.GONE);
                        break;
                }
                // The click listener is cleared so that in progress mode taps on the person area
                // do nothing.
                holder.vPersonBg.setOnClickListener(null);
            } else {
                holder.vPersonBg.setOnClickListener(view -> {
                    // The cast requires the adapter to be shown inside an Activity; the call
                    // passes the current choice, all candidates and the node id.
                    ChoosePersonActivity.start((Activity) mContext, node.getAuditProcessNodeAuditor(), node.getAuditTemplateNodeAuditors(), node.getId());
                });
                holder.tvStatus.setVisibility(View.GONE);
            }
        } else if (viewType == AdapterConstant.TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_comment).into(holder.ivNone);
            holder.tvNone.setText(R.string.intro_no_data);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row: the footer margin after the nodes, or the only row when the list is
        // empty.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives a count of 1, and that row becomes the no-data placeholder.
        if (mList.isEmpty()) {
            return AdapterConstant.TYPE_NO_DATA;
        }
        // The last position is the footer: with 2 nodes, positions 0 and 1 are nodes and position
        // 2 is the margin.
        return (position < getItemCount() - 1) ? AdapterConstant.TYPE_ITEM : AdapterConstant.TYPE_MARGIN;
    }

    /**
     * Looks up every view whatever layout was inflated; ids the layout lacks give null, and bind
     * only uses the views that belong to the row's type.
     */
    class NodeVH extends RecyclerView.ViewHolder {
        private ImageView ivNone, ivRing;
        private TextView tvNode, tvName, tvNone, tvHint, tvStatus;
        private View vLineUp, vLineDown, vPersonBg;

        NodeVH(@NonNull View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            ivRing = itemView.findViewById(R.id.iv_ring);
            vLineUp = itemView.findViewById(R.id.v_line_up);
            vLineDown = itemView.findViewById(R.id.v_line_down);
            tvNode = itemView.findViewById(R.id.tv_node);
            vPersonBg = itemView.findViewById(R.id.v_person_bg);
            tvHint = itemView.findViewById(R.id.tv_hint);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
