/*
 * Binds WithdrawalRecordList items to rows showing the amount with a minus sign, a status label
 * for state 0, 1 or 2, and add_time. The top divider shows only on the first row. A reason block
 * built from remark is shown only for state 1.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.WithdrawalRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WithdrawalRecordListAdapter extends BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> {
    public WithdrawalRecordListAdapter(int layoutResId, @Nullable List<WithdrawalRecordList> data) {
        // A layout id of 0 selects the default withdrawal row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_withdrawal_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecordList item) {
        // With BaseQuickAdapter's setGone, the top divider is visible only at layout position 0
        // and removed on every later row.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_state = helper.getView(R.id.tv_state);
        TextView tv_add_time = helper.getView(R.id.tv_add_time);
        TextView tv_reason = helper.getView(R.id.tv_reason);
        View ll_reason = helper.getView(R.id.ll_reason);

        // The minus sign is literal text placed before the get2Point amount.
        tv_money.setText("-" + AtyUtils.get2Point(item.amount));
        // States 0, 1 and 2 map to three fixed labels; any other value clears the label so a
        // recycled row shows nothing stale.
        switch (item.state) {
            case 0:
                tv_state.setText("审核中");
                break;
            case 1:
                tv_state.setText("已拒绝");
                break;
            case 2:
                tv_state.setText("已到账");
                break;
            default:
                tv_state.setText("");
                break;
        }
        tv_add_time.setText(item.add_time);
        // The reason block appears only for state 1, the state with the second label above. For
        // every other state it is hidden but still filled.
        ll_reason.setVisibility(item.state == 1 ? View.VISIBLE : View.GONE);
        // The color call directly follows the leading label in the chain, and remark is appended
        // after it.
        tv_reason.setText(SpannableStringUtils.getBuilder("拒绝原因：")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                .append(item.remark)
                .create());
    }
}
