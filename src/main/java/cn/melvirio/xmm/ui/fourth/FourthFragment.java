/*
 * Shows the signed-in user's profile page and sends each tap to another screen, a dialog or a
 * phone call. initData asks the presenter for the user's info, and the answer comes back through
 * setUserInfo. That method stores it in user, fills the avatar, name, badge and invite-code views,
 * and the settlement rows read the grade fields of that same object to decide what to open.
 * updateUserEvent handles bus events: it either leaves for login or reloads the info. A reload
 * sets isRefreshUserInfo, so the next setUserInfo posts UserEvent(4). The business-cooperation
 * entry reads a stored phone number and dials it only after the CALL_PHONE permission is granted
 * and a confirm dialog is accepted.
 */
package cn.melvirio.xmm.ui.fourth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseFragment;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.dialog.UserAgentDialog;
import cn.melvirio.xmm.dialog.UserSchoolListDialog;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.UserInfoPresenter;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.fourth.activity.AgentAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.FeedBackActivity;
import cn.melvirio.xmm.ui.fourth.activity.PartnerAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.SettingActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCourseListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserInfoActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserPartnerListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserWalletActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UserInfoView;

import com.anthonycr.grant.PermissionsResultAction;
import com.squareup.otto.Subscribe;

import java.util.List;

import zm.bus.event.BusProvider;

