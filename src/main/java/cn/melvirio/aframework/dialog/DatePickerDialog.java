/*
 * Bottom dialog with a date picker and, when enabled, a 24-hour time picker. Callers may set a
 * range and the time mode, then call a showDatePickerDialog overload, which applies the bounds,
 * loads the given time into both pickers and shows the dialog. Confirm formats the pickers' values
 * and passes them to the listener with the type given at construction. Any other click only closes
 * the dialog.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xmm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：确定后回调 onCallback(type, "yyyy-MM-dd")，显示精确时间时为 "yyyy-MM-dd HH:mm"
 */
public class DatePickerDialog extends BaseDialog {

    /**
     * Stored only after the base constructor has run initDialog, so it is read only in onClick.
     */
    private final int type;
    /**
     * These view fields have no initializers, so the values assigned in initDialog during the base
     * constructor survive. Adding an initializer would reset them to null.
     */
    private TextView tv_dialog_title;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private boolean canShowPreciseTime;
    /**
     * -1 means no bound. These initializers run after initDialog, which does not touch them.
     */
    private long minMillis = -1, maxMillis = -1;

    public DatePickerDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_date_picker, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.af_tv_dialog_title);
        view.findViewById(R.id.af_tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_dialog_confirm).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.af_date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.af_time_picker);
        mTimePicker.setIs24HourView(true);
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * 是否显示时、分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
        mTimePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 可选的时间范围（毫秒）
     */
    public void initData(long minMillis, long maxMillis) {
        this.minMillis = minMillis;
        this.maxMillis = maxMillis;
    }

    public void showDatePickerDialog(String title, long millis) {
        tv_dialog_title.setText(title);
        // Bounds are reapplied on every show. A bound still at -1 is skipped, so a bound set on an
        // earlier show stays on the picker.
        if (maxMillis != -1) {
            mDatePicker.setMaxDate(maxMillis);
        }
        if (minMillis != -1) {
            mDatePicker.setMinDate(minMillis);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months are 0-based like the picker's, so they pass through unchanged, and the
        // 24-hour field matches setIs24HourView.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        showDialog();
    }

    /**
     * @param date "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"，无法识别时为当前时间
     */
    public void showDatePickerDialog(String title, String date) {
        long millis = System.currentTimeMillis();
        // The longer pattern is tried first: parsing stops where the pattern ends, so yyyy-MM-dd
        // would also accept a string with a time and drop the hours and minutes. A null or
        // unreadable date keeps the current time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                millis = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
                break;
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        showDatePickerDialog(title, millis);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.af_tv_dialog_confirm && onCallbackListener != null) {
            // The picker month is 0-based, so index 2 is written as 03. Locale.US keeps the digits
            // ASCII.
            String result = String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
                    mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            if (canShowPreciseTime) {
                result += String.format(Locale.US, " %02d:%02d", mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute());
            }
            dismissDialog();
            onCallbackListener.onCallback(type, result);
        } else {
            dismissDialog();
        }
    }
}
