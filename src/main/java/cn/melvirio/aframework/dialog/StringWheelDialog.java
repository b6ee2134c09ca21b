/*
 * Shows a bottom wheel picker over a list of strings. showStringWheelDialog loads the list into
 * the wheel and starts at the first entry. The confirm button reports the selected index and text
 * to the listener together with the type given at construction, so one listener can tell several
 * such dialogs apart.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.xmm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮选择：确定后回调 onCallback(type, (Integer) position, (String) item)
 */
public class StringWheelDialog extends BaseDialog {

    private final int type;
    private TextView tv_dialog_title;
    private WheelView mWheelView;
    private List<String> items = new ArrayList<>();

    public StringWheelDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_string_wheel, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.af_tv_dialog_title);
        view.findViewById(R.id.af_tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_dialog_confirm).setOnClickListener(this);
        mWheelView = (WheelView) view.findViewById(R.id.af_wheel_view);
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * 设置标题和选项（从第一项开始）并显示
     */
    public void showStringWheelDialog(String title, List<String> items) {
        // A null list becomes an empty one so that items.size() and toArray below work. The wheel
        // then has no entries.
        this.items = items == null ? new ArrayList<String>() : items;
        tv_dialog_title.setText(title);
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(context,
                this.items.toArray(new String[this.items.size()])));
        mWheelView.setCurrentItem(0);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        // Both buttons close the dialog, but only confirm with an index inside items calls back,
        // so an empty list never does. The position arrives boxed as an Integer in values[0] and
        // the text in values[1].
        int position = mWheelView.getCurrentItem();
        if (v.getId() == R.id.af_tv_dialog_confirm && onCallbackListener != null
                && position >= 0 && position < items.size()) {
            onCallbackListener.onCallback(type, position, items.get(position));
        }
    }
}
