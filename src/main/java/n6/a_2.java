/*
 * R8's name for androidx.tracing.TraceApi29Impl (API 29 and above): b = endAsyncSection (cookie
 * first), c = isEnabled.
 */
package n6;

import android.os.Trace;

import androidx.annotation.RequiresApi;

@RequiresApi(29)
public final class a_2 {
    private a_2() {
    }

    public static void b(int cookie, String methodName) {
        Trace.endAsyncSection(methodName, cookie);
    }

    public static boolean c() {
        return Trace.isEnabled();
    }
}
