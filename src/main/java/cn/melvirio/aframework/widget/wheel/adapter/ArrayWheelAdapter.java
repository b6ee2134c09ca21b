/*
 * Supplies WheelView with its rows from an array. A null array counts as empty, and an item that
 * is not a CharSequence is shown through String.valueOf, so a null element appears as "null".
 */
package cn.melvirio.aframework.widget.wheel.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器, 每一项显示 toString()
 */
public class ArrayWheelAdapter<T> {

	protected Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return String.valueOf(item);
		}
		// An out-of-range index returns null, and WheelView skips such rows.
		return null;
	}
}
