/*
 * Gives each test method its own instrumentation configuration by adding a package name built from
 * the runner, the class and the method. Robolectric's sandbox key therefore differs per test, and
 * each test gets a fresh class loader. After the test, the runner reaches into SandboxManager by
 * reflection and removes that sandbox from the cache while holding the manager's lock.
 */
package com.ks.picturebooks;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with a sandbox of its own for each test: each test is a new process, in which App's start runs
 * once, as on a device (what the start sets up for the process, such as the tracker's timer, it sets up only once).
 * The sandbox leaves Robolectric's cache of sandboxes with its test, so that it pushes out none that other classes share
 * (a native library, such as the sound effects', stays bound to the class loader that loaded it first).
 */
public class ProcessPerTest extends RobolectricTestRunner {

    public ProcessPerTest(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // For example, method foo in class a.B adds com.ks.picturebooks.ProcessPerTest$a.B#foo.
        // The name serves only to make the configuration unique.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage(ProcessPerTest.class.getName() + "$" + method.getDeclaringClass().getName() + "#" + method.getName()).build();
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        // Robolectric's own cleanup runs first, then the sandbox is dropped.
        super.finallyAfterTest(method);
        try {
            // These fields are private to Robolectric. If one is missing, the
            // IllegalStateException fails the run rather than quietly keeping sandboxes.
            Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            manager.setAccessible(true);
            Object sandboxManager = manager.get(this);
            Field byKey = SandboxManager.class.getDeclaredField("sandboxesByKey");
            byKey.setAccessible(true);
            // Removes from the map's values, so the entry is dropped whatever its key.
            synchronized (sandboxManager) {
                ((Map<?, ?>) byKey.get(sandboxManager)).values().remove(getSandbox(method));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
