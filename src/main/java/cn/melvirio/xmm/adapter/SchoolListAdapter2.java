/*
 * Binds SchoolList items to a shorter school row with the image, name, address and a labelled
 * amount taken from zuori_total. Tapping a row opens SchoolDetailsActivity with the school id,
 * unless FastClickUtil reports a fast click. Unlike SchoolListAdapter, this row shows no distance,
 * courses or price.
 */
package cn.melvirio.xmm.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SchoolListAdapter2 extends BaseQuickAdapter<SchoolList, BaseViewHolder> {
    public SchoolListAdapter2(int layoutResId, @Nullable List<SchoolList> data) {
        // A layout id of 0 selects the second school row layout; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_school_list2 : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolList item) {
        ImageView iv_school_image = helper.getView(R.id.iv_school_image);
        TextView tv_school_name = helper.getView(R.id.tv_school_name);
        TextView tv_school_price = helper.getView(R.id.tv_school_price);
        TextView tv_school_address = helper.getView(R.id.tv_school_address);

        // A null img reaches the loader as the text "null" because of the empty-string
        // concatenation.
        AfApplication.imageLoader.loadImage(item.img + "", iv_school_image);
        tv_school_name.setText(item.name);
        // Here setForegroundColor with colorTextDarkerGray directly follows the leading label,
        // before the currency prefix and the get2Point amount are appended.
        tv_school_price.setText(SpannableStringUtils.getBuilder("昨日营业额：")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextDarkerGray))
                .append("¥ ")
                .append(AtyUtils.get2Point(item.zuori_total))
                .create());
        tv_school_address.setText(item.address);

        // The listener is replaced on each bind, so it always captures the item now bound to the
        // row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // The school id travels under the "id" extra, the same key SchoolListAdapter
                    // uses.
                    mContext.startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                            .putExtra("id", item.id));
                }
            }
        });
    }
}
