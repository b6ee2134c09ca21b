/*
 * Splash screen that fades in an image and then runs a fixed chain of steps, each started only
 * from the callback of the one before, before leaving for the login or main screen. When the 3000
 * ms fade ends, startPermission checks four permissions and asks for any that are missing.
 * endPermission then shows the agreement dialog unless "isAgree" in the "xmm" preferences is
 * already true. Accepting stores that flag and leads to the version request. setVersion may show
 * an upgrade dialog, then endStart goes to login or fetches user info. setUserInfo then opens
 * MainActivity or sends the user back to login.
 */
package cn.melvirio.xmm;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.permissions.PermissionUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.dialog.RequestPermissionsDialog;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.StartPresenter;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.StartView;

import java.util.Arrays;

public class StartActivity extends BaseActivity<StartPresenter> implements StartView, Animation.AnimationListener {

    private ImageView iv_start;
    /**
     * Built once in endPermission and reused each time showHint sends the user back to
     * startPolicy.
     */
    private SpannableStringBuilder message;
    /**
     * Both dialogs are created lazily and reused, so moving back and forth between the agreement
     * and the warning does not build new dialogs.
     */
    private DefaultHintDialog dialogHint;
    private DefaultHintDialog dialogPolicy;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_start);
    }

    @Override
    public void initView() {
        super.initView();
        iv_start = (ImageView) findViewById(R.id.iv_start);
    }

    @Override
    public void initData() {
        mPresenter.getPartnerTextImg();
        startAnim();// 设置动画
    }

    /**
     * 设置动画
     */
    protected void startAnim() {
        // The image fades from 0.1 alpha to fully opaque over 3000 ms, and the rest of startup
        // waits for its end.
        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);// 由几乎透明到不透明
        fadeIn.setDuration(3000);// 设置动画时长
        iv_start.startAnimation(fadeIn);// 开始动画
        fadeIn.setAnimationListener(this);// 设置动画监听器
    }

    @Override
    public void onAnimationStart(Animation animation) {
        iv_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The whole startup chain begins here, so nothing after the splash runs until the fade
        // finishes.
        startPermission();
    }

    private void startPermission() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // If all four permissions are already granted, the dialog is skipped. Only a success
        // listener is given, so the chain continues only through onRequestPermissionsSuccess.
        if (PermissionUtils.hasPermission(this, Arrays.asList(permissions))) {
            endPermission();
        } else {
            new RequestPermissionsDialog(this).showRequestPermissionsDialog(this, permissions, new RequestPermissionsDialog.OnRequestPermissionsListener() {
                @Override
                public void onRequestPermissionsSuccess() {
                    endPermission();
                }
            });
        }
    }

    private void endPermission() {
        SharedPreferences sp = getSharedPreferences("xmm", Context.MODE_PRIVATE);
        // The default of false means a first launch always shows the agreement dialog.
        boolean isAgree = sp.getBoolean("isAgree", false);
        if (isAgree) {// 已经同意
            endPolicy();
        } else {
            // Two clickable spans open WebViewActivity with type 1 and type 2. FastClickUtil stops
            // a rapid double tap from opening it twice. updateDrawState removes the underline but
            // keeps the theme colour.
            message = SpannableStringUtils.getBuilder("")
                    .append("亲爱的用户：").append("\n\n")
                    .append("请您在使用前仔细阅读并同意")
                    .append("《用户协议》").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!FastClickUtil.isFastClick()) {
                                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 1));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append("和").append("《隐私政策》").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!FastClickUtil.isFastClick()) {
                                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 2));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append("，其中的重点条款已为您标注，方便您了解自己的权利。")
                    .append("\n\n")
                    .append("我们将一如既往坚守使命，做的更好！")
                    .create();
            startPolicy();
        }
    }

    private void startPolicy() {
        if (dialogPolicy == null) {
            dialogPolicy = new DefaultHintDialog(mActivity);
            // Because the dialog is not cancelable, back or an outside touch cannot skip the
            // choice. LinkMovementMethod is what lets the ClickableSpans in message receive taps.
            dialogPolicy.dialog.setCancelable(false);
            dialogPolicy.tv_hint_message.setGravity(Gravity.START);
            dialogPolicy.tv_hint_message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Declining leads to showHint instead of closing. Only the confirm path saves the flag and
        // moves on.
        dialogPolicy.showHintDialog2("不同意", "同意并使用", "温馨提示", message, new DefaultHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                SharedPreferences sp = getSharedPreferences("xmm", Context.MODE_PRIVATE);
                // apply writes in the background; the flag is read again only on a later launch.
                sp.edit().putBoolean("isAgree", true).apply();
                endPolicy();
            }

            @Override
            public void clickCancelButton() {
                showHint();
            }
        });
    }

    private void showHint() {
        if (dialogHint == null) {
            dialogHint = new DefaultHintDialog(mActivity);
            dialogHint.dialog.setCancelable(false);
            dialogHint.tv_hint_message.setGravity(Gravity.START);
        }
        // The labels pair with cancel and then confirm, matching the listener. Confirm reopens the
        // agreement dialog and cancel finishes the activity, so the user cannot get past without
        // agreeing.
        dialogHint.showHintDialog2("退出应用", "返回授权", "温馨提示", "您若不同意用户协议和隐私政策，很抱歉我们无法为您提供服务", new DefaultHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                startPolicy();
            }

            @Override
            public void clickCancelButton() {
                finish();
            }
        });
    }

    private void endPolicy() {
        // The result comes back through setVersion.
        mPresenter.getVersion("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public StartPresenter initPresenter() {
        return new StartPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void setVersion(final AppVersion appversion) {
        // A null version skips the upgrade check and continues startup.
        if (appversion == null) {
            endStart();
        } else {
            int ver = appversion.AndroidVersion;
            // Example: a server AndroidVersion of 12 against an installed code of 11 shows the
            // dialog, while 11 or lower goes straight to endStart. The dismiss listener decides
            // the next step: finish when AndroidIsUpdate is set, otherwise continue.
            if (ver > AtyUtils.getVersionCode(mActivity)) {// 有新版本
                DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
                upgradeDialog.dialog.setCancelable(false);
                upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (appversion.AndroidIsUpdate) {// 需要强制更新
                            finish();
                        } else {
                            endStart();
                        }
                    }
                });
                upgradeDialog.showHintDialog2("暂不更新", "立即更新", appversion.AndroidTitle,
                        appversion.AndroidContents, new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                AtyUtils.openBrowser(mActivity,
                                        appversion.AndroidFilePath);
                            }
                        });
            } else {
                endStart();
            }
        }
    }

    private void endStart() {
        // A logged-in user is checked against the server before entering MainActivity; anyone else
        // goes to login.
        if (API.isLogin()) {
            mPresenter.getUserInfo(mActivity);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Called right after finish so the start_alpha and end_alpha animations replace the
            // default transition.
            overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
        } else {
            // A null user is treated as a broken login. Stored data is cleared before returning to
            // login, so the next launch does not try the same account again.
            SpUtils.clearData(mActivity);
            AtyUtils.showLong(mActivity, "登录账号异常，请重新登录！", true);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}
