/*
 * Lists courses for management, with action buttons whose visibility depends on the type fixed at
 * construction. convert binds the image, name, subtitle, prices and sales count, then toggles four
 * action views by type. It registers each of them with addOnClickListener, so taps go to the
 * caller's item-child click listener rather than being handled here.
 */
package cn.melvirio.xmm.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.CourseList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseManageAdapter extends BaseQuickAdapter<CourseList, BaseViewHolder> {

    /**
     * Read by every convert call. Values other than 1 and 2 hide all four action views.
     */
    private int type;// 1上架中，2待上架

    public CourseManageAdapter(int layoutResId, @Nullable List<CourseList> data, int type) {
        // A layoutResId of 0 selects item_course_manage.
        super(layoutResId == 0 ? R.layout.item_course_manage : layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseList item) {
        ImageView iv_course_image = helper.getView(R.id.iv_course_image);
        TextView tv_course_name = helper.getView(R.id.tv_course_name);
        TextView tv_course_content = helper.getView(R.id.tv_course_content);
        TextView tv_course_price = helper.getView(R.id.tv_course_price);
        TextView tv_course_old_price = helper.getView(R.id.tv_course_old_price);
        // OR-ing in the strike-through flag keeps existing flags and is idempotent on recycled
        // views.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_course_sales = helper.getView(R.id.tv_course_sales);

        AfApplication.imageLoader.loadImage(item.img + "", iv_course_image);
        tv_course_name.setText(item.name);
        tv_course_content.setText(item.subname);
        tv_course_price.setText("¥ " + AtyUtils.get2Point(item.pingtai_price));
        tv_course_old_price.setText("¥ " + AtyUtils.get2Point(item.yuanjia_price));
        tv_course_sales.setText(item.buycount + "人付款");
        // Each setGone shows its view only when its test holds. Type 1 shows tv_xia_jia and
        // tv_pai_xu and hides the other pair; type 2 does the reverse.
        helper.setGone(R.id.tv_xia_jia, type == 1);
        helper.setGone(R.id.tv_pai_xu, type == 1);
        helper.setGone(R.id.tv_shang_jia, type == 2);
        helper.setGone(R.id.tv_shan_chu, type == 2);
        // All four views are registered whatever their visibility. GONE views take no taps, so
        // only the visible pair can trigger the child click listener.
        helper.addOnClickListener(R.id.tv_xia_jia);
        helper.addOnClickListener(R.id.tv_pai_xu);
        helper.addOnClickListener(R.id.tv_shang_jia);
        helper.addOnClickListener(R.id.tv_shan_chu);
    }
}
