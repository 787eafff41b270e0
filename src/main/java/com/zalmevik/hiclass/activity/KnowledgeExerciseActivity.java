/*
 * Shows the exercises for one knowledge item in a plain titled list. Callers use start(), which
 * stores type and id both in static fields and in the intent; onCreate reads the intent and uses
 * the statics only as fallbacks. The request runs once, in onCreate. On success the reply replaces
 * the list and the list is redrawn; on failure nothing happens, so a first load stays empty.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.KnowledgeExerciseAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeExerciseActivity extends BaseCompatActivity {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ID = "extra_id";

    /**
     * Set by start() and also carried in the intent. onCreate reads the intent's values, and
     * falls back to these only when the intent has none.
     */
    private static int sType;
    private static long sId;
    private CommonTitleWhiteView mCtContent;
    private RecyclerView mRvContent;
    private KnowledgeExerciseAdapter mAdapter;
    private ArrayList<CourseDetailModel.Exercise> mList = new ArrayList<>();

    /**
     * The static fields are overwritten on every call, so each start() changes the fallback that
     * any later onCreate would use.
     */
    public static void start(Context context, int type, long id) {
        sType = type;
        sId = id;
        Intent intent = new Intent(context, KnowledgeExerciseActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        mCtContent = findViewById(R.id.ct_content);
        mRvContent = findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new KnowledgeExerciseAdapter(mList);
        mRvContent.setAdapter(mAdapter);
        mCtContent.setTitle(getString(R.string.exercise));
        int type = getIntent().getIntExtra(EXTRA_TYPE, sType);
        long id = getIntent().getLongExtra(EXTRA_ID, sId);
        RequestUtil.getInstance().getExerciseKnowledge(this, type, id, new RequestUtil.RequestCallback<List<CourseDetailModel.Exercise>>() {
            @Override
            public void success(List<CourseDetailModel.Exercise> exercises) {
                // A null reply counts as an empty list; the old content is cleared either way
                // before the redraw.
                mList.clear();
                if (exercises != null) {
                    mList.addAll(exercises);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }
}
