/*
 * Shows the live room's questions in a RecyclerView bound to LiveRoomManage.mQuestion, with an
 * input field that opens QuestioninputPopupWindow instead of the keyboard. Text typed in the popup
 * comes back through setTextInput. Callers refresh the list through notifyDataSetChanged, which
 * rebinds the shared list and scrolls to its end.
 */
package com.daldatia.fragment;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.QuestionAdapter;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.popupwindow.QuestioninputPopupWindow;

/**
 * 问答fragment
 */
public class QuestionPageFragment extends BaseFragmentCH implements QuestioninputPopupWindow.QuestioninputOnClickListener {

    private RecyclerView mRecyclerView;      //问答列表
    private RecyclerLinearManager recyclerLinearManager;
    private QuestionAdapter mAdapter;
    private EditText mEtInput;
    private QuestioninputPopupWindow questioninputPopupWindow;
    private View mViewQuestion;

    public static QuestionPageFragment newInstance() {
        return new QuestionPageFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_question_page;
    }

    @Override
    public void init(View view) {
        mRecyclerView = rootView.findViewById(R.id.question_recycler);
        mEtInput = rootView.findViewById(R.id.ed_question_input);
        mViewQuestion = rootView.findViewById(R.id.view_question);

        recyclerLinearManager = new RecyclerLinearManager(getActivity());
        mRecyclerView.setLayoutManager(recyclerLinearManager);
        mAdapter = new QuestionAdapter(getActivity(), LiveRoomManage.mQuestion);
        mRecyclerView.setAdapter(mAdapter);

        questioninputPopupWindow = new QuestioninputPopupWindow(getActivity()); //输入菜单
        questioninputPopupWindow.setChatinputOnClickListener(this);

        // Made non-focusable so a tap goes to the click listener, which opens the popup in mode 1
        // rather than raising the keyboard.
        mEtInput.setFocusable(false);
        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questioninputPopupWindow != null) {
                    questioninputPopupWindow.showChatPop(mEtInput, 1);
                }
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Before init the adapter is null and nothing happens; otherwise the list is rebound and
        // scrolled to the last index, getItemCount() - 1.
        if (mAdapter != null) {
            mAdapter.setList(LiveRoomManage.mQuestion);
            recyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        }
    }

    /**
     * 输入框追加值
     */
    @Override
    public void setTextInput(Editable editable) {
        if (mEtInput != null) {
            mEtInput.setText(editable);
        }
    }



    public void dismissPopup() {
        if (questioninputPopupWindow != null && questioninputPopupWindow.isShow()) {
            // The keyboard is hidden before the popup is dismissed.
            questioninputPopupWindow.hideKeyBoard();
            questioninputPopupWindow.dismiss();
        }
    }

    public void updateViewState() {
        // One-way: hides the question view if it is visible, and nothing here shows it again.
        if (mViewQuestion != null && mViewQuestion.getVisibility() == View.VISIBLE) {
            mViewQuestion.setVisibility(View.GONE);
        }
    }
}
