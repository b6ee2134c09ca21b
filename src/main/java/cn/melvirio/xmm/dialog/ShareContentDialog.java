/*
 * Bottom dialog that lists share texts in a RecyclerView and reports the one tapped.
 * showShareContentDialog stores the list, builds an adapter on it and shows the dialog. A tap that
 * is not filtered as a fast repeat passes the row position and that row's contents to the
 * callback, then closes the dialog. The stored list backs the click lookup, so it must be the same
 * list the adapter shows.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.ShareContentListAdapter;
import cn.melvirio.xmm.bean.ShareContentList;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public class ShareContentDialog extends BaseDialog {

	private List<ShareContentList> dataList;
	private RecyclerView rv_list;
	private ShareContentListAdapter adapter;

	public ShareContentDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share_content, null);
		rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
		rv_list.setLayoutManager(new LinearLayoutManager(context));
		rv_list.addItemDecoration(new ListItemDecoration(context));
		return initBottomInputMethodDialog(view, context);
	}

	public void showShareContentDialog(List<ShareContentList> datas) {
		dataList = datas;
		// A new adapter is made on every call, so each show replaces the previous rows and click
		// listener.
		adapter = new ShareContentListAdapter(0, dataList);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A tap that FastClickUtil reports as coming too soon after the previous one is
				// ignored and leaves the dialog open.
				if (!FastClickUtil.isFastClick()) {
					if (onCallbackListener != null) {
						// The position indexes dataList directly. For example, a tap on the third
						// row sends 2 and the third item's contents.
						onCallbackListener.onCallback(position, dataList.get(position).contents);
					}
					ShareContentDialog.this.dismissDialog();
				}
			}
		});
		rv_list.setAdapter(adapter);
		showDialog();
	}
}
