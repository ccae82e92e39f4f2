package net.dalmelin.jcraft.attackwheel;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.stream.Stream;

import net.dalmelin.jcraft.attackwheel.client.AttackWheelClient;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test in a class loader of its own that loads the mod, the stand-ins and the tests
 * again, so no static state of the mod or the host is carried from one test to the next.
 */
public final class FreshMod implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                    ExtensionContext extensionContext) throws Throwable {
        // JUnit's own copy of the method is skipped; the test runs only in the new loader below.
        invocation.skip();
        Method method = context.getExecutable();
        // These are the locations of the tests, the mod and Minecraft, deduplicated because they
        // can share one location.
        URL[] urls = Stream.of(method.getDeclaringClass(), AttackWheelClient.class, Minecraft.class)
                .map(type -> type.getProtectionDomain().getCodeSource().getLocation())
                .distinct()
                .toArray(URL[]::new);
        // The test may replace System.out, so it is restored after each test.
        PrintStream out = System.out;
        // Closing the loader after each test keeps one test's classes from leaking into the next.
        try (URLClassLoader loader = new ChildFirst(urls, getClass().getClassLoader())) {
            Class<?> testClass = loader.loadClass(method.getDeclaringClass().getName());
            var constructor = testClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Method test = testClass.getDeclaredMethod(method.getName());
            test.setAccessible(true);
            test.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            // Unwrapping makes JUnit report the test's own failure rather than the reflection
            // wrapper.
            throw e.getCause();
        } finally {
            System.setOut(out);
        }
    }

    private static final class ChildFirst extends URLClassLoader {
        private ChildFirst(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        /**
         * Child-first: a class found in the URLs is defined here even if the parent has it, and
         * only the rest is delegated.
         */
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // The same per-name lock as the parent's loadClass, so one name is never defined twice
            // here.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try {
                        loaded = findClass(name);
                    } catch (ClassNotFoundException notOurs) {
                        return super.loadClass(name, resolve);
                    }
                }
                return loaded;
            }
        }
    }
}
