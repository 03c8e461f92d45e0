/*
 * Static helpers: one method does nothing, the other wraps a path and a parent loader in a new
 * DelegateLastClassLoader.
 */
package app.drive;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaderFactory {
    public static void noOp() {
    }

    public static DelegateLastClassLoader createDelegateLoader(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }
}
