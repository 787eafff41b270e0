/*
 * Lists pending tasks, each showing a label for its task type and the task's name. Tapping a task
 * sets its status to 1 and hands it to PageNavigationUtil, which opens the matching screen. The
 * list can be swapped with setData.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.zalmevik.hiclass.util.PageNavigationUtil;

import java.util.List;

public class RemainTodoAdapter extends RecyclerView.Adapter<RemainTodoAdapter.ViewHolder> {

    private List<TaskCenterResult.Task> childList;
    private Context mContext;
    private int mPosition;

    public RemainTodoAdapter(Context context, List<TaskCenterResult.Task> list) {
        mContext = context;
        childList = list;
    }
    public RemainTodoAdapter(Context context, List<TaskCenterResult.Task> list,int position) {
        mContext = context;
        childList = list;
        mPosition=position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_remain_todo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskCenterResult.Task mTask = childList.get(position);
        // Types 1 to 4 map to labels. Any other type clears the label in this bind.
        if (mTask.getTaskType()==1){
            holder.tv_movieTypes.setText(mContext.getString(R.string.to_dolist_EXAM_DETAIL));
        }else if (mTask.getTaskType()==2){
            holder.tv_movieTypes.setText(mContext.getString(R.string.to_dolist_TRAINING));
        }else if (mTask.getTaskType()==3){
            holder.tv_movieTypes.setText(mContext.getString(R.string.to_dolist_ESTIMATE));
        }else if (mTask.getTaskType()==4){
            holder.tv_movieTypes.setText(mContext.getString(R.string.to_dolist_SIGN_UP));
        }else {
            holder.tv_movieTypes.setText("");
        }


        holder.tv_movieTypesTitle.setText(mTask.getTaskName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the Task object held in childList itself, before navigation, so the list
                // keeps the new status afterwards.
                mTask.setTaskStatus(1);
                PageNavigationUtil.jumpToFromTask(mContext,mTask);
            }
        });
        // Returning false leaves the long press unconsumed, so it is not treated as handled here.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_movieTypes, tv_movieTypesTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_movieTypes = itemView.findViewById(R.id.movieTypes);
            tv_movieTypesTitle = itemView.findViewById(R.id.movieTypesTitle);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of failing.
        return childList == null ? 0 : childList.size();
    }

    /**
     * Does not notify the RecyclerView; the caller has to call a notify method for the new list to
     * appear.
     */
    public void setData(List<TaskCenterResult.Task> list) {
        childList = list;
    }

}
