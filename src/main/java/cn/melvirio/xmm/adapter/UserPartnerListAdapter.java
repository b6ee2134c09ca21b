/*
 * Binds UserPartnerList items to partner rows showing the avatar, nickname, a sex icon, add_time
 * and a recommendation count. The icon and the count row are set on every bind, including their
 * empty or hidden states, so recycled rows never keep values from another person. The count line
 * embeds MyApplication.HE_HUO_REN_TEXT.
 */
package cn.melvirio.xmm.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.UserPartnerList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserPartnerListAdapter extends BaseQuickAdapter<UserPartnerList, BaseViewHolder> {
    public UserPartnerListAdapter(int layoutResId, @Nullable List<UserPartnerList> data) {
        // A layout id of 0 selects the default partner row; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_user_partner_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPartnerList item) {
        ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
        ImageView iv_user_sex = helper.getView(R.id.iv_user_sex);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_user_time = helper.getView(R.id.tv_user_time);
        TextView tv_recommend_count = helper.getView(R.id.tv_recommend_count);

        // R.drawable.default_avatar is passed to the loader along with the url, and a null avatar
        // arrives as the text "null".
        AfApplication.imageLoader.loadImage(item.avatar + "", iv_user_avatar, R.drawable.default_avatar);
        tv_user_name.setText(item.nickname);
        // TextUtils.equals accepts null. A sex of "0" picks the woman drawable and "1" picks the
        // man drawable. Null or any other value clears the icon with resource 0.
        if (TextUtils.equals(item.sex, "0")) {
            iv_user_sex.setImageResource(R.drawable.woman);
        } else if (TextUtils.equals(item.sex, "1")) {
            iv_user_sex.setImageResource(R.drawable.man);
        } else {
            iv_user_sex.setImageResource(0);
        }
        tv_user_time.setText(item.add_time);
        // The count row is hidden for zero or negative counts, but its text is still set below.
        tv_recommend_count.setVisibility(item.count > 0 ? View.VISIBLE : View.GONE);
        // With a count of 3, the text ends with "：3人", after the fixed prefix and HE_HUO_REN_TEXT.
        tv_recommend_count.setText("推荐" + MyApplication.HE_HUO_REN_TEXT + "：" + item.count + "人");
    }
}
