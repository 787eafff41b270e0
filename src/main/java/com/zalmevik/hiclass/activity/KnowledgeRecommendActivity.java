/*
 * Shows recommended knowledge for one item in a plain titled list. start() stores type and id both
 * in static fields and in the intent, and onCreate reads the intent first, falling back to the
 * statics. The recommendations are requested once, in onCreate. A successful reply replaces the
 * list and redraws it; a failure is ignored, which leaves a first load empty.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.KnowledgeRecommendAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeRecommendActivity extends BaseCompatActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ID = "id";

    /**
     * Set by start() and also carried in the intent. All instances share them; onCreate prefers
     * the values from the intent.
     */
    private static int sType;
    private static long sId;
    private CommonTitleWhiteView mCtContent;
    private RecyclerView mRvContent;
    private KnowledgeRecommendAdapter mAdapter;
    private ArrayList<CourseDetailModel.Recommend> mList = new ArrayList<>();

    /**
     * Every call overwrites the shared static fields, so the fallback always reflects the most
     * recent start().
     */
    public static void start(Context context, int type, long id) {
        sType = type;
        sId = id;
        Intent intent = new Intent(context, KnowledgeRecommendActivity.class);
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
        mAdapter = new KnowledgeRecommendAdapter(mList);
        mRvContent.setAdapter(mAdapter);
        mCtContent.setTitle(getString(R.string.more_knowlege_recommend));
        int type = getIntent().getIntExtra(EXTRA_TYPE, sType);
        long id = getIntent().getLongExtra(EXTRA_ID, sId);
        RequestUtil.getInstance().getRecommendKnowledge(this, type, id, new RequestUtil.RequestCallback<List<CourseDetailModel.Recommend>>() {
            @Override
            public void success(List<CourseDetailModel.Recommend> recommends) {
                // A null reply is treated as an empty list; the previous items are cleared in both
                // cases before notifying the adapter.
                mList.clear();
                if (recommends != null) {
                    mList.addAll(recommends);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }
}
