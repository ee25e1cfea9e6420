/*
 * Hooks Nebula H5 activities into the agent's activity instrumentation and swaps their page web
 * clients for monitoring wrappers. The create, start, resume and stop callbacks for any H5Activity
 * are reported under one fixed activity name, and other activities are ignored. On resume, a
 * background thread polls every 50 ms for the activity's H5 fragment manager. It then wraps the
 * current page's chrome and view clients, writes the wrappers into the page by reflection, and on
 * the UI thread adds a JavaScript bridge and sets the wrappers on the web view. Whether H5Activity
 * loads is checked once, in the constructor, and every callback does nothing if it does not.
 */
package com.networkbench.agent.impl.nebula;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.nebulacore.ui.H5Fragment;
import com.alipay.mobile.nebulacore.ui.H5FragmentManager;
import com.alipay.mobile.nebulacore.ui.H5ViewHolder;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.nebula.NBSNebulaJsBridge;
import com.networkbench.agent.impl.util.ReflectionUtil;

import java.lang.reflect.Field;

public class H5LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Result of the class-load check, fixed at construction. Each callback tests it before the
     * instanceof check, so H5Activity is never referenced when the class is absent.
     */
    private boolean mpaasEnabled = false;
    private static AgentLog logger = AgentLogManager.getAgentLog();

    public H5LifecycleMonitor() {
        mpaasEnabled = checkH5Available();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity) {
            // A literal name rather than the runtime class, so subclasses of H5Activity are traced
            // under the same name as the base class.
            String activityName = "com.alipay.mobile.nebulacore.ui.H5Activity";
            NBSTraceEngine.startTracing(activityName);
            NBSAppInstrumentation.activityCreateEndIns();
        }
    }

    /**
     * Class.forName both loads and initializes the class. Catching Throwable means a missing class
     * and a linkage or initializer error alike give false. The local variable shadows the field,
     * which the constructor sets from the return value.
     */
    private boolean checkH5Available() {
        boolean mpaasEnabled = true;
        try {
            Class.forName("com.alipay.mobile.nebulacore.ui.H5Activity");
        } catch (Throwable e) {
            logger.debug("not find H5Activity class, so not mpaas project");
            mpaasEnabled = false;
        }
        return mpaasEnabled;
    }

    /**
     * Blocks the caller only long enough to start one new thread per call, so each resume of an
     * H5Activity starts a fresh polling thread. The tag only prefixes log messages.
     */
    private void hookH5WebView(final Activity activity, final String tag, final int timeOut) {
        if (!mpaasEnabled) return;

        if (activity instanceof H5Activity) {
            logger.debug("find h5Activity");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Poll until the fragment manager is available, then swap in the monitoring clients
                    while (true) {
                        // Each round reads the fragment manager afresh. Any exception, such as a
                        // null view holder or page, is logged and the round is retried after the
                        // sleep.
                        try {
                            H5FragmentManager fragmentManager = ((H5Activity) activity).getH5FragmentManager();
                            if (fragmentManager != null) {
                                logger.debug(tag + "fragmentManager != null");
                                Fragment currentFragment = fragmentManager.getCurrentFragment();
                                if (currentFragment != null) {
                                    logger.debug(tag + "fragmentManager fragment is " + currentFragment.getClass().getName());
                                    // Only an H5Fragment gets new clients; for any other fragment
                                    // type the thread just logs its class and ends.
                                    if (currentFragment instanceof H5Fragment) {
                                        final H5ViewHolder rootViewHolder = ((H5Fragment) currentFragment).getRootViewHolder();
                                        rootViewHolder.getH5Page().getWebView();
                                        final H5WebChromeClient delegateWebChromClient = rootViewHolder.getH5Page().getWebChromeClient();
                                        final H5WebViewClient delegateWebViewClient = rootViewHolder.getH5Page().getWebViewClient();
                                        // Both original clients must be present, since each
                                        // wrapper forwards every callback to the client it wraps.
                                        // If either is null, nothing is replaced.
                                        if (delegateWebChromClient != null && delegateWebViewClient != null) {
                                            final MonitorWebChromeClient monitorChromeClient = new MonitorWebChromeClient(delegateWebChromClient);
                                            final MonitorWebViewClient monitorViewClient = new MonitorWebViewClient(delegateWebViewClient);

                                            // The wrappers go into the page's own fields first, so
                                            // the page's getters return them. Only then are they
                                            // posted to the UI thread to be set on the web view
                                            // itself, rather than touching the web view from this
                                            // background thread.
                                            injectWebChromeClient(rootViewHolder.getH5Page(),monitorChromeClient);
                                            injectWebViewClient(rootViewHolder.getH5Page(),monitorViewClient);

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    NBSNebulaJsBridge bridge = new NBSNebulaJsBridge();
                                                    // The bridge object is exposed to page scripts under
                                                    // the name nbsJsBridge and is registered before the
                                                    // new clients are set.
                                                    rootViewHolder.getH5Page().getWebView().addJavascriptInterface(bridge, "nbsJsBridge");
                                                    rootViewHolder.getH5Page().getWebView().setWebChromeClient(monitorChromeClient);
                                                    rootViewHolder.getH5Page().getWebView().setWebViewClient(monitorViewClient);
                                                }
                                            });
                                        }

                                        logger.debug(tag + " H5Page obj:" + rootViewHolder.getH5Page() + ", webview obj:"
                                                + rootViewHolder.getH5Page().getWebView() + ", WebChromeClient obj:"
                                                + rootViewHolder.getH5Page().getWebChromeClient() + ", WebViewClient obj:" + className(rootViewHolder.getH5Page().getWebViewClient()));
                                        logger.debug(tag + " H5Page " + rootViewHolder.getH5Page().getClass().getName() +
                                                ", webview:" + rootViewHolder.getH5Page().getWebView().getClass().getName() +
                                                ", WebChromeClient:" + className(rootViewHolder.getH5Page().getWebChromeClient()) +
                                                ", WebViewClient:" + className(rootViewHolder.getH5Page().getWebViewClient()));
                                    }
                                } else {
                                    logger.debug(tag + "fragmentManager fragment == null");
                                }
                                // The thread ends once the fragment manager exists, whether or not
                                // a fragment or an H5Fragment was found. Only a null manager or an
                                // exception leads to another round.
                                return;
                            } else {
                                logger.debug(tag + "fragmentManager == null");
                            }
                        } catch (Exception e) {
                            logger.debug(tag + "error in get param", new Object[]{e});
                        }
                        try {
                            // Fixed 50 ms pause between rounds. A manager that appears 120 ms
                            // after the thread starts is found on the fourth round, at about 150
                            // ms.
                            Thread.sleep(50L);
                        } catch (Exception e) {
                            logger.debug(tag + "error in thread sleep", new Object[]{e});
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Writes the wrapper into the H5PageImpl field named k. If the field is missing or the write
     * fails, the error is only logged and the page keeps its original client there, while the
     * UI-thread step still sets the wrapper on the web view.
     */
    private void injectWebViewClient(H5PageImpl h5Page, H5WebViewClient webViewClient) {
        try {
            Field webViewClientField = H5PageImpl.class.getDeclaredField("k");
            webViewClientField.setAccessible(true);
            ReflectionUtil.setFieldValue(webViewClientField, h5Page, webViewClient);
        } catch (Exception e) {
            logger.debug("setValueForWebViewClient failed", new Object[]{e});
        }
    }

    /**
     * Same reflective write for the chrome client, into the field named j, with the same
     * log-and-continue handling of failures.
     */
    private void injectWebChromeClient(H5PageImpl h5Page,H5WebChromeClient chromeClient){
        try {
            Field webChromeClientField = H5PageImpl.class.getDeclaredField("j");
            webChromeClientField.setAccessible(true);
            ReflectionUtil.setFieldValue(webChromeClientField, h5Page, chromeClient);
        } catch (Exception e) {
            logger.debug("setValueForWebChromeClient failed", new Object[]{e});
        }
    }

    private static String className(Object obj) {
        return obj == null ? "null" : obj.getClass().getName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity) {
            String activityName = "com.alipay.mobile.nebulacore.ui.H5Activity";
            // Start and stop are reported to the application state monitor under the same fixed
            // name, so the two calls pair up for any H5Activity subclass.
            NBSApplicationStateMonitor.getInstance().activityStarted(activityName);
            NBSAppInstrumentation.activityStartEndIns();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity) {
            String activityName = "com.alipay.mobile.nebulacore.ui.H5Activity";
            // The hook only starts its polling thread and returns at once, so the span between the
            // resume begin and end marks excludes the wait for the fragment manager.
            NBSAppInstrumentation.activityResumeBeginIns(activityName);
            hookH5WebView(activity, "onActivityResumed", 50);
            NBSAppInstrumentation.activityResumeEndIns();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity){

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity) {
            String activityName = "com.alipay.mobile.nebulacore.ui.H5Activity";
            NBSApplicationStateMonitor.getInstance().activityStopped(activityName);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!mpaasEnabled) return;
        if (activity instanceof H5Activity) {

        }
    }
}
