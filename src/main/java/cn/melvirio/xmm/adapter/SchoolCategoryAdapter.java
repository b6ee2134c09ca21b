/*
 * Shows school categories as image-and-name items and opens NearbySchoolListActivity with the
 * tapped category's id. convert also decides by position whether each item shows its top divider,
 * and it replaces the click listener on every bind so it targets the current item.
 */
package cn.melvirio.xmm.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.ui.first.activity.NearbySchoolListActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SchoolCategoryAdapter extends BaseQuickAdapter<SchoolCategory, BaseViewHolder> {

    public SchoolCategoryAdapter(int layoutResId, @Nullable List<SchoolCategory> data) {
        // A layoutResId of 0 selects item_school_category.
        super(layoutResId == 0 ? R.layout.item_school_category : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SchoolCategory item) {
        // line_top is hidden for layout positions 0 to 4 and shown from position 5 on. For
        // example, position 4 has no divider and position 5 has one.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() >= 5);
        ImageView iv_image = helper.getView(R.id.iv_image);
        // Appending "" gives loadImage a String built from imgsrc.
        AfApplication.imageLoader.loadImage(item.imgsrc + "", iv_image);
        helper.setText(R.id.tv_name, item.name);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which FastClickUtil.isFastClick returns true do nothing. Others pass
                // the category id as the "id" extra.
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, NearbySchoolListActivity.class).putExtra("id", item.id));
                }
            }
        });
    }
}
