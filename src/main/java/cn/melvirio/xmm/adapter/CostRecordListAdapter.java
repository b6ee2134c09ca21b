/*
 * Binds CostRecordList items to rows showing the remark, the time and the amount as an outgoing
 * sum. convert only copies fields into three text views.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.CostRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CostRecordListAdapter extends BaseQuickAdapter<CostRecordList, BaseViewHolder> {

    public CostRecordListAdapter(int layoutResId, @Nullable List<CostRecordList> data) {
        // A layoutResId of 0 selects item_cost_record_list.
        super(layoutResId == 0 ? R.layout.item_cost_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CostRecordList item) {
        TextView tv_remark = helper.getView(R.id.tv_remark);
        TextView tv_add_time = helper.getView(R.id.tv_add_time);
        TextView tv_money = helper.getView(R.id.tv_money);
        tv_remark.setText(item.remark);
        tv_add_time.setText(item.add_time);
        // The formatted amount is prefixed with "-", the counterpart of the "+" used in
        // IncomeRecordListAdapter.
        tv_money.setText("-" + AtyUtils.get2Point(item.amount));
    }
}
