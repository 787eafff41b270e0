/*
 * Callbacks for whiteboard text input: one for the final text, one for each change.
 */
package com.ralvovo.listener;

//白板文字输入
public interface OnSendClickListener {
    void onCompleteText(String input);

    void onChangeText(String input);
}
