package cn.melvirio.xmm.utils.net;

/**
 * 网络状态观察者
 *
 */
public interface NetStateChangeObserver {

    /**
     * 网络断开连接
     */
    void onNetDisconnected();

    /**
     * 网络连接上
     */
    void onNetConnected(NetworkType networkType);
}
