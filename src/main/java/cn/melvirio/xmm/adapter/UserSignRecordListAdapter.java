/*
 * Binds UserSignRecordList items to record rows showing daka_amount and daka_time as given.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.UserSignRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserSignRecordListAdapter extends BaseQuickAdapter<UserSignRecordList, BaseViewHolder> {
    public UserSignRecordListAdapter(int layoutResId, @Nullable List<UserSignRecordList> data) {
        // A layout id of 0 selects the default user sign-record row; any other id is used as
        // given.
        super(layoutResId == 0 ? R.layout.item_user_sign_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSignRecordList item) {
        int layoutPosition = helper.getLayoutPosition();
        // The plus sign is literal text, put in front of whatever get2Point returns for
        // daka_amount.
        helper.setText(R.id.tv_sign_money, "+" + AtyUtils.get2Point(item.daka_amount));
        helper.setText(R.id.tv_sign_time, item.daka_time);
    }
}
