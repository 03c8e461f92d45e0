/*
 * Discovers startup components listed in a metadata Bundle and creates each one once, building its
 * declared dependencies first. Discovery collects classes that implement Initializer and runs
 * initializeComponent on each. That method recurses through dependencies, tracks the classes in
 * progress to catch cycles, and caches each created object by class; getComponent returns the
 * cached object or creates it.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.datastore.preferences.protobuf.f1_2;

import it.arriva.pilot.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.ui.compose3.UiHelpersKt;

public final class AppInitializerRegistry {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built registry.
     */
    public static volatile AppInitializerRegistry INSTANCE;
    public static final Object LOCK = new Object();
    public final Context context;
    public final HashMap initializedComponents;
    public final HashSet initializerClasses;

    public AppInitializerRegistry(Context context) {
        this.context = context.getApplicationContext();
        this.initializerClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    /**
     * Only the first call, the one that creates the instance, uses the context; later calls ignore
     * it.
     */
    public static AppInitializerRegistry getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppInitializerRegistry(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null bundle does nothing. A key is taken as a class name only when its string value equals
     * the androidx_startup resource string, and the class is kept only if it implements
     * Initializer.
     */
    public final void discoverInitializers(Bundle bundle) {
        String string = this.context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                Iterator it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    String value = bundle.getString(str, null);
                    if (string.equals(value)) {
                        Class cls = Class.forName(str);
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.initializerClasses.add(cls);
                        }
                    }
                }
                // All collected classes share one in-progress set, and initializerClasses is a
                // HashSet, so their order is unspecified and ordering comes only from declared
                // dependencies.
                Iterator classIterator = this.initializerClasses.iterator();
                while (classIterator.hasNext()) {
                    initializeComponent((Class) classIterator.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new f1_2(e);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet hashSet) {
        Object obj;
        HashMap hashMap = this.initializedComponents;
        boolean tracing = UiHelpersKt.isTraceTagEnabled();
        try {
            if (tracing) {
                Trace.beginSection(UiHelpersKt.truncateLabel(cls.getSimpleName()));
            }
            // A class already in progress means a dependency chain led back to it; for example,
            // with A depending on B and B depending on A, this fails when B asks for A.
            if (hashSet.contains(cls)) {
                StringBuilder sb = new StringBuilder("Cannot initialize ");
                sb.append(cls.getName());
                sb.append(". Cycle detected.");
                throw new IllegalStateException(sb.toString());
            } else if (!hashMap.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    Object newInstance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    Initializer initializer = (Initializer) newInstance;
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!hashMap.containsKey(dependency)) {
                                initializeComponent(dependency, hashSet);
                            }
                        }
                    }
                    Object create = initializer.create(this.context);
                    // The class leaves the in-progress set only after create succeeds, and its
                    // result is then cached even if null, so later calls return it without
                    // creating again.
                    hashSet.remove(cls);
                    hashMap.put(cls, create);
                    obj = create;
                } catch (Throwable th) {
                    // Any failure while building, including a cycle caught in a nested call, is
                    // rethrown wrapped in f1_2, so a cycle arrives wrapped once per enclosing
                    // level.
                    throw new f1_2(th);
                }
            } else {
                obj = hashMap.get(cls);
            }
            return obj;
        } finally {
            Trace.endSection();
        }
    }

    public final Object getComponent(Class cls) {
        Object obj;
        Object component;
        // The lookup and any creation run under LOCK, each time starting from a fresh in-progress
        // set.
        synchronized (LOCK) {
            obj = this.initializedComponents.get(cls);
            if (obj == null) {
                component = initializeComponent(cls, new HashSet());
            } else {
                component = obj;
            }
        }
        return component;
    }
}
