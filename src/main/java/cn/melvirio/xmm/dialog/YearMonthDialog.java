/*
 * Lets the user pick a year and a month on two wheels in a bottom dialog and reports the pick
 * through the callback. initDialog wires both buttons and both wheels to this object and fills the
 * wheels through initData. onChanged then keeps the year and month fields in step with the wheels.
 * Whenever the year changes, it swaps the month wheel between a single 全部 entry and twelve month
 * entries. The dialog is dismissed after the callback runs.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;
import cn.melvirio.xmm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择年月
 */
public class YearMonthDialog extends BaseDialog implements OnWheelChangedListener {

    private TextView tv_dialog_cancel;
    private TextView tv_dialog_confirm;
    private TextView tv_dialog_title;
    private WheelView mWheelView1, mWheelView2;
    /**
     * Single-entry list shown on the month wheel while the year is 全部, so no month can be picked
     * without a year.
     */
    private List<String> allList;
    private List<String> yearList;
    private List<String> monthList;
    private int position1, position2;
    /**
     * An empty string stands for 全部; confirm sends these values, not the wheel labels.
     */
    private String year = "", month = "";

    public YearMonthDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_year_month, null);
        tv_dialog_cancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setOnClickListener(this);
        tv_dialog_title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("选择日期");
        mWheelView1 = (WheelView) contentView.findViewById(R.id.mWheelView1);
        mWheelView1.addChangingListener(this);
        mWheelView2 = (WheelView) contentView.findViewById(R.id.mWheelView2);
        mWheelView2.addChangingListener(this);
        initData();
        return initBottomInputMethodDialog(contentView, context);
    }

    private void initData() {
        yearList = new ArrayList<String>();
        yearList.add("全部");
        // This local shadows the year field, which stays empty here. With current year Y the list
        // becomes 全部, Y, Y-1 … Y-9, eleven entries in all.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            yearList.add(String.valueOf(year - i));
        }
        allList = new ArrayList<>();
        allList.add("全部");
        monthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthList.add(AtyUtils.formatInt(i));
        }
        mWheelView1.setAdapter(new ArrayWheelAdapter<String>(context, yearList.toArray(new String[yearList.size()])));
        // While the year is still empty, the month wheel starts from allList.
        mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context, allList.toArray(new String[allList.size()])));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                if (onCallbackListener != null) {
                    // -1 marks confirm; year and month may be "" for 全部.
                    onCallbackListener.onCallback(-1, year, month);
                }
                break;
            case R.id.tv_dialog_cancel:
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(-2, "", "");
                }
                break;
        }
        // Runs after either branch, so the dialog closes once the callback has run.
        dismissDialog();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.mWheelView1:
                position1 = newValue;
                year = yearList.get(position1);
                if (TextUtils.equals(year, "全部")) {
                    year = "";
                    month = "";
                    mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context,
                            allList.toArray(new String[allList.size()])));
                } else {
                    // Preset so that confirming without touching the month wheel sends the chosen
                    // year with "01".
                    month = "01";
                    mWheelView2.setAdapter(new ArrayWheelAdapter<String>(context,
                            monthList.toArray(new String[monthList.size()])));
                }
                // Reset because the new adapter may be shorter than the old one: month index 11
                // has no entry in the one-item allList.
                mWheelView2.setCurrentItem(0);
                break;
            case R.id.mWheelView2:
                position2 = newValue;
                // An empty year means allList is on the month wheel, so position2 must index that
                // list and not monthList.
                if (TextUtils.isEmpty(year)) {
                    month = allList.get(position2);
                } else {
                    month = monthList.get(position2);
                }
                // Turns the 全部 label into "" so the callback never receives the label text as a
                // month.
                if (TextUtils.equals(month, "全部")) {
                    month = "";
                }
                break;
        }
    }
}
