/*
 * Collects note text and an importance flag, sends them with the item's type and id through
 * RequestUtil, and reports the outcome with toasts. The dialog stays open on empty input and on
 * failure so the user can retry; only success dismisses it. show places the window along the
 * bottom at full width.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;

/**
 * Bottom sheet to write a note on a course or knowledge item, optionally marked important. The
 * dialog closes once the server has saved the note.
 */
public class AddNotesDialog extends Dialog {
    /**
     * Sent as "1" when the box is checked and "0" when it is not.
     */
    private static final int MAJOR_FLAG_IMPORTANT = 1;
    private static final int MAJOR_FLAG_UNIMPORTANT = 0;
    private final Context mContext;
    private final int mType;
    private final long mId;

    public AddNotesDialog(Context context, int type, long id) {
        super(context, R.style.updateall_dialog);
        mContext = context;
        mType = type;
        mId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_notes);
        EditText etContent = findViewById(R.id.et_note_content);
        CheckBox cbImportant = findViewById(R.id.cb_note_important);
        findViewById(R.id.tv_note_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_note_save).setOnClickListener(v -> {
            // The text is trimmed, so text made only of spaces counts as empty.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast(R.string.note_empty);
                return;
            }
            int majorFlag = cbImportant.isChecked() ? MAJOR_FLAG_IMPORTANT : MAJOR_FLAG_UNIMPORTANT;
            // All values go out as strings; an Activity is passed only when the dialog was built
            // with one, otherwise null.
            RequestUtil.getInstance().createLearningNotes(mContext instanceof Activity ? (Activity) mContext : null,
                    mType + "", mId + "", majorFlag + "", content, new RequestUtil.RequestCallback<Integer>() {
                        @Override
                        public void success(Integer result) {
                            ToastUtils.showShortToast(R.string.succeed_to_save);
                            dismiss();
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {
                            // Prefers the server's message and falls back to the generic text when
                            // that message is empty or null.
                            ToastUtils.showShortToast(TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.post_failed) : errorMsg);
                        }
                    });
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Set after super.show, so the size and position apply to the window now showing.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
