/*
 * Binds UserSchoolList items to rows with the school name and the text from getSchoolState. Each
 * tap is routed by the item's state. State 0 opens AddPartnerSuccessActivity, and state 1 opens
 * either the account screen or the management screen, depending on isAccount. Any other state
 * opens nothing, and fast clicks are ignored through FastClickUtil.
 */
package cn.melvirio.xmm.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.ui.fourth.activity.SchoolAccountActivity;
import cn.melvirio.xmm.ui.second.activity.AddPartnerSuccessActivity;
import cn.melvirio.xmm.ui.third.activity.SchoolManageActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserSchoolListAdapter extends BaseQuickAdapter<UserSchoolList, BaseViewHolder> {
    /**
     * Set at construction. It chooses the destination for state 1: true opens
     * SchoolAccountActivity and false opens SchoolManageActivity.
     */
    private boolean isAccount;

    public UserSchoolListAdapter(int layoutResId, @Nullable List<UserSchoolList> data) {
        // The two-argument form defaults isAccount to false, so state-1 rows open
        // SchoolManageActivity.
        this(layoutResId, data, false);
    }

    public UserSchoolListAdapter(int layoutResId, @Nullable List<UserSchoolList> data, boolean isAccount) {
        // A layout id of 0 selects the default user school row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_user_school_list : layoutResId, data);
        this.isAccount = isAccount;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSchoolList item) {
        int layoutPosition = helper.getLayoutPosition();
        TextView tv_school_name = helper.getView(R.id.tv_school_name);
        TextView tv_school_state = helper.getView(R.id.tv_school_state);

        tv_school_name.setText(item.name);
        tv_school_state.setText(item.getSchoolState());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // Comparing state + "" works on the textual form whatever the field's type. A
                    // null state becomes "null", matches neither branch, and the tap has no
                    // effect.
                    if (TextUtils.equals(item.state + "", "0")) {
                        // The extra gradestate is always the fixed value "5" here.
                        mContext.startActivity(new Intent(mContext, AddPartnerSuccessActivity.class)
                                .putExtra("gradestate", "5"));
                    }
                    // Both checks compare the same text, so at most one of them starts an
                    // activity.
                    if (TextUtils.equals(item.state + "", "1")) {
                        if (isAccount) {
                            // Both state-1 screens receive the school id under "schoolId", not
                            // "id".
                            mContext.startActivity(new Intent(mContext, SchoolAccountActivity.class)
                                    .putExtra("schoolId", item.id));
                        } else {
                            mContext.startActivity(new Intent(mContext, SchoolManageActivity.class)
                                    .putExtra("schoolId", item.id));
                        }
                    }
                }
            }
        });
    }
}
