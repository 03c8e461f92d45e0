/*
 * Binds and unbinds service connections with extra guards. Binding refuses a target package marked
 * stopped. Otherwise it uses the executor-based path on API 29 and later when an executor is
 * given, and plain bindService in every other case. Unbinding swallows the exceptions an unbind
 * can throw.
 */
package net.melroro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.ui.bridge.FilterConfig;

import app.broker.BoundServiceConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

import app.shared.SharedInstanceProvider;

public final class ConnectionTracker {
    public static volatile ConnectionTracker INSTANCE;
    public static final Object LOCK = new Object();

    public final boolean bindSafely(Context context, String str, Intent intent, BoundServiceConnection boundServiceConnection, Executor executor) {
        ComponentName component = intent.getComponent();
        // With no explicit component there is no package to check, so the stopped test is skipped.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            // If the package is not installed, NameNotFoundException is ignored and binding is
            // still attempted.
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED
                if ((SharedInstanceProvider.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (Build.VERSION.SDK_INT < 29 || executor == null) {
            return context.bindService(intent, boundServiceConnection, 4225);
        }
        return FilterConfig.bindWithExecutor(context, intent, executor, boundServiceConnection);
    }

    public final void unbindSafely(Context context, BoundServiceConnection boundServiceConnection) {
        // Errors from unbinding, such as for a connection that was never bound or is already
        // unbound, are swallowed, so calling this twice is harmless.
        try {
            context.unbindService(boundServiceConnection);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (NoSuchElementException e) {
        }
    }
}
