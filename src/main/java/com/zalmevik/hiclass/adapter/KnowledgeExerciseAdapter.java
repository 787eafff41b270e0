/*
 * Lists course exercises in a RecyclerView, each row showing the exercise name and a participant
 * count line. The context comes from the parent in onCreateViewHolder, which RecyclerView runs
 * before any bind, and bind reads it for strings and for navigation. A row tap passes the exercise
 * id to KnowledgeUtil.jumpToTypeParent.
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
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.ArrayList;

public class KnowledgeExerciseAdapter extends RecyclerView.Adapter<KnowledgeExerciseAdapter.ExerciseVh> {

    private ArrayList<CourseDetailModel.Exercise> mList;
    /**
     * Null until the first view holder is created; binding and the string helpers depend on it
     * being set there.
     */
    private Context mContext;

    public KnowledgeExerciseAdapter(ArrayList<CourseDetailModel.Exercise> exerciseList) {
        mList = exerciseList;
    }

    @NonNull
    @Override
    public KnowledgeExerciseAdapter.ExerciseVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept and reused for all later rows.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new ExerciseVh(LayoutInflater.from(mContext).inflate(R.layout.item_contribute, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KnowledgeExerciseAdapter.ExerciseVh holder, int position) {
        CourseDetailModel.Exercise exercise = mList.get(position);
        holder.tvExam.setText(getExerciseTitle(exercise));
        holder.tvExamInfo.setText(getExerciseInfo(exercise));
        // 4 is the exercise type
        holder.itemView.setOnClickListener(v -> KnowledgeUtil.jumpToTypeParent(mContext, 4,
                exercise.getExerciseId()));
    }

    private String getExerciseTitle(CourseDetailModel.Exercise exercise) {
        // A null exercise yields an empty title instead of throwing.
        return exercise != null ? exercise.getExerciseName() : "";
    }

    private String getExerciseInfo(CourseDetailModel.Exercise exercise) {
        // A null exercise counts as 0 participants, so the line still renders through the
        // s_participate format.
        int participate = exercise != null ? exercise.getParticipantNum() : 0;
        return mContext.getResources().getString(R.string.s_participate, participate);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the name and info text views found once per inflated row.
     */
    public class ExerciseVh extends RecyclerView.ViewHolder {
        private TextView tvExam;
        private TextView tvExamInfo;

        public ExerciseVh(@NonNull View itemView) {
            super(itemView);
            tvExam = itemView.findViewById(R.id.tv_exam);
            tvExamInfo = itemView.findViewById(R.id.tv_exam_info);
        }
    }
}
