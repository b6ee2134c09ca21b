/*
 * Generic callback where type tells events apart and values carries their data.
 */
package cn.melvirio.aframework.listener;

/**
 * 通用回调：type 区分事件，values 为携带的数据
 */
public interface OnCallbackListener {

    void onCallback(int type, Object... values);
}
