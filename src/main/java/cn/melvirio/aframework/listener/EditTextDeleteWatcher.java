/*
 * Shows a clear button only while the field has text, and empties the field when the button is
 * clicked. The constructor does not register the watcher, so the caller must add it to the same
 * EditText for visibility to follow edits.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的清除按钮：有文字时显示，点击清空输入框
 */
public class EditTextDeleteWatcher implements TextWatcher {

    private final View deleteView;

    public EditTextDeleteWatcher(final EditText editText, View deleteView) {
        this.deleteView = deleteView;
        // The initial state comes from the current text, because afterTextChanged only runs on
        // later edits.
        deleteView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
