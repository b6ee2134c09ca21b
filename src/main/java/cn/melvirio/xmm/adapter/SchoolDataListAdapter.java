/*
 * Binds each SchoolDataList item to a row holding an optional text block and an image. The text
 * view is hidden when contents is null or empty. The image is loaded asynchronously through the
 * shared AfApplication image loader. Once a bitmap arrives, the view is resized to the screen
 * width less 24dp, keeping the bitmap's own aspect ratio.
 */
package cn.melvirio.xmm.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.SchoolDataList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import zm.imageloader.LoadingBitmapListener;

public class SchoolDataListAdapter extends BaseQuickAdapter<SchoolDataList, BaseViewHolder> {
    public SchoolDataListAdapter(int layoutResId, @Nullable List<SchoolDataList> data) {
        // A layout id of 0 selects the default row layout; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_school_data_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolDataList item) {
        // Through BaseQuickAdapter's setGone, the bottom divider stays visible on every row except
        // the one at the last index of mData.
        helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);
        TextView tv_content = helper.getView(R.id.tv_content);
        ImageView iv_image = helper.getView(R.id.iv_image);
        tv_content.setText(item.contents);
        tv_content.setVisibility(TextUtils.isEmpty(item.contents) ? View.GONE : View.VISIBLE);

        // Appending an empty string turns a null url into the text "null" rather than passing null
        // to the loader.
        AfApplication.imageLoader.loadImage(item.url + "", iv_image, new LoadingBitmapListener() {
            @Override
            public void loadingBitmapSuccess(Bitmap bitmap) {
                if (null != bitmap) {
                    // The cast requires the image's parent to be a LinearLayout; any other parent
                    // type throws ClassCastException here.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
                    params.width = AtyUtils.getScreenWidth(mContext) - AtyUtils.dip2px(mContext, 24);
                    // Multiplying before dividing keeps integer precision: with a 1008px target
                    // width and an 800x600 bitmap, the height is 1008*600/800 = 756.
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                    iv_image.setLayoutParams(params);
                }
            }

            // On failure the view keeps the size its layout params already had, which on a
            // recycled row may come from the previous item.
            @Override
            public void loadingBitmapFailed() {

            }
        });
    }
}
