/*
 * Helpers for the login tests: they point the app at a StubServer, initialize
 * BaseLoginSimpleComponent, and make the SMS code and mobile login requests through a Result that
 * records its callbacks. smsCode and login each wait for their result by idling the looper, so
 * callers can read the Result fields as soon as they return.
 */
package com.ks.component.baselogin;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.bean.LoginParam;
import com.ks.component.baselogin.core.callback.QRLoginResult;
import com.ks.component.baselogin.core.excuter.MobileLoginExcuter;
import com.ks.component.baselogin.core.request.BaseLoginRequest;
import com.ks.component.baselogin.utils.LoginEnvDelegate;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/** Shared by the login and pay tests: the backend stand-in as the app's server, the login set-up, a recording LoginResult. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Points the app's global domain at the backend stand-in; call after NetTestSupport's rule has set up NetComponent. */
    public static StubServer backend() {
        // Port 0 lets the server take a free port, which is read back for the domain.
        StubServer server = StubServer.start(0);
        // Requests built on the global domain now go to this server on the loopback address.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** BaseLoginSimpleComponent.init as the app's InitTask calls it; LoginEnvDelegate is the app's (a later part): a minimal one. */
    public static void initLogin(List<ILoginSupplier> suppliers) {
        Application app = RuntimeEnvironment.getApplication();
        // The delegate supplies only the context and a fixed anonymous id. suppliers is passed on
        // unchanged: null keeps earlier registrations and an empty list clears them, as
        // BaseLoginSimpleComponentTest shows.
        BaseLoginSimpleComponent.INSTANCE.init(app, new LoginEnvDelegate() {
            @Override public Context getContext() { return app; }
            @Override public String getAnonymousId() { return "anon-1"; }
        }, false, "wxapp", "wxsecret", suppliers);
    }

    /** Records what a LoginResult is told. */
    public static final class Result<T> implements QRLoginResult<T> {
        /**
         * Callback names in arrival order, for example begin, over and result for a completed
         * login.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Volatile, since the callbacks may arrive on a thread other than the reader's.
         */
        public volatile T data;
        public volatile int code;
        public volatile String msg;

        @Override public void onResultBegin() { events.add("begin"); }
        @Override public void onResultOver() { events.add("over"); }
        @Override public void onResult(T t, int code, String msg) {
            data = t;
            this.code = code;
            this.msg = msg;
            events.add("result");
        }
        @Override public void onResult(Bitmap bitmap) { events.add("bitmap"); }

        public Result<T> await() throws InterruptedException {
            // Waits only for "result"; if it never comes, the fields keep their defaults (null and
            // 0) and the caller's assertions fail on them.
            NetTestSupport.idleUntil(() -> events.contains("result"));
            return this;
        }
    }

    /** Asks for an SMS code as the app does, and returns the one the stand-in sent. */
    public static String smsCode(StubServer server, String mobile) throws InterruptedException {
        Result<Object> sent = new Result<>();
        // Only completion matters here, since the code is afterwards read from the server.
        new BaseLoginRequest().loginSmsCodeGet(mobile, null, sent);
        sent.await();
        return server.issuedSmsCode(mobile);
    }

    /** Mobile login as the app's login page makes it: MobileLoginExcuter with the phone and the code. */
    public static Result<AccoutInfo> login(FragmentActivity activity, String mobile, String code) throws InterruptedException {
        Result<AccoutInfo> result = new Result<>();
        // Awaiting here means the returned Result already holds the code, data and message.
        new MobileLoginExcuter().login(activity, new LoginParam(mobile, code), result);
        return result.await();
    }
}
