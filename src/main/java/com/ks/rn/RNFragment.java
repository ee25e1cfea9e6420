/*
 * Abstract fragment that shows one React Native module in a ReactRootView, created in onCreate and
 * returned from onCreateView. Subclasses supply the module name, page and params. onCreate picks
 * the module to load and waits for a notch height measurement when RNModule has none yet. It then
 * either starts the module on the debug manager or loads its CodePush bundle into the shared
 * CatalystInstance, waiting on RNInstanceListener if that instance is not ready. Resume, pause and
 * back presses are forwarded to the module's instance manager, and RNCenter's fragment count lets
 * only the last fragment destroy the host.
 */
package com.ks.rn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dylanvann.fastimage.RequestManagerUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.PixelUtil;
import com.ks.rn.utils.ScriptLoadUtil;
import com.ks.rn.utils.bangs.KsNotchJudge;
import com.microsoft.codepush.react.CodePush;

abstract public class RNFragment extends Fragment {
    protected String mModuleName;
    protected String mPage = "home";
    protected Bundle mParams;
    protected ReactRootView mReactRootView;
    protected ReactInstanceManager mReactInstanceManager;
    protected String mInitTimeStr;

    /**
     * 获取moduleName
     */
    protected abstract String getModuleName();
    /**
     * 获取page
     */
    protected abstract String getPage();

