/*
 * Shows a user's school list in a centered dialog. initDialog inflates the layout and sets up the
 * RecyclerView's layout and dividers. showUserSchoolListDialog then attaches the data and shows
 * the dialog.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.UserSchoolListAdapter;
import cn.melvirio.xmm.bean.UserSchoolList;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

/**
 * 用户学校列表弹框
 */
public class UserSchoolListDialog extends BaseDialog {

    private RecyclerView rv_school_list;

    public UserSchoolListDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_user_school_list, null);
        rv_school_list = (RecyclerView) contentView.findViewById(R.id.rv_school_list);
        // 设置Item布局方式
        rv_school_list.setLayoutManager(new LinearLayoutManager(context));
        // 设置Item分割线
        rv_school_list.addItemDecoration(new ListItemDecoration(context));
        return initCenterToastDialog(contentView, context);
    }

    public void showUserSchoolListDialog(List<UserSchoolList> datas) {
        // A new adapter is built on every call, so the list shows only the passed data.
        // rv_school_list is only assigned in initDialog, so it is null until that has run.
        rv_school_list.setAdapter(new UserSchoolListAdapter(0, datas, true));
        showDialog();
    }
}
