/*
 * Helper that builds a ReactRootView for a module inside a given fragment without being a fragment
 * itself. The constructor picks the module to load, hands the view to the RNViewListener and
 * starts loading at once. Loading follows the same path as RNFragment, waiting on
 * RNInstanceListener when the shared instance is not ready. setProps later merges new params into
 * the running view's properties.
 */
package com.ks.rn;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.ks.rn.utils.ScriptLoadUtil;
import com.microsoft.codepush.react.CodePush;

public class RNFrameLayout {
    private String mModuleName;
    private Activity mActivity;
    private ReactInstanceManager mReactInstanceManager;
    private Bundle mParams;
    private String mPage;
    private ReactRootView mReactRootView;
    private RNInstanceListener mRNInstanceListener;
    /**
     * Bundle path resolved in beforeLoad and read later by load, possibly from the deferred
     * listener.
     */
    private String mPath;
    private boolean mIsDebug;
    private String mLoadModuleName;
    private boolean mBundleIsExist;

    /**
     * Loads first, then removes itself from the shared list. It is registered only when the
     * instance was not yet ready.
     */
    RNInstanceListener.ReactInstanceListener reactInstanceListener =  new RNInstanceListener.ReactInstanceListener() {
        @Override
        public void onReactInstanceInitialized(CatalystInstance reactInstance) {
            load(reactInstance);
            mRNInstanceListener.removeReactInstanceListener(this);
        }
    };

    /**
     * @param fragment fragment
     * @param moduleName 加载的module名称
     * @param page 页面地址
     * @param params 请求参数
     * @param rnViewListener rnView监听
     */
    public RNFrameLayout(Fragment fragment, String moduleName, String page, Bundle params, RNViewListener rnViewListener) {
        mModuleName = moduleName;
        mActivity = fragment.getActivity();
        mIsDebug = RNCenter.getIsDebug(mModuleName);
        mBundleIsExist = RNCenter.getBundleIsExist(moduleName);
        mLoadModuleName = mBundleIsExist || mIsDebug ? mModuleName : "ks-rn-book-dev";
        mPage = page;
        mParams = params;
        // The manager is chosen once here, from the debug list as it stands at construction.
        mReactInstanceManager = RNCenter.getReactInstanceManager(mModuleName);
        mReactRootView = new ReactRootView(fragment.getContext());
        if (rnViewListener != null) {
            rnViewListener.onRNViewCreated(mReactRootView);
            // The lifecycle observer is attached only when a listener is given. Without one, the
            // view is created but neither handed out nor tied to the fragment's lifecycle.
            fragment.getLifecycle().addObserver(new RNObserver(mLoadModuleName, mReactRootView, mReactInstanceManager, mActivity, fragment));
        }

        beforeLoad();

    }

    public void beforeLoad() {
        if (mIsDebug) {
            load(null);
        } else {
            mPath = CodePush.getJSBundleFile(mLoadModuleName);
            CatalystInstance reactInstance = RNCenter.getReactInstance();
            if (reactInstance == null) {
                mRNInstanceListener = new RNInstanceListener();
                mRNInstanceListener.addReactInstanceListener(reactInstanceListener);
            } else {
                load(reactInstance);
            }
        }
    }

    /**
     * 加载RN页面
     */
    private void load(CatalystInstance reactInstance) {
        // In debug mode no instance is passed and no script is loaded; the debug manager takes the
        // module from the packager.
        if (reactInstance != null ) {
            ScriptLoadUtil.loadScript(RNCenter.getContext(), reactInstance, mPath);
        }
        Bundle props = new Bundle();
        props.putBundle("params", mParams);
        props.putString("page", mPage);
        props.putString("id", String.valueOf(System.identityHashCode(mReactRootView)));
        // Unlike RNFragment, the timestamp here is taken when loading happens.
        props.putString("timestamp", String.valueOf(System.currentTimeMillis()));
        if (!mBundleIsExist || mModuleName.equals("ks-rn-book-dev")) {
            props.putString("realModuleName", mModuleName);
        }
        mReactRootView.startReactApplication(mReactInstanceManager, mLoadModuleName, props);
    }

    /**
     * 安卓back键时调用
     */
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // Delegates to the manager's own back handling instead of emitting an event.
            mReactInstanceManager.onBackPressed();
        }
    }

    /**
     * 设置props
     *
     * @param nextProps nextProps
     */
    public void setProps(Bundle nextProps) {
        if (mReactRootView != null) {
            Bundle props = mReactRootView.getAppProperties();
            // Does nothing until the view holds properties from startReactApplication.
            if (props != null) {
                Bundle param = props.getBundle("params");
                if (param != null) {
                    // Keys in nextProps overwrite existing ones: params {a:1} with nextProps {a:2,
                    // b:3} give {a:2, b:3}.
                    param.putAll(nextProps);
                    props.putBundle("params", param);
                } else {
                    props.putBundle("params", nextProps);
                }
                // Setting the properties again is what pushes the merged params to the running
                // module.
                mReactRootView.setAppProperties(props);
            }
        }
    }
}
