/*
 * Holds the process-wide React Native setup as static state. init creates the release host and
 * starts its context in the background. In debug mode it also asks the packager for a list of
 * modules to serve live and builds a second, developer-support instance manager for them.
 * Fragments and views then ask it which instance manager a module uses, whether a module's bundle
 * exists, and for the CatalystInstance, which setInitSuccess publishes to listeners waiting in
 * RNInstanceListener. It also counts live RNFragment ids so the last one can destroy the host.
 */
package com.ks.rn;

import android.app.Application;
import android.content.Context;

import bang.svga.player.RNSvgaPlayerPackage;

import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.ks.rn.utils.ScriptLoadUtil;
import com.microsoft.codepush.react.CodePush;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RNCenter {
    private static boolean mIsDev;
    private static Context mContext;
    private static ReactPackage mReactPackage;
    private static String mAssetsPath = "";
    private static RNHost mReactNativeHost;
    private static CatalystInstance mReactInstance;
    /**
     * Guard for init: only the first call to the three-argument init does any work.
     */
    private static boolean mFirstInit = true;
    private static boolean mUseSoLoader = true;
    private static OkHttpClient mOkHttpClient;
    private static String mDeviceLocalhost = "localhost";
    public static ReactInstanceManager mDebugReactInstanceManager;
    /**
     * Raw text body of the packager's debug list response. getIsDebug searches it by substring,
     * and it stays empty when the request fails or debug mode is off.
     */
    private static String mDebugList = "";
    /**
     * Ids of RNFragment instances that are still alive. Duplicates are allowed, and each remove
     * drops a single occurrence.
     */
    public static List<String> mRNFragmentList = new ArrayList<String>();

    /**
     * 初始化
     *
     * @param context   上下文
     * @param isDebug   是否为debug模式
     * @param pkg       可能会传入本地module
     */
    public static void init(Context context, ReactPackage pkg, boolean isDebug) {
        if (!mFirstInit) return;
        mFirstInit = false;
        System.out.println("----------ks-rn版本信息：com.ks.reactnative:ks-rn-book-center:1.0.5.11.0----------");
        mContext = context;
        mReactPackage = pkg;
        mIsDev = isDebug;
        // Points at a KSRNAssets/assets folder under the app's internal files directory, written
        // as a file URL.
        mAssetsPath = "file://" + context.getFilesDir().getAbsolutePath() + "/KSRNAssets/assets/";
        if (mIsDev) {
            OkHttpClient debugClient = new OkHttpClient();
            // The request goes to packager port 8081 on mDeviceLocalhost, which the longer
            // overloads may change before they delegate here.
            Request debugRequest = new Request.Builder().url("http://" + mDeviceLocalhost + ":8081/ks-debug-list/").build();
            Call debugCall = debugClient.newCall(debugRequest);
            debugCall.enqueue(new Callback() {
                // A failed request is ignored, so mDebugList stays empty and every module loads
                // through the release host.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 200 response fills the list and builds the developer-support manager,
                    // using the index entry module and the same package list as the release host.
                    // Any other status leaves debug mode with no live modules.
                    if (response.code() == 200) {
                        mDebugList = response.body().string();
                        mDebugReactInstanceManager = ReactInstanceManager.builder()
                                .setApplication((Application) mContext.getApplicationContext())
                                .setCurrentActivity(null)
                                .setJSMainModulePath("index")
                                .addPackages(getReactPackages())
                                .setUseDeveloperSupport(true)
                                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                                .build();
                    }
                }
            });

        }
        if (mUseSoLoader) {
            // SoLoader has to be ready before the host below creates its instance manager, which
            // loads native libraries. Passing useSoLoader false skips this call.
            SoLoader.init(mContext, false);
        }
        // The cast requires the passed context itself to be an Application; an activity context
        // here throws ClassCastException.
        mReactNativeHost = new RNHost((Application) mContext, mIsDev);
        ReactInstanceManager reactInstanceManager = mReactNativeHost.getReactInstanceManager();
        // Starting the context early means the CatalystInstance may already exist when the first
        // fragment asks for it.
        reactInstanceManager.createReactContextInBackground();
    }

    /**
     * 初始化
     *
     * @param context        上下文
     * @param isDebug        是否为debug模式
     * @param pkg            用户自定义rn package（视用户场景而定）
     * @param okHttpClient   自定义OkHttpClient，为null时使用默认配置
     * @param deviceLocalhost   模拟器用于连接电脑本地的IP
     * @param useSoLoader    是否初始化SoLoader
     */
    public static void init(Context context, ReactPackage pkg, boolean isDebug, OkHttpClient okHttpClient, String deviceLocalhost, boolean useSoLoader) {
        // These fields and the network factory are set even when init has already run, because the
        // first-call guard sits in the three-argument overload.
        mUseSoLoader = useSoLoader;
        mOkHttpClient = okHttpClient;
        // A non-null client makes React Native networking use CustomNetworkModule, which builds on
        // that client's settings. With null, the default client stays.
        if (okHttpClient != null) {
            OkHttpClientProvider.setOkHttpClientFactory(new CustomNetworkModule());
        }

        // A non-null host replaces localhost both for the debug list request and for React
        // Native's own packager address.
        if (deviceLocalhost != null) {
            mDeviceLocalhost = deviceLocalhost;
            AndroidInfoHelpers.setDeviceLocalhost(deviceLocalhost);
        }

        init(context, pkg, isDebug);
    }

    /**
     * 初始化，isEmulator为true时使用固定的本地调试IP
     */
    public static void init(Context context, ReactPackage pkg, boolean isDebug, OkHttpClient okHttpClient, boolean isEmulator, boolean useSoLoader) {
        mUseSoLoader = useSoLoader;
        mOkHttpClient = okHttpClient;
        if (okHttpClient != null) {
            OkHttpClientProvider.setOkHttpClientFactory(new CustomNetworkModule());
        }
        // isEmulator swaps in a fixed packager host for the same two uses. false keeps whatever
        // host was set before.
        if (isEmulator) {
            mDeviceLocalhost = "10.0.22.185";
            AndroidInfoHelpers.setDeviceLocalhost("10.0.22.185");
        }
        init(context, pkg, isDebug);
    }

    /**
     * 若外部需要自定义RNPackage，可使用此方法
     */
    public static List<ReactPackage> getReactPackages() {
        // A new list is built on each call, so RNHost and the debug manager each get their own
        // package instances. The caller's package, if any, goes last.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new AsyncStoragePackage());
        packages.add(new NetInfoPackage());
        packages.add(new CodePush(mContext, BundleTimeUtil.getBundleTime()));
        packages.add(new ReanimatedPackage());
        packages.add(new RNGestureHandlerPackage());
        packages.add(new RNScreensPackage());
        packages.add(new SafeAreaContextPackage());
        packages.add(new RNPackage());
        packages.add(new RNCWebViewPackage(!mIsDev));
        packages.add(new RNPermissionsPackage());
        packages.add(new FastImageViewPackage());
        packages.add(new RNSvgaPlayerPackage());
        packages.add(new SvgPackage());

        if (mReactPackage != null) {
            packages.add(mReactPackage);
        }
        return packages;
    }

    /**
     * 初始化成功后回调
     */
    public static void setInitSuccess() {
        // Listeners are copied to an array first, so callbacks that remove themselves from the
        // shared list do not disturb the loop.
        final RNInstanceListener.ReactInstanceListener[] finalListeners = new RNInstanceListener.ReactInstanceListener[RNInstanceListener.mReactHostListeners.size()];
        final RNInstanceListener.ReactInstanceListener[] finalListeners1 = RNInstanceListener.mReactHostListeners.toArray(finalListeners);
        // The instance is stored before the UI-thread callbacks run, so getReactInstance already
        // returns it to anything that checks during or after notification.
        mReactInstance = ScriptLoadUtil.getCatalystInstance(mReactNativeHost);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is not cleared here; the callbacks in RNFragment and RNFrameLayout
                // remove themselves.
                for (RNInstanceListener.ReactInstanceListener rnListener : finalListeners1) {
                    if (rnListener != null) {
                        rnListener.onReactInstanceInitialized(mReactInstance);
                    }
                }
            }
        });
    }

    /**
     * 获取assetPath
     */
    public static String getAssetsPath() {
        return mAssetsPath;
    }

    /**
     * 获取context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 记录RNFragment
     */
    public static void addRNFragment(String id) {
        mRNFragmentList.add(id);
    }

    /**
     * 移除RNFragment
     */
    public static void removeRNFragment(String id) {
        mRNFragmentList.remove(id);
    }

    /**
     * 获取RNFragment的数量
     */
    public static int getMRNFragmentListCount() {
        return mRNFragmentList.size();
    }

    /**
     * 获取RN的实例管理器
     */
    public static ReactInstanceManager getReactInstanceManager(String moduleName) {
        // A module named in the debug list gets the developer-support manager; every other module
        // gets the release host's manager.
        if (getIsDebug(moduleName)) {
            return mDebugReactInstanceManager;
        } else {
            return mReactNativeHost.getReactInstanceManager();
        }
    }

    /**
     * 获取RN的实例
     */
    public static CatalystInstance getReactInstance() {
        return mReactInstance;
    }

    /**
     * 获取调试状态
     */
    public static boolean getIsDebug(String moduleName) {
        // Substring match: ks-rn-book-vip counts as debug if that text appears anywhere in the
        // list body.
        return mDebugList.contains(moduleName);
    }

    /**
     * 文件是否存在
     */
    public static boolean getBundleIsExist(String moduleName) {
        // Outside debug mode every bundle is assumed present, so callers never fall back to the
        // dev module.
        if (!mIsDev) {
            return true;
        }
        try {
            // Example: ks-rn-book-vip is looked up as ks_rn_book_vip.bundle. Only the top level of
            // the APK assets is listed.
            String fileName = moduleName.replaceAll("-", "_") + ".bundle";
            String[] fileNameList = RNCenter.mContext.getAssets().list("");
            for (String name : fileNameList) {
                if (fileName.equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no asset name matches, or when listing the assets threw; both count as
        // absent.
        return false;
    }
    /**
     * Registered only when init got a non-null client, so mOkHttpClient is set whenever React
     * Native calls this. Each call builds a new client from the configured one and adds React
     * Native's cookie jar container.
     */
    static class CustomNetworkModule implements OkHttpClientFactory {
        @Override
        public OkHttpClient createNewNetworkModuleClient() {
            return mOkHttpClient.newBuilder()
                    .cookieJar(new ReactCookieJarContainer())
                    .build();
        }

    }

}
