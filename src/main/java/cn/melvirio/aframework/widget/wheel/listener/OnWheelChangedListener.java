package cn.melvirio.aframework.widget.wheel.listener;

import cn.melvirio.aframework.widget.wheel.WheelView;

/**
 * 滚轮选中项改变的监听
 */
public interface OnWheelChangedListener {

	/**
	 * 选中项改变时回调 (滚动经过每一项都会回调)
	 *
	 * @param wheel    滚轮
	 * @param oldValue 原来的选中项
	 * @param newValue 新的选中项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
