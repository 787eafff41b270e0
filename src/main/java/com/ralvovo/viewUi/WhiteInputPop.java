/*
 * Shows a bottom-anchored, screen-wide popup with one text field for typing an answer to a
 * document, reporting each edit and the final text to an OnSendClickListener. A draft is kept in
 * mContent between showings: it is saved when the popup is dismissed, restored with [em_N] tokens
 * drawn as face images by getFaceMixed, and cleared when text is sent. The keyboard opens with the
 * popup and is hidden on dismiss. After the field is tapped, the content is padded by the keyboard
 * height while the keyboard is open.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.listener.OnSendClickListener;
import com.ralvovo.utils.KeyboardUtils;
import com.ralvovo.utils.ScreenUtils;
import com.ralvovo.utils.SoftKeyboardStateHelper;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文档回答弹出框
 */

public class WhiteInputPop {

    public PopupWindow mChatInputPopup;
    /**
     * Unsent draft text; it starts empty and outlives each popup instance.
     */
    private String mContent = "";


    private EditText mEDInput;
    private boolean isForbidchat = false;
    private Activity mActivity;

    public WhiteInputPop(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces each "[em_" + one digit + "]" token with a 50x50 image. For "[em_3]", the brackets
     * are stripped to "em_3", which loads the asset "face/em_3.png". If loading fails, the error
     * is printed and the token stays as plain text.
     */
    private SpannableStringBuilder getFaceMixed(String str) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        Pattern compile = Pattern.compile("(\\[em_)\\d{1}(\\])");
        Matcher matcher = compile.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group();
            String s = group.substring(1, group.length() - 1);
            String name = s + ".png";
            try {
                InputStream inputStream = mActivity.getAssets().open("face/" + name);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }

                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, 50, 50);

                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                spannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    public void showBoardPopupWindow(final View clickView, final OnSendClickListener sendClickListener) {
        // Only one popup at a time: a visible one is dismissed first, which also saves its text
        // into mContent before the new field is filled.
        if (mChatInputPopup != null && mChatInputPopup.isShowing()) {
            mChatInputPopup.dismiss();
            mChatInputPopup = null;
        }
        final View smallContentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_edit_input, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full screen width in pixels, height wrapping the content.
        mChatInputPopup = new PopupWindow(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);// 创建PopupWindow实例并配置相关属性
        mChatInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final FrameLayout fl_frame = smallContentView.findViewById(R.id.fl_frame);
        TextView txt_send = smallContentView.findViewById(R.id.txt_send);
        mEDInput = smallContentView.findViewById(R.id.et_input_chat);


        mEDInput.setFocusable(true);
        mEDInput.setFocusableInTouchMode(true);
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When chat is forbidden, clicks on send are ignored.
                if (isForbidchat) {
                    return;
                }
                String trim = mEDInput.getText().toString().trim();
                // Blank or whitespace-only input is not sent and keeps the popup open. Otherwise
                // the field is cleared before dismiss, so the dismiss listener saves an empty
                // draft.
                if (!trim.isEmpty()) {
                    mEDInput.setText("");
                    mContent = "";
                    if (null != sendClickListener) {
                        sendClickListener.onCompleteText(trim);
                    }
                    mChatInputPopup.dismiss();
                }
            }
        });


        // Restores the draft with face images and puts the cursor at the end. This runs before the
        // text watcher is added, so the restore does not trigger onChangeText.
        mEDInput.setText(getFaceMixed(mContent));
        mEDInput.setSelection(mEDInput.getText().length());
        mChatInputPopup.setContentView(smallContentView);
        // With clipping off, the popup may extend past the screen edges.
        mChatInputPopup.setClippingEnabled(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_frame.getLayoutParams();
        fl_frame.setLayoutParams(layoutParams);

        mChatInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mChatInputPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mChatInputPopup.setFocusable(true);
        mChatInputPopup.setOutsideTouchable(false);
        mChatInputPopup.setTouchable(true);// 设置是否允许控件触摸

        // Not shown while the activity is finishing. The y offset of the navigation bar height
        // lifts the popup above that bar.
        if (!mActivity.isFinishing() && !mChatInputPopup.isShowing()) {
            mChatInputPopup.showAtLocation(clickView, Gravity.BOTTOM, 0, ScreenUtils.getInstance().getNavigationBarHeight());
        }
        mChatInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Saves whatever is left in the field as the draft for the next showing.
                mContent = mEDInput.getText().toString();
                if (KeyboardUtils.isSoftShowing(mActivity)) {
                    KeyboardUtils.hideKeyboard(mEDInput);
                }
            }
        });
        // 定位光标的位置
        mEDInput.requestFocus();
        mEDInput.setFocusable(true);
        KeyboardUtils.showKeyboard(mEDInput);

        mEDInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap registers a new keyboard listener. That listener pads the content's
                // bottom by the keyboard height when the keyboard opens and removes the padding
                // when it closes, posting each change to the content view.
                SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mActivity);
                softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(final int keyboardHeightInPx) {
                        smallContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                smallContentView.setPadding(0, 0, 0, keyboardHeightInPx);
                            }
                        });
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        smallContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                smallContentView.setPadding(0, 0, 0, 0);
                            }
                        });
                    }
                });
            }
        });

        mEDInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit forwards the current trimmed text, so the listener sees "" for
                // whitespace-only input.
                if (null != sendClickListener) {
                    String text = mEDInput.getText().toString().trim();
                    sendClickListener.onChangeText(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
