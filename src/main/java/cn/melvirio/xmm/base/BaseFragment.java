/*
 * Empty base fragment; all of its behavior comes from AfFragment.
 */
package cn.melvirio.xmm.base;

import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.presenter.BasePresenter;

public abstract class BaseFragment<P extends BasePresenter> extends AfFragment<P> {


}
