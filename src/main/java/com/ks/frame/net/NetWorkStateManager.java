/*
 * Holds the current NetState in a LiveData for observers. The eagerly built singleton takes a
 * first reading if AppGlobals already has a context, and afterwards NetStateReceiver calls update
 * on each change. isNetworkAvailable is a separate direct check that does not touch the LiveData.
 */
package com.ks.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.lifecycle.MutableLiveData;

import com.ks.frame.utils.AppGlobals;
import com.ks.ktx.ext.ContextExtKt;

/**
 * 全局网络状态：NetStateReceiver 收到网络变化后更新 mNetworkStateLiveData
 */
public class NetWorkStateManager {

    public static final NetWorkStateManager instance = new NetWorkStateManager();

    private final MutableLiveData<NetState> mNetworkStateLiveData = new MutableLiveData<>();

    private NetWorkStateManager() {
        // At class load AppGlobals may still be empty, and then the LiveData has no value until
        // the first update.
        Context context = AppGlobals.INSTANCE.get();
        if (context != null) {
            update(context);
        }
    }

    public static NetWorkStateManager getInstance() {
        return instance;
    }

    public MutableLiveData<NetState> getMNetworkStateLiveData() {
        return mNetworkStateLiveData;
    }

    public static boolean isNetworkAvailable() {
        Context context = AppGlobals.INSTANCE.get();
        return context != null && ContextExtKt.isNetworkAvailable(context);
    }

    /**
     * 读取当前网络，发给观察者
     */
    void update(Context context) {
        ConnectivityManager cm = ContextExtKt.getConnectivityManager(context);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // postValue allows calls from any thread, and several posts before the main thread runs
        // deliver only the last. A disconnected or missing network always yields NET_NONE.
        mNetworkStateLiveData.postValue(new NetState(connected, connected ? netType(info) : NetState.NET_NONE));
    }

    private static int netType(NetworkInfo info) {
        // Wi-Fi and Ethernet count as NET_WIFI, mobile goes on to the subtype check, and any other
        // type, such as VPN or Bluetooth, is NET_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetState.NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                break;
            default:
                return NetState.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetState.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetState.NET_5G;
            // Every unlisted subtype, UMTS and an unknown subtype included, lands on NET_3G.
            default:
                return NetState.NET_3G;
        }
    }
}
