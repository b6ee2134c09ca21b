/*
 * Lists the user's collected schools and opens SchoolDetailsActivity for the tapped one. For each
 * bound row, convert loads the school image and fills in the name, distance with its unit, main
 * courses, starting price and address. It then replaces the row's click listener with one bound to
 * that row's item, so a recycled row never opens the previous school.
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
import cn.melvirio.xmm.bean.CollectSchoolList;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectSchoolListAdapter extends BaseQuickAdapter<CollectSchoolList, BaseViewHolder> {

    public CollectSchoolListAdapter(int layoutResId, @Nullable List<CollectSchoolList> data) {
        // A layoutResId of 0 selects item_collect_school_list.
        super(layoutResId == 0 ? R.layout.item_collect_school_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CollectSchoolList item) {
        ImageView iv_school_image = helper.getView(R.id.iv_school_image);
        TextView tv_school_name = helper.getView(R.id.tv_school_name);
        TextView tv_school_distance = helper.getView(R.id.tv_school_distance);
        TextView tv_school_course = helper.getView(R.id.tv_school_course);
        TextView tv_school_price = helper.getView(R.id.tv_school_price);
        TextView tv_school_address = helper.getView(R.id.tv_school_address);

        AfApplication.imageLoader.loadImage(item.img + "", iv_school_image);
        tv_school_name.setText(item.name);
        // The unit text julidanwei is appended directly after the formatted juli value, with no
        // separator.
        tv_school_distance.setText(AtyUtils.get2Point(item.juli) + item.julidanwei);
        // Prefixes the course summary kecheng_about with a fixed label.
        tv_school_course.setText("主要课程：" + item.kecheng_about);
        // The price text is assembled through SpannableStringUtils. It joins the currency sign,
        // the lowest price formatted by get2Point and a trailing marker, and sets a colorText
        // foreground through the builder.
        tv_school_price.setText(SpannableStringUtils.getBuilder("¥ ")
                .append(AtyUtils.get2Point(item.zuidi_price))
                .append(" 起").setForegroundColor(ContextCompat.getColor(mContext, R.color.colorText)).create());
        tv_school_address.setText(item.address);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that FastClickUtil.isFastClick reports as too quick. Otherwise it
                // passes the school id as the "id" extra.
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, SchoolDetailsActivity.class).putExtra("id", item.id));
                }
            }
        });
    }
}
