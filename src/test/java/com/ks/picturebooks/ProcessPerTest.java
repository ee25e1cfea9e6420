package com.ks.picturebooks;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with a sandbox of its own for each test: each test is a new process, in which App's start runs
 * once, as on a device (what the start sets up for the process, such as the tracker's timer, it sets up only once).
 */
public class ProcessPerTest extends RobolectricTestRunner {

    public ProcessPerTest(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage(ProcessPerTest.class.getName() + "$" + method.getDeclaringClass().getName() + "#" + method.getName()).build();
    }
}
