/*
 * Builds a three-column grid of operation entries, one per authority the current user holds, and
 * rebuilds it each time the screen resumes. onResume shows the loading indicator and requests
 * audit task counts. Both the success and failure callbacks call initOperate; on failure it gets
 * null, so entries appear without counts. initOperate refills the list handed to OperateAdapter,
 * notifies the adapter, toggles the no-data text and hides the loading indicator. Tapping an entry
 * routes by its active index: the practice entry opens the practical page and every other entry
 * opens the audit page with its index.
 */
package com.zalmevik.hiclass.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.OperateAdapter;
import com.zalmevik.hiclass.base.BaseToolBarActivity;
import com.zalmevik.hiclass.model.AuditCountResult;
import com.zalmevik.hiclass.model.OperateModel;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.PageNavigationUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.utils.AuthorityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营的Activity
 */
public class OperateActivity extends BaseToolBarActivity implements View.OnClickListener {

    private static final String TAG = OperateActivity.class.getSimpleName().toString();
    private RecyclerView mOperateRecyclerView;
    private OperateAdapter mAdapter;
    /**
     * Same list object passed to OperateAdapter in initView; initOperate clears and refills it in
     * place rather than assigning a new list, then notifies the adapter.
     */
    private List<OperateModel> mList = new ArrayList<>();
    private TextView mNoDataTv;

    /**
     * Active indexes stored on each entry. Only INDEX_PRACTICE is compared in the click handler;
     * the others are passed unchanged to jumpToOperateAudit.
     */
    private final int INDEX_PRACTICE = 0;
    private final int INDEX_PAPER = 1;
    private final int INDEX_QUESTION = 2;
    private final int INDEX_COURSES = 5;
    private final int INDEX_REGISTER = 8;

    @Override
    protected int getContentViewId() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        return R.layout.activity_operate;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getResources().getString(R.string.operate), true);
        mNoDataTv = f(R.id.tv_nodata);
        mOperateRecyclerView = f(R.id.recycle_operate);
        mAdapter = new OperateAdapter(this, mList);
        // Three columns: for example, a user holding all five authorities sees a row of three
        // entries and a row of two.
        mOperateRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mOperateRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnChildlistener(new OperateAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(OperateModel operMod) {
                // Index 0 opens the practical page; any other index, for example 2 for the
                // question entry, is forwarded to the audit page.
                if (operMod.getActiveIndex() == INDEX_PRACTICE) {
                    PageNavigationUtil.jumpToOperatePractical(OperateActivity.this);
                } else {
                    PageNavigationUtil.jumpToOperateAudit(OperateActivity.this, operMod.getActiveIndex());
                }
            }
        });
    }

    /**
     * Left empty because loading happens in onResume, so counts are fetched again whenever the
     * screen returns to the foreground.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected boolean isOpenToolbar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator shown here is hidden at the end of initOperate, which both callbacks call.
        showLoading();
        RequestUtil.getInstance().getAuditTaskCount(this, new RequestUtil.RequestCallback<AuditCountResult.Data>() {
            @Override
            public void success(AuditCountResult.Data result) {
                initOperate(result);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                // Entries are still built from authorities on failure; only the counts are left
                // unset.
                initOperate(null);
            }
        });

    }

    private void initOperate(AuditCountResult.Data data) {
        // Clearing first matters because onResume runs on every return to the screen; without it
        // each resume would append another copy of every entry.
        mList.clear();
        // Entries are added in a fixed order: practice, paper, question, courses, register. The
        // practice entry never gets a count, even when data is present.
        if (AuthorityManager.getInstance().isCanShow(Const.Authority.Check)) {
            OperateModel operat = new OperateModel();
            operat.setActiveIndex(INDEX_PRACTICE);
            operat.setAuditName(getResources().getString(R.string.operate_Practice));
            operat.setSrc(R.drawable.icon_operate_practice);
            mList.add(operat);
        }

        if (AuthorityManager.getInstance().isCanShow(Const.Authority.PaperAudit)) {
            OperateModel operat = new OperateModel();
            operat.setActiveIndex(INDEX_PAPER);
            operat.setAuditName(getResources().getString(R.string.operate_testpaper));
            operat.setSrc(R.drawable.icon_opreate_testpaper);
            if (data != null) {
                operat.setNum(data.getPapersCount());
            }
            mList.add(operat);
        }

        if (AuthorityManager.getInstance().isCanShow(Const.Authority.QuestionAudit)) {
            OperateModel operat = new OperateModel();
            operat.setActiveIndex(INDEX_QUESTION);
            operat.setAuditName(getResources().getString(R.string.operate_quesition));
            operat.setSrc(R.drawable.icon_operate_quersion);
            if (data != null) {
                operat.setNum(data.getQuestionsCount());
            }
            mList.add(operat);
        }

        if (AuthorityManager.getInstance().isCanShow(Const.Authority.KnowledgeAudit)) {
            OperateModel operat = new OperateModel();
            operat.setActiveIndex(INDEX_COURSES);
            operat.setAuditName(getResources().getString(R.string.operate_knoledge));
            operat.setSrc(R.drawable.icon_operate_knoledge);
            if (data != null) {
                operat.setNum(data.getCoursesCount());
            }
            mList.add(operat);
        }

        if (AuthorityManager.getInstance().isCanShow(Const.Authority.RegistrationAudit)) {
            OperateModel operat = new OperateModel();
            operat.setActiveIndex(INDEX_REGISTER);
            operat.setAuditName(getResources().getString(R.string.operate_signup));
            operat.setSrc(R.drawable.icon_operate_signup);
            if (data != null) {
                operat.setNum(data.getRegistersCount());
            }
            mList.add(operat);
        }

        mAdapter.notifyDataSetChanged();

        // A user holding none of the five authorities gets an empty grid, and this text becomes
        // visible.
        mNoDataTv.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);

        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Every id falls to the empty default branch, so a click routed here does nothing; entry
        // taps are handled by the adapter listener set in initView.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
