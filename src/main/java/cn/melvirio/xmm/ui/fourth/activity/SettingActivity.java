/*
 * Drives the settings screen: two agreement pages, clearing the cache, checking for a newer app
 * version and logging out. initData shows the current cache size and version name and asks the
 * presenter for the latest version, which comes back through setVersion and is kept in appversion
 * for upgradeApp. Every click goes through the single onClick, which drops taps FastClickUtil
 * reports as too quick and dispatches on the view id. Logout clears all shared preferences, shows
 * a loading state, and after 3000 ms posts a UserEvent(-1) on the bus, returns RESULT_OK and
 * finishes.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.SettingPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SettingView;

import zm.bus.event.BusProvider;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView, View.OnClickListener {

    /**
     * Null until the presenter calls setVersion; upgradeApp treats null the same as "already
     * current", so a failed or slow lookup never shows the update dialog.
     */
    private AppVersion appversion;

    private TextView tv_agreement1;
    private TextView tv_agreement2;
    private TextView tv_clear_cache;
    /**
     * 当前app版本，点击后更新app
     */
    private TextView tv_upgrade_app;
    private TextView tv_logout;


    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("设置").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        super.initView();
        tv_agreement1 = (TextView) findViewById(R.id.tv_agreement1);
        tv_agreement2 = (TextView) findViewById(R.id.tv_agreement2);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_upgrade_app = (TextView) findViewById(R.id.tv_upgrade_app);
        tv_logout = (TextView) findViewById(R.id.tv_logout);

        tv_agreement1.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        tv_clear_cache.setOnClickListener(this);
        tv_upgrade_app.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        try {
            // Any exception while measuring the cache is caught and printed, leaving the label
            // with its layout text instead of crashing setup.
            tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_upgrade_app.setText(AtyUtils.getVersionName(mActivity));
        mPresenter.getVersion("");
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_logout:
                    logoutApp();
                    break;
                case R.id.tv_agreement1:
                    // The "type" extra picks which page WebViewActivity shows: 1 for the first
                    // agreement, 2 for the second.
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 1));
                    break;
                case R.id.tv_agreement2:
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 2));
                    break;
                case R.id.tv_clear_cache:
                    clearCache();
                    break;
                case R.id.tv_upgrade_app:
                    upgradeApp();
                    break;

            }
        }
    }

    // 清楚缓存
    private void clearCache() {
        try {
            // Sizes are compared as text: the label "0.0Byte" counts as an empty cache, so nothing
            // is cleared and only a notice is shown.
            if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
            } else {
                // 清除缓存
                AtyUtils.clearAllCache(mActivity);
                // The size is measured again after clearing; only if it now reads "0.0Byte" are
                // the label updated and the success toast shown, otherwise there is no feedback.
                if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                    tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
                    Toast toast = Toast.makeText(mActivity, "清除成功啦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // Toast.setView replaces the toast's default layout, so the image is what
                    // appears in the center rather than the message text passed to makeText.
                    ImageView toastImage = new ImageView(mActivity);
                    toastImage.setImageResource(R.drawable.delete_cache);
                    toast.setView(toastImage);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVersion(AppVersion data) {
        this.appversion = data;
    }

    // 更新app
    private void upgradeApp() {
        if (appversion != null) {
            int ver = appversion.AndroidVersion; // 服务器上最新的版本号
            // Server code against the installed version code: e.g. server 12 with installed 11
            // opens the dialog, while 11 or lower shows "already latest".
            if (ver > AtyUtils.getVersionCode(mActivity)) {
                DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
                upgradeDialog.showHintDialog2("暂不更新", "立即更新",
                        appversion.AndroidTitle, appversion.AndroidContents, new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        // Confirming opens the download path from the server record in the
                        // browser; "暂不更新" just closes the dialog.
                        AtyUtils.openBrowser(mActivity, appversion.AndroidFilePath);
                    }
                });
            } else {
                AtyUtils.showShort(mActivity, "已经是最新版！", false);
            }
        } else {
            AtyUtils.showShort(mActivity, "已经是最新版！", false);
        }
    }


    private void logoutApp() {
        new DefaultHintDialog(mActivity).showHintDialog2("退出登录", "确定退出学满满？", new ConfirmHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                // Preferences are cleared right at confirmation, before the delay, so stored user
                // data is gone even if the screen is left during the wait.
                SpUtils.clearData(mActivity);
                showLoading("正在退出...");
                // 延迟操作
                tv_logout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        AtyUtils.showShort(mActivity, "退出成功", false);
                        // The bus event with -1 tells subscribers elsewhere in the app that the
                        // user has logged out; setResult then reports OK to whoever opened
                        // settings.
                        BusProvider.getInstance().post(new UserEvent(-1));
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                }, 3000);
            }
        });
    }

}
