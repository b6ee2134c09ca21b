/*
 * Keeps an amount field to at most two decimal places with a sensible leading zero, by editing the
 * Editable after each change.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数，"." 开头补成 "0."，去掉整数部分多余的前导 0
 */
public class Edit2PointTextWatcher implements TextWatcher {

    private final EditText editText;

    public Edit2PointTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        // Only one fix is applied per call, and editing s re-enters afterTextChanged. So "007"
        // becomes "07" and then "7", "00.5" becomes "0.5", ".5" becomes "0.5", and "1.2345" is cut
        // to "1.23".
        if (point >= 0 && text.length() - point - 1 > 2) {
            // 小数超过两位，删掉多出的部分
            s.delete(point + 3, s.length());
        } else if (text.startsWith(".")) {
            s.insert(0, "0");
        } else if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            s.delete(0, 1);
        }
    }
}