public class FourthFragment extends BaseFragment<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    private RelativeLayout rl_top_bar;
    private ImageView iv_setting, iv_user_avatar;
    private LinearLayout ll_user_auth;
    private TextView tv_user_auth, tv_user_name, tv_invite_code, tv_user_partner_title, tv_user_partner_content,
            tv_user_wallet, tv_user_partner, tv_user_collect, tv_user_course,
            tv_feed_back, tv_about_us, tv_user_guide, tv_business_cooperation;

    /**
     * The last UserInfo handed over by the presenter. It stays null until the first answer, and it
     * is also null if the presenter hands over null; while it is null, taps on the three
     * settlement rows do nothing.
     */
    private UserInfo user;
    /**
     * Set only by updateUserEvent and cleared by setUserInfo after it posts UserEvent(4), so the
     * first load from initData never posts that event.
     */
    private boolean isRefreshUserInfo;

    public FourthFragment() {
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fourth, container, false);
    }

    @Override
    public void initView(View view) {
        rl_top_bar = (RelativeLayout) view.findViewById(R.id.rl_top_bar);
        AtyUtils.setPaddingTop(mActivity, rl_top_bar);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        ll_user_auth = (LinearLayout) view.findViewById(R.id.ll_user_auth);
        tv_user_auth = (TextView) view.findViewById(R.id.tv_user_auth);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_invite_code = (TextView) view.findViewById(R.id.tv_invite_code);
        tv_user_partner_title = (TextView) view.findViewById(R.id.tv_user_partner_title);
        tv_user_partner_content = (TextView) view.findViewById(R.id.tv_user_partner_content);
        tv_user_wallet = (TextView) view.findViewById(R.id.tv_user_wallet);
        tv_user_partner = (TextView) view.findViewById(R.id.tv_user_partner);
        tv_user_collect = (TextView) view.findViewById(R.id.tv_user_collect);
        tv_user_course = (TextView) view.findViewById(R.id.tv_user_course);
        tv_feed_back = (TextView) view.findViewById(R.id.tv_feed_back);
        tv_about_us = (TextView) view.findViewById(R.id.tv_about_us);
        tv_user_guide = (TextView) view.findViewById(R.id.tv_user_guide);
        tv_business_cooperation = (TextView) view.findViewById(R.id.tv_business_cooperation);
        iv_setting.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        tv_user_wallet.setOnClickListener(this);
        tv_user_partner.setOnClickListener(this);
        tv_user_collect.setOnClickListener(this);
        tv_user_course.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_user_guide.setOnClickListener(this);
        tv_business_cooperation.setOnClickListener(this);
        // These four rows only need clicks, so they are wired by id and not kept in fields.
        view.findViewById(R.id.ll_user_sign).setOnClickListener(this);
        view.findViewById(R.id.ll_user_school).setOnClickListener(this);
        view.findViewById(R.id.ll_user_partner).setOnClickListener(this);
        view.findViewById(R.id.ll_user_agent).setOnClickListener(this);
        // The partner labels are built from MyApplication.HE_HUO_REN_TEXT so the term lives in one
        // place: the button reads term + "管理" (manage), the title is the term itself, and the
        // content reads "查看" + term + "收益" (view its earnings).
        tv_user_partner.setText(MyApplication.HE_HUO_REN_TEXT + "管理");
        tv_user_partner_title.setText(MyApplication.HE_HUO_REN_TEXT);
        tv_user_partner_content.setText("查看" + MyApplication.HE_HUO_REN_TEXT + "收益");
    }

    @Override
    public void onClick(View v) {
        // A tap that FastClickUtil reports as coming too soon is dropped, so a double tap cannot
        // open two screens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_setting:// 设置
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.iv_user_avatar:// 头像
                startActivity(new Intent(mActivity, UserInfoActivity.class));
                break;
            case R.id.ll_user_sign:// 签到
                startActivity(new Intent(mActivity, UserAccountActivity.class));
                break;
            case R.id.ll_user_school:// 地方商家结算
                // Does nothing while user is null. If usergrade is "0", it shows "not a certified
                // merchant". Any other value asks the presenter for the school list, which comes
                // back in setUserSchoolList.
                if (user != null) {
                    if (TextUtils.equals(user.usergrade, "0")) {
                        AtyUtils.showShort(mActivity, "不是认证商户", false);
                    } else {
                        mPresenter.getUserSchoolList();
                    }
                }
                break;
            case R.id.ll_user_partner:// 合伙人结算
                if (user != null) {
                    // Only usergrade "2" opens partner settlement. Any other value, "1" included,
                    // gets the "not a partner" toast.
                    if (TextUtils.equals(user.usergrade, "2")) {
                        startActivity(new Intent(mActivity, PartnerAccountActivity.class));
                    } else {
                        AtyUtils.showShort(mActivity, "不是" + MyApplication.HE_HUO_REN_TEXT, false);
                    }
                }
                break;
            case R.id.ll_user_agent:// 代理商结算
                if (user != null) {
                    // The two agent grades are tested in order. Both "0" shows a toast, and both
                    // "1" opens UserAgentDialog. Otherwise usergrade2 "1" opens
                    // AgentAccountActivity with type 0, and usergrade3 "1" opens it with type 1.
                    // For example, usergrade2 "1" with usergrade3 "0" fails the first two tests
                    // and opens type 0. A pair matching none of the branches, such as "0" with
                    // null, does nothing.
                    if (TextUtils.equals(user.usergrade2, "0") && TextUtils.equals(user.usergrade3, "0")) {
                        AtyUtils.showShort(mActivity, "不是省/市级代理", false);
                    } else if (TextUtils.equals(user.usergrade2, "1") && TextUtils.equals(user.usergrade3, "1")) {
                        new UserAgentDialog(mActivity).showDialog();
                    } else if (TextUtils.equals(user.usergrade2, "1")) {
                        startActivity(new Intent(mActivity, AgentAccountActivity.class).putExtra("type", 0));
                    } else if (TextUtils.equals(user.usergrade3, "1")) {
                        startActivity(new Intent(mActivity, AgentAccountActivity.class).putExtra("type", 1));
                    }
                }
                break;
            case R.id.tv_user_wallet:// 钱包
                startActivity(new Intent(mActivity, UserWalletActivity.class));
                break;
            case R.id.tv_user_partner:// 合伙人管理
                startActivity(new Intent(mActivity, UserPartnerListActivity.class));
                break;
            case R.id.tv_user_collect:// 我的收藏
                startActivity(new Intent(mActivity, UserCollectListActivity.class));
                break;
            case R.id.tv_user_course:// 购买的课程
                startActivity(new Intent(mActivity, UserCourseListActivity.class));
                break;
            case R.id.tv_feed_back:// 意见反馈
                startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
            case R.id.tv_about_us:// 关于我们
                // About-us opens WebViewActivity with no type extra, while the user guide passes
                // type -1.
                startActivity(new Intent(mActivity, WebViewActivity.class));
                break;
            case R.id.tv_user_guide:// 用户指南
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", -1));
                break;
            case R.id.tv_business_cooperation:// 商务合作
                // The phone number is read from SpUtils under "business_phone", falling back to an
                // empty string when nothing is stored.
                callPhone((String) SpUtils.getData(mActivity, "business_phone", ""));
                break;
        }
    }

    // 拨打电话
    private void callPhone(final String phone) {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        requestPermissions(permissions, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打",
                        "拨打电话", phone, new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                // The cast needs the host activity to be an AfActivity; any other
                                // host throws ClassCastException here.
                                AtyUtils.callPhone((AfActivity) mActivity, phone);
                            }
                        });
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
            }
        });
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        // Attaches this fragment as the view, so presenter results arrive through setUserInfo and
        // setUserSchoolList.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Also called again by updateUserEvent to reload after a bus event.
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo data) {
        // The answer is stored even when it is null. That makes the settlement taps inert again
        // but leaves the views showing the previous values.
        user = data;
        if (user != null) {
            // Concatenating with "" always passes a non-null String to the loader, and
            // default_avatar is the fallback image.
            AfApplication.imageLoader.loadImage(user.avatar + "", iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(user.nickname);
            // The badge is hidden first and shown in only two cases. With grade "0" and
            // kechengcount > 0 it reads "认证用户" (certified user); with any other grade it reads
            // "认证商户" (certified merchant). For example, grade "0" with kechengcount 0 stays
            // hidden. INVISIBLE keeps its space in the layout.
            ll_user_auth.setVisibility(View.INVISIBLE);
            if (TextUtils.equals(user.usergrade, "0")) {
                if (user.kechengcount > 0) {
                    tv_user_auth.setText("认证用户");
                    ll_user_auth.setVisibility(View.VISIBLE);
                }
            } else {
                tv_user_auth.setText("认证商户");
                ll_user_auth.setVisibility(View.VISIBLE);
            }
            tv_invite_code.setText("我的邀请码：" + user.invitecode);
            // For grade "0" the invite code is removed from the layout (GONE) rather than only
            // hidden.
            tv_invite_code.setVisibility(TextUtils.equals(user.usergrade, "0") ? View.GONE : View.VISIBLE);
            // Only reloads started by an event post UserEvent(4), and the flag is reset so later
            // loads do not post it again.
            if (isRefreshUserInfo) {
                BusProvider.getInstance().post(new UserEvent(4));
                isRefreshUserInfo = false;
            }
        }
    }

    @Subscribe
    public void updateUserEvent(UserEvent event) {
        // Type -1 finishes the host activity and then opens LoginActivity.
        if (event.type == -1) {// 返回登录页
            getActivity().finish();
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else if (event.type == 1 || event.type == 2) {// 刷新用户信息
            isRefreshUserInfo = true;
            initData();
        }
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {

    }

    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {
        // A null or empty list shows no dialog and gives no message.
        if (datas != null && datas.size() > 0) {
            new UserSchoolListDialog(mActivity).showUserSchoolListDialog(datas);
        }
    }
}
