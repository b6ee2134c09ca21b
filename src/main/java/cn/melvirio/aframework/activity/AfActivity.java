/*
 * Base activity whose onCreate builds one frame for every page: a root that holds an optional
 * title bar above a content container. Subclasses fill the container through setContent inside
 * initContent. The instance is registered with AtyManager and the event bus on creation, and both
 * registrations are removed on destroy. It also serves as the tag for OkGo requests, the host of
 * one reusable loading dialog and the requester of runtime permissions. When enableSliding returns
 * true, dispatchTouchEvent lets a swipe from the left edge drag the root and close the page.
 */
package cn.melvirio.aframework.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.R;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.lzy.okgo.OkGo;

import zm.bus.event.BusProvider;

/**
 * Activity 基类. onCreate 中依次: initIntent → initTitlebar → initContent → initPresenter/onAttachView
 * → initView → initData; onDestroy 中解除 Presenter、取消请求、注销事件总线.
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    /**
     * Null unless initPresenter is overridden. Every use checks for null, so a page without a
     * presenter works.
     */
    protected P mPresenter;
    /**
     * Same object as this, for use inside anonymous listeners, where this would mean the listener.
     */
    protected AfActivity<P> mActivity;
    protected FragmentManager mFragmentManager;
    /**
     * 标题栏, initTitlebar() 返回 null 时没有
     */
    protected BaseTitlebar titlebar;
    /**
     * 页面的根布局(标题栏 + 内容容器 fl_fragment)
     */
    protected View content;
    private ViewGroup contentLayout;
    private Dialog loadingDialog;
    /**
     * Time of the last exit hint. It starts at 0, so the first call to doubleClickExit always
     * shows the hint.
     */
    private long exitTime;

    // 侧滑关闭
    private float downX;
    private float downY;
    /**
     * True while the gesture began inside the edge strip and has not turned vertical. Only then
     * can MOVE events start a slide.
     */
    private boolean edgeDown;
    /**
     * True once horizontal movement passes the touch slop. From then on this class consumes the
     * events instead of the page.
     */
    private boolean sliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        AtyManager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);
        initStatusBar();
        setContentView(R.layout.af_activity_base);
        content = findViewById(R.id.af_root);
        contentLayout = findViewById(R.id.fl_fragment);

        initIntent(getIntent());
        titlebar = initTitlebar();
        // Index 0 puts the title bar above fl_fragment. The LinearLayout params assume af_root is
        // a LinearLayout.
        if (titlebar != null) {
            ((ViewGroup) content).addView(titlebar, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        initContent(savedInstanceState);
        // The presenter is created after the content has been inflated, so when onAttachView hands
        // it this view, the widgets already exist.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            onAttachView();
        }
        initView();
        initData();
    }

    /**
     * 透明状态栏, 内容延伸到状态栏下面(标题栏由子类加 paddingTop)
     */
    private void initStatusBar() {
        Window window = getWindow();
        // From Lollipop the layout extends under a fully transparent status bar. KitKat only gets
        // the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 把页面布局放到标题栏下面的内容容器中
     */
    public void setContent(int layoutResId) {
        // The old layout is removed first, so calling setContent again replaces the page content
        // instead of stacking it.
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, contentLayout, true);
    }

    public void initIntent(Intent intent) {
    }

    public BaseTitlebar initTitlebar() {
        return null;
    }

    public abstract void initContent(Bundle savedInstanceState);

    public P initPresenter() {
        return null;
    }

    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    public void initView() {
    }

    public abstract void initData();

    /**
     * 是否可侧滑(从屏幕左边缘向右滑关闭页面)
     */
    public boolean enableSliding() {
        return false;
    }

    @Override
    public Object getRequestTag() {
        return this;
    }

    @Override
    public void showLoading(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused; later calls only update its text. Because it is not
        // cancelable, only dismissLoading or onDestroy closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.af_dialog_loading);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            loadingDialog.setCancelable(false);
        }
        TextView tv_loading = loadingDialog.findViewById(R.id.af_tv_loading);
        tv_loading.setText(message);
        tv_loading.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 在 interval 毫秒内连按两次退出程序, 第一次提示 hint
     */
    public void doubleClickExit(long interval, String hint) {
        long now = System.currentTimeMillis();
        // With an interval of 2000, a second call 1500 ms after the hint closes every activity. A
        // call 2500 ms after shows the hint again and restarts the window.
        if (now - exitTime > interval) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            exitTime = now;
        } else {
            AtyManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 返回(可在布局的 onClick 中使用)
     */
    public void back(View v) {
        finish();
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 申请还没有的权限, 结果回调给 action
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionsManager call the action passed to
        // requestPermissions. A subclass that overrides this method must call super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enableSliding() || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The edge strip is 24 dp wide, for example 72 px at density 3.
        float edge = 24 * getResources().getDisplayMetrics().density;
        int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeDown = downX < edge;
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown) {
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // A mostly vertical move before sliding starts ends edge tracking for the
                    // whole gesture, so vertical scrolling keeps working.
                    if (!sliding && dy > touchSlop && dy > dx) {
                        edgeDown = false;// 竖向滑动, 交给页面
                        break;
                    }
                    // When the slide starts, the children receive a CANCEL copy of the event so
                    // that views which saw the down stop tracking a press.
                    if (!sliding && dx > touchSlop) {
                        sliding = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (sliding) {
                        // The offset is clamped at 0, so the page never moves left, and the move
                        // is kept from the children.
                        content.setTranslationX(Math.max(0, dx));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                if (sliding) {
                    sliding = false;
                    // A release past one third of the root width closes the page, for example 360
                    // px on a 1080 px root. A shorter slide or a CANCEL snaps the page back.
                    // Either way the event is consumed.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getRawX() - downX > content.getWidth() / 3f) {
                        finish();// 滑过三分之一宽度, 关闭页面
                    } else {
                        content.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed while the window still exists. Requests carrying this
        // activity's tag are cancelled before the registrations made in onCreate are removed.
        dismissLoading();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        OkGo.getInstance().cancelTag(getRequestTag());
        BusProvider.getInstance().unregister(this);
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
