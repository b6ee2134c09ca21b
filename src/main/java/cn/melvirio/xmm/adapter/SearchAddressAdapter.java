/*
 * Shows Baidu map PoiInfo search results as rows with each place's name and address, and has no
 * click handling of its own.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.xmm.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    public SearchAddressAdapter(int layoutResId, @Nullable List<PoiInfo> data) {
        // A layout id of 0 selects the default address row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_search_address : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // Address and name are taken straight from the PoiInfo fields, with no formatting.
        helper.setText(R.id.tv_address, item.address);
        helper.setText(R.id.tv_name, item.name);
    }
}
