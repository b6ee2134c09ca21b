/*
 * Binds UserCourseList items to course rows. The status label is chosen once per adapter by the
 * type passed at construction, so every row in one list carries the same status. The image, name,
 * subname, pingtai_price, struck-through yuanjia_price and add_time come from each item. Tapping a
 * row opens CourseDetailsActivity with the course id.
 */
package cn.melvirio.xmm.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.UserCourseList;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCourseListAdapter extends BaseQuickAdapter<UserCourseList, BaseViewHolder> {
    /**
     * Fixed at construction: 1 and 2 select the two status labels and colors, and any other value
     * leaves the label empty.
     */
    private int type;

    public UserCourseListAdapter(int layoutResId, @Nullable List<UserCourseList> data, int type) {
        // A layout id of 0 selects the default course row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_user_course_list : layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCourseList item) {
        TextView tv_order_state = helper.getView(R.id.tv_order_state);
        ImageView iv_course_image = helper.getView(R.id.iv_course_image);
        TextView tv_course_name = helper.getView(R.id.tv_course_name);
        TextView tv_course_content = helper.getView(R.id.tv_course_content);
        TextView tv_course_price = helper.getView(R.id.tv_course_price);
        TextView tv_course_old_price = helper.getView(R.id.tv_course_old_price);
        // The strike-through marks the original price.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_add_time = helper.getView(R.id.tv_add_time);

        // Type 1 uses colorTheme and type 2 uses colorTextLighterGray. The default branch still
        // sets both text and color, so every case leaves the label in a defined state.
        switch (type) {
            case 1:// 使用中
                tv_order_state.setText("使用中");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                break;
            case 2:// 已过期
                tv_order_state.setText("已过期");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
                break;
            default:
                tv_order_state.setText("");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                break;
        }
        // A null imgurl reaches the loader as the text "null" because of the empty-string
        // concatenation.
        AfApplication.imageLoader.loadImage(item.imgurl + "", iv_course_image);
        tv_course_name.setText(item.name);
        tv_course_content.setText(item.subname);
        // Both prices are shown as a currency prefix plus get2Point of the raw field; the old
        // price gets the strike-through set above.
        tv_course_price.setText("¥ " + AtyUtils.get2Point(item.pingtai_price));
        tv_course_old_price.setText("¥ " + AtyUtils.get2Point(item.yuanjia_price));
        tv_add_time.setText(item.add_time);

        // This listener has no isFastClick check, unlike the school adapters, so each tap starts
        // the activity.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id is passed under the "id" extra.
                mContext.startActivity(new Intent(mContext, CourseDetailsActivity.class)
                        .putExtra("id", item.id));
            }
        });
    }
}
