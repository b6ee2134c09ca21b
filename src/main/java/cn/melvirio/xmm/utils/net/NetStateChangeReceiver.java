/*
 * Relays connectivity broadcasts to a static list of observers. registerReceiver attaches one
 * receiver instance per Context. Each broadcast recomputes the type with getNetworkType and calls
 * onNetDisconnected or onNetConnected on every observer. Receivers and observers are separate
 * static registries: an observer hears changes only while at least one Context is registered. With
 * several Contexts registered, each broadcast reaches every observer once per receiver.
 */
package cn.melvirio.xmm.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听网络状态变化的广播，在运行时注册（每个 Context 一个接收者），
 * 网络变化时通知所有已注册的观察者。
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    // 每个 Context 对应一个接收者，多个 Activity 可各自注册、注销
    private static final Map<Context, NetStateChangeReceiver> receivers = new HashMap<>();
    /**
     * Shared by all receivers. Notification follows registration order.
     */
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            notifyObservers(getNetworkType(context));
        }
    }

    /**
     * 注册网络监听
     */
    public static void registerReceiver(Context context) {
        // A Context that is already a key is not registered again. Map lookup uses the Context's
        // equals.
        if (context == null || receivers.containsKey(context)) {
            return;
        }
        NetStateChangeReceiver receiver = new NetStateChangeReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(context, receiver);
    }

    /**
     * 取消网络监听
     */
    public static void unRegisterReceiver(Context context) {
        // Removing first makes an unknown Context a no-op. An IllegalArgumentException from
        // unregistering is logged, not thrown.
        NetStateChangeReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册网络变化观察者
     */
    public static void registerObserver(NetStateChangeObserver observer) {
        // Null and already-present observers, matched by equals, are ignored, so each observer is
        // called at most once per broadcast.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 取消网络变化观察者
     */
    public static void unRegisterObserver(NetStateChangeObserver observer) {
        // Removing an observer that is not present does nothing.
        observers.remove(observer);
    }

    private static void notifyObservers(NetworkType networkType) {
        // 复制一份，回调中注销观察者也不会影响遍历
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            // Only NETWORK_NO counts as disconnected. Every other type, including NETWORK_UNKNOWN,
            // goes to onNetConnected.
            if (networkType == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(networkType);
            }
        }
    }

    /**
     * 获取当前网络类型
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is not yet connected all read as
        // NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as ethernet, read as
        // NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation. For example, HSPA gives NETWORK_3G and LTE
        // gives NETWORK_4G, while any subtype not listed here gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
