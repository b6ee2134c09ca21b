/*
 * Binds ShareContentList items to single-text rows holding each item's contents, with no
 * visibility, image or click handling.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.ShareContentList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareContentListAdapter extends BaseQuickAdapter<ShareContentList, BaseViewHolder> {
    public ShareContentListAdapter(int layoutResId, @Nullable List<ShareContentList> data) {
        // A layout id of 0 selects the default share row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_share_content_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareContentList item) {
        int layoutPosition = helper.getLayoutPosition();
        helper.setText(R.id.tv_content, item.contents);
    }
}
