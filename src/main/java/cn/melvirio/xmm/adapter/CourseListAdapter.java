/*
 * Lists courses and opens CourseDetailsActivity for a tapped course that is still on sale. convert
 * binds the image, name, subtitle, platform price, struck-through original price and buyer count.
 * It shows the off-shelf label from state and installs a per-row click listener that captures the
 * current item.
 */
package cn.melvirio.xmm.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter<CourseList, BaseViewHolder> {

    public CourseListAdapter(int layoutResId, @Nullable List<CourseList> data) {
        // Passing 0 as layoutResId falls back to item_course_list.
        super(layoutResId == 0 ? R.layout.item_course_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseList item) {
        ImageView iv_course_image = helper.getView(R.id.iv_course_image);
        TextView tv_course_name = helper.getView(R.id.tv_course_name);
        TextView tv_course_content = helper.getView(R.id.tv_course_content);
        TextView tv_course_price = helper.getView(R.id.tv_course_price);
        TextView tv_course_old_price = helper.getView(R.id.tv_course_old_price);
        // The strike-through flag is OR-ed in, so other paint flags survive and reapplying it on
        // reuse is harmless.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_course_sales = helper.getView(R.id.tv_course_sales);
        TextView tv_course_shelves = helper.getView(R.id.tv_course_shelves);

        AfApplication.imageLoader.loadImage(item.img + "", iv_course_image);
        tv_course_name.setText(item.name);
        tv_course_content.setText(item.subname);
        tv_course_price.setText("¥ " + AtyUtils.get2Point(item.pingtai_price));
        tv_course_old_price.setText("¥ " + AtyUtils.get2Point(item.yuanjia_price));
        // The buyer count is followed directly by a fixed suffix with no space.
        tv_course_sales.setText(item.buycount + "人付款");
        // Only state 1 shows the off-shelf label; other values hide it, resetting any recycled
        // row.
        tv_course_shelves.setVisibility(item.state == 1 ? View.VISIBLE : View.GONE);

        // The listener is set again on every bind so it refers to this row's item, not the one a
        // recycled view held before.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // A click on a state 1 course only toasts that it is off the shelf. Otherwise
                    // the detail screen opens with the item id, provided FastClickUtil.isFastClick
                    // returned false.
                    if (item.state == 1) {
                        AtyUtils.showShort(mContext, "课程已下架", false);
                    } else {
                        mContext.startActivity(new Intent(mContext, CourseDetailsActivity.class).putExtra("id", item.id));
                    }
                }
            }
        });
    }
}
