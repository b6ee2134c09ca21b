/*
 * Binds SchoolAppointmentList items to rows with name, phone and time, showing the top divider
 * only on the first row.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.SchoolAppointmentList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SchoolAppointmentListAdapter extends BaseQuickAdapter<SchoolAppointmentList, BaseViewHolder> {

    public SchoolAppointmentListAdapter(int layoutResId, @Nullable List<SchoolAppointmentList> data) {
        // A layoutResId of 0 selects item_school_appointment_list.
        super(layoutResId == 0 ? R.layout.item_school_appointment_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolAppointmentList item) {
        // setGone keeps line_top visible only at position 0.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        helper.setText(R.id.tv_user_name, item.name);
        helper.setText(R.id.tv_user_phone, item.phone);
        helper.setText(R.id.tv_add_time, item.addtime);
    }
}
