/*
 * Base fragment that runs a fixed setup sequence in onCreateView and ties its lifetime to outside
 * resources. It registers on the event bus in onCreate. In onDestroy it detaches the presenter,
 * cancels every OkGo request tagged with getRequestTag, and unregisters. Loading, error and
 * permission calls are forwarded to the host activity when it supports them.
 */
package cn.melvirio.aframework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.lzy.okgo.OkGo;

import zm.bus.event.BusProvider;

/**
 * Fragment 基类. onCreateView 中依次: initArguments(有参数时) → initFragment → initPresenter/onAttachView
 * → initView → initData; 从创建到销毁注册在事件总线上.
 */
public abstract class AfFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected P mPresenter;
    protected FragmentActivity mActivity;
    /**
     * 子 Fragment 的管理器(getChildFragmentManager)
     */
    protected FragmentManager mFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before any hook runs, so initArguments, initFragment and the rest can already use
        // mActivity and mFragmentManager.
        mActivity = getActivity();
        mFragmentManager = getChildFragmentManager();
        if (getArguments() != null) {
            initArguments(getArguments());
        }
        View view = initFragment(inflater, container, savedInstanceState);
        // The presenter is created after the layout exists and attached before initView and
        // initData, so those two can already issue presenter calls.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            onAttachView();
        }
        initView(view);
        initData();
        return view;
    }

    public void initArguments(Bundle arguments) {
    }

    /**
     * Must return the fragment's root view, which initView receives and onCreateView returns.
     */
    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public P initPresenter() {
        return null;
    }

    /**
     * Overridable attach step. The default hands this fragment to the presenter as its view.
     */
    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    public abstract void initView(View view);

    public abstract void initData();

    /**
     * 重新显示时刷新数据, 默认不做什么
     */
    public void notifyData() {
    }

    /**
     * 申请还没有的权限, 结果回调给 action
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // When the host is neither an AfActivity nor attached at all, nothing is requested and
        // action is never called.
        if (mActivity instanceof AfActivity) {
            ((AfActivity<?>) mActivity).requestPermissions(permissions, action);
        } else if (getActivity() != null) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), permissions, action);
        }
    }

    @Override
    public Object getRequestTag() {
        // The fragment itself is the tag, so onDestroy can cancel exactly the requests started on
        // its behalf.
        return this;
    }

    @Override
    public void showLoading(CharSequence message) {
        // Without an IBaseView host the call is silently dropped. The same holds for
        // dismissLoading and onErrorCodeResponse.
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).showLoading(message);
        }
    }

    @Override
    public void dismissLoading() {
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).dismissLoading();
        }
    }

    @Override
    public void onErrorCodeResponse(String message) {
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).onErrorCodeResponse(message);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching first means any response that still arrives finds a null view in the
        // presenter.
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        OkGo.getInstance().cancelTag(getRequestTag());
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
