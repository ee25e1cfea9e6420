/*
 * A JUnit rule that gives each test its own MockWebServer. Its Routes dispatcher answers each path
 * from a queue of responses and records every request by path. before starts the server, points
 * the app's global domain and the upload token domain at it, and initialises NetComponent; on the
 * JVM's first run it waits for the config request that init sends. after removes the global domain
 * and shuts the server down. The static await and idleUntil let tests run suspend calls and
 * main-looper work together.
 */
package com.ks.component.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ks.component.network.common.NetComponent;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.base.net.KsNetConfig;
import com.ks.picturebooks.net.KsNetTokenCallback;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * Network set-up shared by the tests (a rule): NetComponent is set up once per JVM (it ignores later calls) with the
 * app's KsNetConfig and KsNetTokenCallback, as InitTask does, and each test points the app's global domain at its own
 * MockWebServer.
 */
public final class NetTestSupport extends ExternalResource {

    public final Routes routes = new Routes();
    public final MockWebServer server = new MockWebServer();

    /** Answers by path from queued responses (404 when none), and records each request by path. */
    public static final class Routes extends Dispatcher {
        /**
         * One FIFO queue per path, so the responses for a path are served in the order they were
         * queued.
         */
        private final Map<String, ArrayDeque<MockResponse>> answers = new ConcurrentHashMap<>();
        /**
         * Each recorded list is a CopyOnWriteArrayList, because MockWebServer dispatches on its
         * own threads while tests read these lists.
         */
        public final Map<String, List<RecordedRequest>> seen = new ConcurrentHashMap<>();

        public Routes on(String path, MockResponse... responses) {
            // Calling on again for the same path adds to the existing queue instead of replacing
            // it.
            answers.computeIfAbsent(path, p -> new ArrayDeque<>()).addAll(List.of(responses));
            return this;
        }

        public List<RecordedRequest> seen(String path) {
            // An unseen path gives an empty list, so tests can call isEmpty or check the size
            // without a null check.
            return seen.getOrDefault(path, Collections.emptyList());
        }

        @Override
        public synchronized MockResponse dispatch(RecordedRequest request) {
            // encodedPath leaves out the query string, so routes match on the path alone.
            String path = request.getRequestUrl().encodedPath();
            seen.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(request);
            ArrayDeque<MockResponse> queue = answers.get(path);
            MockResponse next = queue == null ? null : queue.poll();
            // Once a path's queue is used up, or none was queued, the answer is 404. Two queued
            // responses therefore answer exactly two calls.
            return next != null ? next : new MockResponse().setResponseCode(404);
        }
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    protected void before() throws Exception {
        server.setDispatcher(routes);
        server.start();
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(server.url("/").toString());
        // the domain name of the upload token service
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("uploadtag", server.url("/").toString()));
        // The token callback is null only before the first init, and init ignores later calls, so
        // this marks the JVM's first set-up.
        boolean first = NetComponent.INSTANCE.getTokenCallback() == null;
        NetComponent.INSTANCE.init(new KsNetConfig(), new KsNetTokenCallback());
        // init's pem check goes to the global domain: wait for it before the test can drop that domain
        for (int i = 0; first && i < 200 && routes.seen("/v2/app/config").isEmpty(); i++) Thread.sleep(25);
    }

    @Override
    protected void after() {
        // The domain is removed before the server goes down, so no later request goes to a closed
        // port.
        GlobalUrlManager.Companion.getInstance().removeGlobalDomain();
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // after cannot throw checked exceptions, so a shutdown failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Runs a suspend call on another thread while the main looper runs what it posts to Dispatchers.Main. */
    public static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        // runBlocking runs on a separate thread so the test thread stays free to idle the main
        // looper, which runs whatever the call posts to Dispatchers.Main.
        FutureTask<T> task = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block));
        new Thread(task).start();
        idleUntil(task::isDone);
        // The task is normally done by now; the one-second bound keeps a call still stuck after
        // idleUntil gave up from hanging the test.
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper, 10 ms of its clock at a time (the app's delayed tasks, player events, progress ticks),
     *  until the condition holds, for at most 5 s of that clock; background work (HTTP, IO) goes on meanwhile. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 steps of 10 ms give 5 s of looper clock, about 10 s of real time with the 20 ms
        // sleeps. If the condition never holds, the loop just returns and the caller's asserts
        // fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20); // replies come on the real clock: 10 ms of the looper's per 20 ms of it
        }
    }
}
