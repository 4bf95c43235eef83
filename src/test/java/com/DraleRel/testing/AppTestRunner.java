package com.DraleRel.testing;

import backend.BackendServer;
import backend.ServerState;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.MultipleFailureException;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test under Robolectric with the backend stand-in (stubs/backend) listening on the port that
 * the asset appconfig.json points the app at, its certificate trusted by this JVM. The server's
 * classes stay outside Robolectric's sandbox, so a test and the server share one instance. Before a test the IM
 * stand-in is emptied. After a test's body the screens it opened (Screens) are closed; after the test the app's
 * start on background threads has run, a signed-in user is signed out (SignOut), since the app's login outlives its
 * process in this JVM, and the app's delayed tasks still waiting are dropped (FreshProcess.endDelayedTasks).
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
            // Robolectric puts Conscrypt first among the security providers; it has no binary
            // elliptic curves, so the JDK's TLS is kept to the prime ones.
            System.setProperty("jdk.tls.namedGroups", "x25519,secp256r1,secp384r1");
            // Another test run on this machine may hold the port for a while: wait for it.
            long giveUp = System.currentTimeMillis() + 600_000;
            while (server == null) {
                try {
                    server = BackendServer.start(PORT, null);
                } catch (java.net.BindException busy) {
                    if (System.currentTimeMillis() > giveUp) {
                        throw new IllegalStateException("port " + PORT + " stays busy", busy);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
            }
            server.trustInThisJvm();
            // The GIPHY client calls https://api.giphy.com, which the run maps to loopback (pom.xml). Another run
            // may hold port 443 too: wait for it as well, else the GIF search calls that run's server (or a
            // listener that never answers) and finds nothing.
            for (boolean done = false; !done; ) {
                try {
                    server.listenAlso(443);
                    done = true;
                } catch (java.io.IOException e) {
                    done = !String.valueOf(e.getMessage()).contains("in use") || System.currentTimeMillis() > giveUp;
                    if (done) {
                        System.err.println("GIPHY stand-in not on port 443: " + e);
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException stop) {
                            throw new IllegalStateException(stop);
                        }
                    }
                }
            }
        }
        return server;
    }

    /** Each test starts with the server's content as at a fresh start. */
    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        ServerState.reset(server());
        super.runChild(method, notifier);
    }

    /**
     * The IM stand-in (LocalIm, a static of the sandbox) starts each test empty, as in a fresh process, before
     * the app is created (its start logs the saved account in again); so do other statics that hold an earlier
     * app (FreshProcess). Once the app is created, so are the content providers of its manifest (ManifestProviders).
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("com.netease.nimlib.local.LocalImServer")
                    .getMethod("reset").invoke(null);
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(FreshProcess.class.getName())
                    .getMethod("reset").invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        inSandbox(bootstrappedMethod.getDeclaringClass(), ManifestProviders.class, "create");
    }

    @Override
    protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass)
            throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement withAfters(FrameworkMethod method, Object target, Statement statement) {
                Statement test = super.withAfters(method, target, closingScreens(target, statement));
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        long started = System.currentTimeMillis();
                        try {
                            test.evaluate();
                        } finally {
                            // The app's start on background threads (sign-in, ads) ends inside the test that created
                            // the app, not in the next one.
                            Thread.sleep(Math.max(0, started + 1000 - System.currentTimeMillis()));
                            // SignOut as the sandbox loaded it, beside the test's own classes.
                            inSandbox(target.getClass(), SignOut.class, "toGuest");
                            inSandbox(target.getClass(), Screens.class, "detachOtherWindows");
                            inSandbox(target.getClass(), FreshProcess.class, "endDelayedTasks");
                        }
                    }
                };
            }

            /** After the test's body, before its own @After methods: the screens it opened (Screens) are closed. */
            private Statement closingScreens(Object target, Statement statement) {
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        List<Throwable> errors = new ArrayList<>();
                        try {
                            statement.evaluate();
                        } catch (Throwable t) {
                            errors.add(t);
                        }
                        try {
                            inSandbox(target.getClass(), Screens.class, "closeAll");
                        } catch (Throwable t) {
                            errors.add(t);
                        }
                        MultipleFailureException.assertEmpty(errors);
                    }
                };
            }
        };
    }

    /** Calls a static method of a testing helper as the sandbox loaded it, beside the test's own classes. */
    private static void inSandbox(Class<?> sandboxed, Class<?> helper, String name) throws Throwable {
        try {
            sandboxed.getClassLoader().loadClass(helper.getName()).getMethod(name).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
