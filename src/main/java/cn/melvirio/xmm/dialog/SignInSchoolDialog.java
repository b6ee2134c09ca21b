/*
 * Centered dialog for picking one school from a list as the sign-in identity and confirming the
 * choice. showSignInSchoolDialog binds the list to an inline adapter. Tapping a row clears
 * isSelected on every item, marks the tapped one, records it in the school field and redraws the
 * list so only that row shows the selected icon. Confirm reads the field: with nothing picked it
 * shows a toast and stays open; otherwise it passes the school to the callback with code -1 and
 * closes.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public class SignInSchoolDialog extends BaseDialog {

	private RecyclerView rv_school;
	private TextView tv_dialog_confirm;
	private SchoolList school;

	public SignInSchoolDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_sign_in_school, null);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		rv_school = (RecyclerView) view.findViewById(R.id.rv_school);
		rv_school.setLayoutManager(new LinearLayoutManager(context));
		ListItemDecoration decor = new ListItemDecoration(context);
		decor.setDecorationHeightRes(R.dimen.padding_normal);
		decor.setDecorationColorRes(R.color.colorWhite);
		rv_school.addItemDecoration(decor);
		return initCenterToastDialog(view, context);
	}

	public void showSignInSchoolDialog(List<SchoolList> datas) {
		// A new list starts with nothing selected, so a school picked from an earlier list no
		// longer counts.
		school = null;
		BaseQuickAdapter<SchoolList, BaseViewHolder> adapter = new BaseQuickAdapter<SchoolList, BaseViewHolder>(R.layout.item_dialog_sign_in_school, datas) {

			@Override
			protected void convert( BaseViewHolder helper, final SchoolList item) {
				// The position is captured when the row is bound, and the click handler uses it to
				// index mData.
				final int position = helper.getLayoutPosition();
				TextView tv_school_name = (TextView) helper.getView(R.id.tv_school_name);
				TextView tv_school_price = (TextView) helper.getView(R.id.tv_school_price);
				tv_school_name.setText(item.name);
				tv_school_price.setText("¥***");
				// The right-hand icon follows each item's isSelected flag, so a row keeps its
				// selected look when it is rebound while scrolling.
				tv_school_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
				helper.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing every flag first keeps at most one item selected. For example,
						// tapping row 2 after row 0 unmarks row 0.
						for (int i = 0; i < mData.size(); i++) {
							mData.get(i).isSelected = false;
						}
						mData.get(position).isSelected = true;
						// The item object is kept, not its index, so confirm returns the same bean
						// that is bound to the tapped row.
						school = item;
						// A full redraw is needed because the previously selected row's icon
						// changes as well.
						notifyDataSetChanged();
					}
				});
			}
		};
		rv_school.setAdapter(adapter);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		if (!FastClickUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.tv_dialog_confirm:
					if (school == null) {
						AtyUtils.showShort(context, "请选择签到身份", false);
					} else {
						if (onCallbackListener != null) {
							onCallbackListener.onCallback(-1, school);
						}
						this.dismissDialog();
					}
					break;
			}
		}
	}
}
