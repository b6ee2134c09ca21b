/*
 * Binds SchoolList items to school rows showing the image, name, distance, main courses, starting
 * price and address. Tapping a row opens SchoolDetailsActivity for that school's id. Numeric
 * fields pass through AtyUtils.get2Point before display, and the price is built as a styled span.
 * Navigation is skipped whenever FastClickUtil reports a fast click, so quick repeated taps do not
 * stack several detail screens.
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

public class SchoolListAdapter extends BaseQuickAdapter<SchoolList, BaseViewHolder> {
    public SchoolListAdapter(int layoutResId, @Nullable List<SchoolList> data) {
        // A layout id of 0 selects the default school row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_school_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolList item) {
        ImageView iv_school_image = helper.getView(R.id.iv_school_image);
        TextView tv_school_name = helper.getView(R.id.tv_school_name);
        TextView tv_school_distance = helper.getView(R.id.tv_school_distance);
        TextView tv_school_course = helper.getView(R.id.tv_school_course);
        TextView tv_school_price = helper.getView(R.id.tv_school_price);
        TextView tv_school_address = helper.getView(R.id.tv_school_address);

        // Concatenating an empty string sends a null img to the loader as the text "null".
        AfApplication.imageLoader.loadImage(item.img + "", iv_school_image);
        tv_school_name.setText(item.name);
        // The distance text is get2Point of juli followed directly by julidanwei, with no
        // separator.
        tv_school_distance.setText(AtyUtils.get2Point(item.juli) + item.julidanwei);
        tv_school_course.setText("主要课程：" + item.kecheng_about);
        // The span joins a currency prefix, the get2Point price and a trailing suffix, and
        // setForegroundColor with colorText comes last in the chain.
        tv_school_price.setText(SpannableStringUtils.getBuilder("¥ ")
                .append(AtyUtils.get2Point(item.price))
                .append(" 起")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorText))
                .create());
        tv_school_address.setText(item.address);

        // A new listener is set on every bind, so a recycled row always navigates for the item it
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // The detail screen receives the school id under the "id" extra.
                    mContext.startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                            .putExtra("id", item.id));
                }
            }
        });
    }
}
