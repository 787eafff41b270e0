/*
 * Shows a bottom-anchored, full-width dialog that lists the learning notes fetched for the type
 * and id given at construction. onCreate inflates the layout, wires the close button and builds a
 * pop-up menu, then calls initData. initData requests the list through RequestUtil. On success the
 * response is wrapped in mLearningNoteResult, and its list feeds both a NotesListAdapter and the
 * note-count label. The adapter's delete callback refreshes that label from the same list.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.NotesListAdapter;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.List;

public class MyNotesDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ListView mNotesListView;
    private NotesListAdapter mAdapter;
    /**
     * Created eagerly so that success() can call setData on it without a null check.
     */
    private LearningNoteResult mLearningNoteResult = new LearningNoteResult();
    private List<LearningNoteResult.LearningNotes> mDataList;
    private long mId;
    private int mType;
    private ImageView mCloseDialog;
    private TextView mNotesNumber;
    private View contentView;
    private PopupWindow mPopupWindow;
    private static final int MAJOR_FLAG_IMPORTANT = 1;
    private static final int MAJOR_FLAG_UNIMPORTANT = 0;
    private static final int NOTE_MANAGE_SET = 1;
    private static final int NOTE_MANAGE_DELETE = 2;


    /**
     * Only stores the arguments; no request is made until onCreate runs, which Dialog triggers on
     * the first show.
     */
    public MyNotesDialog(Context context, int type,long id) {
        super(context, R.style.updateall_dialog);
        mContext = context;
        mId = id;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_read_notes);

        mNotesListView = findViewById(R.id.lv_my_notes);
        mCloseDialog = findViewById(R.id.iv_close_dialog);
        mCloseDialog.setOnClickListener(this);
        mNotesNumber = findViewById(R.id.tv_download_status);

        // Inflated with a null root, so the PopupWindow's WRAP_CONTENT sizes are the only layout
        // parameters it gets.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_more_operation, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that setOutsideTouchable can dismiss the pop-up on
        // touches outside it; setFocusable(false) then overrides the focusable flag passed to the
        // constructor.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);

        initData();
    }

    private void initData(){
        // Type and id are sent as strings. On failure the server's message, or a generic one when
        // it gives none (no network), is shown: the list gets no adapter and the count keeps its
        // layout text.
        RequestUtil.getInstance().getLearningNoteList(null,mType+"",mId+"", new RequestUtil.RequestCallback<LearningNoteResult.Data>() {
            @Override
            public void success(LearningNoteResult.Data response) {
                mLearningNoteResult.setData(response);
                mDataList = mLearningNoteResult.getData().getLearningNotesList();
                // A success with no list is treated like a failure on screen: the list gets no
                // adapter and the label keeps its layout text, but no toast is shown.
                if (mDataList != null){
                    mAdapter = new NotesListAdapter(mContext,R.layout.item_note_content,mDataList);
                    mNotesListView.setAdapter(mAdapter);

                    // The label is formatted with the list size, so a response holding 3 notes
                    // fills the notes_number placeholder with 3.
                    mNotesNumber.setText(mContext.getString(R.string.notes_number,mDataList.size()));
                    mAdapter.setDelButtonClickListener(new NotesListAdapter.DeleteClickListener() {
                        @Override
                        public void onDelClick(int position) {
                            // The count is re-read from mDataList, the same list instance the
                            // adapter was built with.
                            mNotesNumber.setText(mContext.getString(R.string.notes_number,mDataList.size()));
                        }

                    });
                }
            }

            @Override
            public void fail(int errCode, String errMsg) {
                Toast.makeText(mContext, TextUtils.isEmpty(errMsg) ? mContext.getString(R.string.fail_to_obtain_data) : errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each time the dialog is shown, its window is re-anchored to the bottom and stretched to the
     * full width, with the height wrapping the content.
     */
    public void show() {
        super.show();
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity, so only the close icon dismisses the dialog.
        if(v.equals(mCloseDialog)){
            dismiss();
        }
    }
}
