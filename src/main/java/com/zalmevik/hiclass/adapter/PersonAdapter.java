/*
 * Lists auditors to pick from, with a check icon showing which ones are chosen. There is always
 * one extra row. With an empty list that row is a no-data placeholder; otherwise it is a footer
 * margin after the last auditor. Tapping an auditor sets an OK result on the hosting Activity with
 * the auditor and the node id, then presses back to return to the caller.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.AuditResult;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonVH> {

    private List<AuditResult.Auditor> mList;

    /**
     * Extra keys that the receiving screen reads from the result Intent: the picked auditor and
     * the node id.
     */
    public static final String AUDITOR = "auditor";
    public static final String NODE_ID = "node_id";

    /**
     * Taken from the first parent seen in onCreateViewHolder. It must be an Activity, because the
     * click handler casts it to one.
     */
    private Context mContext;

    /**
     * Passed back unchanged in the result, so the caller can tell which node the pick was for.
     */
    private long mNodeId;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MARGIN = 2;

    public PersonAdapter(List<AuditResult.Auditor> list, long nodeId) {
        mList = list;
        mNodeId = nodeId;
    }

    @Override
    public PersonVH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null){
            mContext = parent.getContext();
        }

        int viewLayout;
        // The default branch covers TYPE_MARGIN, the footer row after the items.
        switch (viewType){
            case TYPE_ITEM:
                viewLayout = R.layout.item_person;
                break;
            case TYPE_NONE:
                viewLayout = R.layout.item_no_data;
                break;
            default:
                viewLayout = R.layout.item_footer_margin;
                break;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewLayout, parent, false);
        return new PersonVH(view);

    }

    @Override
    public void onBindViewHolder(PersonVH holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType){
            case TYPE_ITEM:
                AuditResult.Auditor auditor = mList.get(position);
                holder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(
                        auditor.isChosen() ?
                                R.drawable.ic_checked_blue
                                : R.drawable.ic_unchecked_grey
                ));
                holder.tvName.setText(auditor.getName());
                // An empty or null email clears the field; without this a recycled row would keep
                // an old email.
                if (TextUtils.isEmpty(auditor.getEmail())){
                    holder.tvEmail.setText("");
                }else {
                    holder.tvEmail.setText(mContext.getString(
                            R.string.bracket_s, auditor.getEmail()));
                }

                holder.tvPosition.setText(auditor.getDepartment());

                // setResult runs before onBackPressed so the result is in place before the
                // Activity goes back.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra(AUDITOR, auditor);
                    intent.putExtra(NODE_ID, mNodeId);

                    ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity)mContext).onBackPressed();
                });
                break;
            case TYPE_NONE:
                Glide.with(holder.ivNone)
                        .load(R.drawable.ic_no_comment)
                        .into(holder.ivNone);
                holder.tvNone.setText(R.string.intro_no_data);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Always one more than the list. With 0 auditors there is a single row, the placeholder.
        // With 3 auditors, positions 0 to 2 are auditors and position 3 is the margin.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so position 0 of an empty list is the placeholder, not the
        // margin.
        if(mList.isEmpty()){
            return TYPE_NONE;
        }else if (position >= mList.size()){
            return TYPE_MARGIN;
        }
        return TYPE_ITEM;
    }

    /**
     * One holder class serves all three layouts. Views absent from the inflated layout are left
     * null by findViewById, and each bind branch touches only its own layout's views.
     */
    class PersonVH extends RecyclerView.ViewHolder{

        private ImageView ivNone;
        private TextView tvNone;

        private ImageView ivCheck;
        private TextView tvName;
        private TextView tvEmail;
        private TextView tvPosition;

        PersonVH(View view){
            super(view);

            ivNone = view.findViewById(R.id.iv_none);
            tvNone = view.findViewById(R.id.tv_none);

            ivCheck = view.findViewById(R.id.iv_check);
            tvName = view.findViewById(R.id.tv_name);
            tvEmail = view.findViewById(R.id.tv_email);
            tvPosition = view.findViewById(R.id.tv_position);
        }
    }
}
