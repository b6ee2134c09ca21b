/*
 * Lists orders of one state, chosen at construction, and opens OrderDetailsActivity when a row is
 * tapped. For each bound row, convert writes the buyer name and a state label whose text and color
 * come from the adapter-wide type. It also writes the course image, name, subtitle, prices and
 * order time, then installs a click listener bound to that row's item. Because type does not vary
 * per item, every row of one adapter shows the same state label.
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
import cn.melvirio.xmm.bean.OrderList;
import cn.melvirio.xmm.ui.third.activity.OrderDetailsActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

    /**
     * Any value other than 1 or 2 reaches the default branch of convert's switch.
     */
    private int type;// 1使用中，2已结业

    public OrderListAdapter(int layoutResId, @Nullable List<OrderList> data, int type) {
        // A layoutResId of 0 selects item_order_list.
        super(layoutResId == 0 ? R.layout.item_order_list : layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderList item) {
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_order_state = helper.getView(R.id.tv_order_state);
        ImageView iv_course_image = helper.getView(R.id.iv_course_image);
        TextView tv_course_name = helper.getView(R.id.tv_course_name);
        TextView tv_course_content = helper.getView(R.id.tv_course_content);
        TextView tv_course_price = helper.getView(R.id.tv_course_price);
        TextView tv_course_old_price = helper.getView(R.id.tv_course_old_price);
        // Adds strike-through while keeping the other paint flags; repeated binds leave it
        // unchanged.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_add_time = helper.getView(R.id.tv_add_time);

        // The buyer's nickname follows a fixed label prefix.
        tv_user_name.setText("购买用户：" + item.buyusernickname);
        // The label comes from the adapter's type, not the item. Type 1 uses colorTheme and type 2
        // uses colorTextLighterGray. Any other value gives an empty label in colorText, so the
        // text and color are always set.
        switch (type) {
            case 1:
                tv_order_state.setText("使用中");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                break;
            case 2:
                tv_order_state.setText("已结业");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
                break;
            default:
                tv_order_state.setText("");
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                break;
        }
        // Appending "" hands loadImage a String built from img.
        AfApplication.imageLoader.loadImage(item.img + "", iv_course_image);
        tv_course_name.setText(item.name);
        tv_course_content.setText(item.subname);
        tv_course_price.setText("¥ " + AtyUtils.get2Point(item.pingtai_price));
        tv_course_old_price.setText("¥ " + AtyUtils.get2Point(item.yuanjia_price));
        tv_add_time.setText(item.addtime);

        // Rebound on every convert so a reused row opens its current order. Quick repeat taps are
        // dropped through FastClickUtil.isFastClick, and the order id goes in the "id" extra.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", item.id));
                }
            }
        });
    }
}
