/*
 * Binds AgentIncomeRecordList items to list rows. For each bound row, convert copies the title,
 * time and remark fields into text views. It also writes two amounts, each formatted by
 * AtyUtils.get2Point after a "¥ " prefix.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.AgentIncomeRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AgentIncomeRecordListAdapter extends BaseQuickAdapter<AgentIncomeRecordList, BaseViewHolder> {

    public AgentIncomeRecordListAdapter(int layoutResId, @Nullable List<AgentIncomeRecordList> data) {
        // A layoutResId of 0 falls back to item_agent_income_record_list; any other value is used
        // as given.
        super(layoutResId == 0 ? R.layout.item_agent_income_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentIncomeRecordList item) {
        // setGone shows line_top only when the layout position is 0, so only the first row draws
        // the top divider.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_add_time, item.add_time);
        helper.setText(R.id.tv_user_name, item.getRemarkName());
        helper.setText(R.id.tv_content, item.getRemarkContent());
        // TextUtils.isEmpty is true for null and for "", so a missing remark price is formatted as
        // "0.00".
        helper.setText(R.id.tv_money, "¥ " + AtyUtils.get2Point(TextUtils.isEmpty(item.getRemarkPrice()) ? "0.00" : item.getRemarkPrice()));
        helper.setText(R.id.tv_price, "¥ " + AtyUtils.get2Point(item.amount));
    }
}
