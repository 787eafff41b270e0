/*
 * Shows one contributor's profile header and the course knowledge list fetched for that
 * contributor. start stores the contributor in the static sContributor before launching the
 * activity, and onCreate reads it back, so start must be called first. The static field outlives
 * the activity and is overwritten by the next start call. The header image is loaded with Glide
 * using a rounded-corner transform, and the count in mTvTotal is updated after each successful
 * load.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CourseListAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.CourseListResult;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.ArrayList;
import java.util.List;

public class ContributorKnowledgeActivity extends BaseCompatActivity {

    /**
     * Passed from start to onCreate through a static field rather than Intent extras, so it is
     * null if the activity is launched without start.
     */
    private static CourseDetailModel.Customer sContributor;
    private ImageView mIvBack;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvInfo;
    private TextView mTvTotal;
    private RecyclerView mRvContent;
    private CourseListAdapter mAdapter;
    /**
     * Same list instance the adapter reads; each load clears and refills it in place.
     */
    private ArrayList<CourseListResult.CourseKLD> mList = new ArrayList<>();

    public static void start(Context context, CourseDetailModel.Customer contributor) {
        sContributor = contributor;
        context.startActivity(new Intent(context, ContributorKnowledgeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributor_knowledge);

        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvInfo = findViewById(R.id.tv_info);
        mIvBack = findViewById(R.id.iv_back);
        mTvTotal = findViewById(R.id.tv_total);
        mRvContent = findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CourseListAdapter(mList);
        mRvContent.setAdapter(mAdapter);

        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // Stays -1 when no contributor was given, and that value is still passed to the request
        // below.
        long customerId = -1;
        if (sContributor != null) {
            customerId = sContributor.getCustomerId();

            FilletTransformation transformation = new FilletTransformation(4);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.shape_placeholder_bg)
                    .error(ImageUtil.getNameDefaultHead(sContributor.getName()))
                    .skipMemoryCache(true)
                    .transform(transformation);
            Glide.with(this).load(sContributor.getPicUrl()).apply(requestOptions).into(mIvHead);
            mTvName.setText(sContributor.getName());
            mTvInfo.setText(sContributor.getPositions());
        } else {
            onBackPressed();
        }

        RequestUtil.getInstance().getCourseKldList(this, customerId, -1L, -1L,
                new RequestUtil.RequestCallback<List<CourseListResult.CourseKLD>>() {
                    @Override
                    public void success(List<CourseListResult.CourseKLD> data) {
                        mList.clear();
                        // A null result is treated as empty, which leaves the list cleared and the
                        // total at 0.
                        if (data != null) {
                            mList.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();

                        // The total is the size of the list after refilling. For example, 12
                        // loaded items gives notes_number formatted with 12.
                        mTvTotal.setText(getResources().getString(R.string.notes_number, mList.size()));
                    }

                    @Override
                    public void fail(int code, String msg) {
                    }
                });
    }
}
