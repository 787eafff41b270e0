/*
 * Stores the search history in SQLite through static SqliteUtil calls and mirrors it in mHistory,
 * which the tag adapter reads; every change reloads the whole list. A search saves the key,
 * switches from the history panel to the results panel and sends the key to both result fragments.
 * The two fragments share one container and are shown or hidden by the selected tab. Clearing the
 * history returns to the history panel.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.SearchHistoryTagAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.InstructorLsitFragment;
import com.zalmevik.hiclass.fragment.KnowledgeFragment;
import com.zalmevik.hiclass.util.SqliteUtil;
import com.zalmevik.hiclass.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Search from the knowledge directory: a query box, the saved search history as tags (newest
 * first, tap to search again, clear all), and the results in a knowledge tab and an instructor
 * tab. The result lists are added on the first search.
 */
public class SearchJiraActivity extends BaseCompatActivity {
    private static final String DB_NAME = "search_record.db";
    /**
     * The tags let a recreated activity find the fragments the fragment manager restored, so it
     * does not add a second pair.
     */
    private static final String TAG_KNOWLEDGE = "search_result_knowledge";
    private static final String TAG_INSTRUCTOR = "search_result_instructor";
    private EditText mEtSearch;
    private View mLlHistory;
    private View mLlResult;
    private TagFlowLayout mTflHistory;
    private TabLayout mTabResult;
    /**
     * This list is shared with SearchHistoryTagAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<String> mHistory = new ArrayList<>();
    private SearchHistoryTagAdapter mHistoryAdapter;
    private KnowledgeFragment mKnowledgeFragment;
    private InstructorLsitFragment mInstructorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jira);
        // The database must be open before showHistory and search query it below.
        SqliteUtil.initSqlite(getApplicationContext(), DB_NAME);
        mEtSearch = findViewById(R.id.et_search);
        mLlHistory = findViewById(R.id.ll_history);
        mLlResult = findViewById(R.id.ll_result);
        mTflHistory = findViewById(R.id.tfl_history);
        mTabResult = findViewById(R.id.tab_result);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(mEtSearch.getText().toString()));
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Both the keyboard's search action and a hardware Enter key-down start a search.
            // Returning true consumes the event, and false leaves other actions to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search(mEtSearch.getText().toString());
                return true;
            }
            return false;
        });
        findViewById(R.id.iv_clear_history).setOnClickListener(v -> {
            // The no-argument delete clears the history, then showHistory reloads the empty list
            // and hides the results.
            SqliteUtil.deleteData();
            showHistory();
        });

        mHistoryAdapter = new SearchHistoryTagAdapter(mHistory, this, mTflHistory);
        mTflHistory.setAdapter(mHistoryAdapter);
        mTflHistory.setOnTagClickListener((view, position, parent) -> {
            String key = mHistory.get(position);
            mEtSearch.setText(key);
            // Moves the cursor to the end of the key, so further typing appends to it.
            mEtSearch.setSelection(key.length());
            search(key);
            return true;
        });

        mTabResult.addTab(mTabResult.newTab().setText(R.string.search_tab_knowledge));
        mTabResult.addTab(mTabResult.newTab().setText(R.string.search_tab_instructor));
        mTabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Before the first search no fragments exist, so selecting a tab has no effect
                // until search applies the selected tab.
                showResultTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showHistory();
    }

    private void showHistory() {
        mHistory.clear();
        // Reloads the history with an empty query filter.
        mHistory.addAll(SqliteUtil.queryData(""));
        mHistoryAdapter.notifyDataChanged();
        mLlHistory.setVisibility(View.VISIBLE);
        mLlResult.setVisibility(View.GONE);
    }

    /**
     * A repeated key is moved to the front of the history instead of being stored twice.
     */
    private void search(String input) {
        String key = input.trim();
        // Blank input is ignored, and trimming makes " math " and "math" the same key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (SqliteUtil.hasData(key)) {
            SqliteUtil.deleteData(key);
        }
        SqliteUtil.insertData(key);
        mHistory.clear();
        mHistory.addAll(SqliteUtil.queryData(""));
        mHistoryAdapter.notifyDataChanged();

        // Runs once per activity instance. Both fragment fields are set together, so checking one
        // is enough.
        if (mKnowledgeFragment == null) {
            mKnowledgeFragment = (KnowledgeFragment) getSupportFragmentManager().findFragmentByTag(TAG_KNOWLEDGE);
            mInstructorFragment = (InstructorLsitFragment) getSupportFragmentManager().findFragmentByTag(TAG_INSTRUCTOR);
            // If either tag is missing, a new pair is created and added. commitNow attaches them
            // before showResultTab and searchKeyWords run.
            if (mKnowledgeFragment == null || mInstructorFragment == null) {
                mKnowledgeFragment = new KnowledgeFragment();
                mInstructorFragment = new InstructorLsitFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_result, mKnowledgeFragment, TAG_KNOWLEDGE)
                        .add(R.id.fl_result, mInstructorFragment, TAG_INSTRUCTOR)
                        .commitNow();
            }
            // Applies the selected tab once; after this the tab listener handles changes.
            showResultTab(mTabResult.getSelectedTabPosition());
        }
        mLlHistory.setVisibility(View.GONE);
        mLlResult.setVisibility(View.VISIBLE);
        // Both fragments receive the key, so switching tabs shows results without another search.
        mKnowledgeFragment.searchKeyWords(key);
        mInstructorFragment.searchKeyWords(key);
    }

    private void showResultTab(int position) {
        if (mKnowledgeFragment == null) {
            return;
        }
        Fragment show = position == 1 ? mInstructorFragment : mKnowledgeFragment;
        Fragment hide = position == 1 ? mKnowledgeFragment : mInstructorFragment;
        // Exactly one fragment is shown: position 1 shows the instructor list, and any other
        // position, including -1 for no selection, shows the knowledge list.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
    }
}
