/*
 * Common base for screens that applies a dark status bar and a white title bar, watches network
 * state and handles error responses from the server. The network receiver stays registered from
 * onCreate to onDestroy, but this activity observes it only between onResume and onPause, so only
 * the foreground screen shows the disconnect snackbar. onErrorCodeResponse wipes saved preferences
 * and shows one non-cancelable dialog whose confirm button closes every activity and opens the
 * login screen.
 */
package cn.melvirio.xmm.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.utils.net.NetStateChangeObserver;
import cn.melvirio.xmm.utils.net.NetStateChangeReceiver;
import cn.melvirio.xmm.utils.net.NetworkType;

import com.scwang.smartrefresh.layout.utils.SnackbarUtils;
import com.wangzhen.statusbar.DarkStatusBar;

public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> implements NetStateChangeObserver {

    /**
     * Created on the first error response and never reset, so later responses in the same activity
     * do not show a second dialog.
     */
    private DefaultHintDialog exitDialog;

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public boolean enableSliding() {
        return true;//是否可侧滑 true
    }

    @Override
    public void initView() {
        DarkStatusBar.get().fitDark(this);
        AtyUtils.setPaddingTop(mActivity, titlebar);
        // Guards screens whose layout has no title bar.
        if (titlebar != null) {
            titlebar.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the receiver is in place before the base class's
        // creation steps run.
        NetStateChangeReceiver.registerReceiver(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        NetStateChangeReceiver.unRegisterReceiver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so background screens get no network callbacks.
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetStateChangeReceiver.unRegisterObserver(this);
    }

    @Override
    public void onNetDisconnected() {
        SnackbarUtils.Long(content, "网络连接断开")
                .setAction("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FastClickUtil keeps rapid taps from opening Wi-Fi settings more than
                        // once.
                        if (!FastClickUtil.isFastClick()) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }
                }).show();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onErrorCodeResponse(String message) {
        // Runs before the dialog is attempted and on every call, so saved data is cleared even
        // when the dialog already exists or fails to build.
        SpUtils.clearData(mActivity);
        try {
            if (exitDialog == null) {
                exitDialog = new DefaultHintDialog(mActivity);
                // Non-cancelable, so the only way out is the confirm button, which leads to the
                // login screen.
                exitDialog.dialog.setCancelable(false);
                exitDialog.showHintDialog1(message, new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        AtyManager.getInstance().finishAllActivity();
                        startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
