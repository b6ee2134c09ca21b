/*
 * Holds the attached view between onAttach and onDetach. After detach, mView is null.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

/**
 * Presenter 基类, 由页面在创建时 onAttach, 销毁时 onDetach
 */
public abstract class BasePresenter {

    protected IBaseView mView;

    public void onAttach(IBaseView view) {
        mView = view;
    }

    public void onDetach() {
        mView = null;
    }
}