    /**
     * 获取请求参数
     */
    protected abstract Bundle getParams();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is registered first, so the count in onDestroy reflects every live fragment.
        RNCenter.addRNFragment(String.valueOf(this.getId()));
        mReactRootView = new ReactRootView(getContext());
        mModuleName = getModuleName();
        mPage = getPage();
        mParams = getParams();
        // Captured once here, so the timestamp prop records creation time rather than the moment
        // loading finished.
        mInitTimeStr = String.valueOf(System.currentTimeMillis());
        boolean isDebug = RNCenter.getIsDebug(mModuleName);
        // Falls back to ks-rn-book-dev only in debug mode, when the module is neither in the
        // assets nor in the debug list. Outside debug mode getBundleIsExist is always true.
        final String loadModuleName = RNCenter.getBundleIsExist(mModuleName) || isDebug ? mModuleName : "ks-rn-book-dev";
        // A negative stored height means not yet measured. Measuring needs the view attached to a
        // window, so loading is deferred until then.
        if (RNModule.getCurrentBangsHeight() < 0) {
            mReactRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing the listener first makes the measure-and-load run only once, even
                    // if the view is attached again.
                    mReactRootView.removeOnAttachStateChangeListener(this);
                    // The pixel height is converted to density-independent units, for example 96
                    // px at density 3.0 gives 32. A negative result is stored as -1, so the next
                    // fragment measures again.
                    double height = KsNotchJudge.getBangsHeight(getActivity(), RNCenter.getContext()) / PixelUtil.getDisplayMetricDensity();
                    RNModule.setCurrentBangsHeight(height < 0 ? -1 : (int)height);
                    beforeLoad(loadModuleName);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        } else {
            beforeLoad(loadModuleName);
        }

    }

    public void beforeLoad(String loadModuleName) {

        // Debug modules skip the bundle path and the instance wait, since the debug manager serves
        // them from the packager.
        if (RNCenter.getIsDebug(mModuleName)) {
            load(null, null, loadModuleName);
        } else {

            // The path is resolved now and captured for the deferred callback.
            final String path = CodePush.getJSBundleFile(loadModuleName);
            CatalystInstance reactInstance = RNCenter.getReactInstance();
            // Until RNCenter.setInitSuccess has run there is no instance, so the load waits for
            // its notification, which arrives on the UI thread.
            if (reactInstance == null) {
                final RNInstanceListener rnInstanceListener = new RNInstanceListener();
                rnInstanceListener.addReactInstanceListener(new RNInstanceListener.ReactInstanceListener() {
                    @Override
                    public void onReactInstanceInitialized(CatalystInstance reactInstance) {
                        // Removes itself so a later notification does not load this fragment a
                        // second time.
                        rnInstanceListener.removeReactInstanceListener(this);
                        load(reactInstance, path, loadModuleName);
                    }
                });
            } else {
                load(reactInstance, path, loadModuleName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mReactRootView;
    }

    private void load(CatalystInstance reactInstance, String path, String loadModuleName) {
        // The module's bundle runs in the shared instance before the root view starts the module
        // by name.
        ScriptLoadUtil.loadScript(RNCenter.getContext(), reactInstance, path);
        Bundle props = new Bundle();
        props.putBundle("params", mParams);
        props.putString("page", mPage);
        // The id is the root view's identity hash, the same value onBackPressed sends, so
        // JavaScript can match that event to this view.
        props.putString("id", String.valueOf(getViewAddress()));
        props.putString("timestamp", mInitTimeStr);
        boolean bundleIsExist = RNCenter.getBundleIsExist(mModuleName);
        // realModuleName tells the JavaScript side which module was requested when the dev
        // fallback is loaded instead.
        if (!bundleIsExist || mModuleName.equals("ks-rn-book-dev")) {
            props.putString("realModuleName", mModuleName);
        }
        // Kept so onBackPressed can reach the manager's current context.
        mReactInstanceManager = RNCenter.getReactInstanceManager(mModuleName);
        mReactRootView.startReactApplication(mReactInstanceManager, loadModuleName, props);
    }

    protected int getViewAddress() {
        if (mReactRootView != null) {
            return System.identityHashCode(mReactRootView);
        } else {
            // Returns 0 once onDestroy has cleared the root view.
            return 0;
        }
    }

    /**
     * 安卓back键时调用
     */
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            ReactContext currentContext = mReactInstanceManager.getCurrentReactContext();
            // Nothing is sent before the React context exists. The event reaches JavaScript as
            // onReceiveHybridEvent, with eventName onBackPressed and the view id in params.
            if (currentContext != null) {
                WritableMap map = new WritableNativeMap();
                WritableMap paramsMap = new WritableNativeMap();
                int viewAddress = getViewAddress();
                paramsMap.putString("id", String.valueOf(viewAddress));
                map.putString("eventName", "onBackPressed");
                map.putMap("params", paramsMap);
                currentContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onReceiveHybridEvent", map);
            }
        }
    }

    /**
     * 页面恢复时通知ReactInstanceManager
     */
    @Override
    public void onResume() {
        super.onResume();
        ReactInstanceManager reactInstanceManager = RNCenter.getReactInstanceManager(mModuleName);
        if (reactInstanceManager != null && getActivity() != null) {
            try {
                // Assertion failures from the manager are printed rather than crashing the
                // fragment.
                reactInstanceManager.onHostResume(getActivity());
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将页面停止或失去焦点时执行
     */
    @Override
    public void onPause() {
        super.onPause();

        ReactInstanceManager reactInstanceManager = RNCenter.getReactInstanceManager(mModuleName);
        if (reactInstanceManager != null && getActivity() != null) {
            try {
                reactInstanceManager.onHostPause(getActivity());
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removed before the count check below, so a count of zero means this was the last
        // RNFragment.
        RNCenter.removeRNFragment(String.valueOf(this.getId()));
        ReactInstanceManager reactInstanceManager = RNCenter.getReactInstanceManager(mModuleName);
        if (reactInstanceManager != null && getActivity() != null) {
            // Only a fragment whose view still exists unmounts it and may destroy the host.
            if (mReactRootView != null) {
                mReactRootView.unmountReactApplication();
                mReactRootView = null;
                if (RNCenter.getMRNFragmentListCount() == 0) {
                    //只有最后一个RNFragment才执行
                    reactInstanceManager.onHostDestroy(getActivity());
                }
            }
            //销毁fastImage里面图片
            RequestManagerUtil.remove(getActivity());
        }
    }
}
