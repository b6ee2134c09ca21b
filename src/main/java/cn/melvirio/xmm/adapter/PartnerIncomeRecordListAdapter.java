/*
 * Binds PartnerIncomeRecordList items to rows. convert writes the title, time, remark name and
 * content, and the amount formatted by get2Point. It hides the top divider and the remark block
 * depending on the row position and the item's group.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.PartnerIncomeRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PartnerIncomeRecordListAdapter extends BaseQuickAdapter<PartnerIncomeRecordList, BaseViewHolder> {

    public PartnerIncomeRecordListAdapter(int layoutResId, @Nullable List<PartnerIncomeRecordList> data) {
        // A layoutResId of 0 selects item_partner_income_record_list.
        super(layoutResId == 0 ? R.layout.item_partner_income_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartnerIncomeRecordList item) {
        // The top divider is visible only at layout position 0.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_add_time, item.add_time);
        helper.setText(R.id.tv_user_name, item.getRemarkName());
        helper.setText(R.id.tv_content, item.getRemarkContent());
        // ll_content is visible for every enum_group except 3. For example, group 3 hides the
        // remark name and content block, while group 1 shows it.
        helper.setGone(R.id.ll_content, item.enum_group != 3);
        helper.setText(R.id.tv_price, "¥ " + AtyUtils.get2Point(item.amount));
    }
}
