package com.DraleRel.testing;

import backend.BackendServer;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test under Robolectric with the backend stand-in (stubs/backend) listening on the port that
 * the asset appconfig.json points the app at, its certificate trusted by this JVM. The server's
 * classes stay outside Robolectric's sandbox, so a test and the server share one instance.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final int PORT = 18443;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized BackendServer server() {
        BackendServer server = BackendServer.current();
        if (server == null) {
            try {
                server = BackendServer.start(PORT, null);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            server.trustInThisJvm();
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
