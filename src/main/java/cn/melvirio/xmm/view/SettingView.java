/*
 * Adds nothing to the version view contract it extends.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IVersionView;

public interface SettingView extends IVersionView {

}
