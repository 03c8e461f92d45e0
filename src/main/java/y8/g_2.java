/*
 * R8 merged several library classes into this one; the members that the code uses:
 * h = androidx.glance.text.TextKt.Text(text, modifier, style, maxLines) with its composer,
 *     changed flags and defaults mask;
 * c = androidx.glance.layout.RowKt.Row(modifier, verticalAlignment, content) with its composer,
 *     changed flags and defaults mask (R8 dropped the horizontal alignment, always the default);
 * L, x, d, a_3 = androidx.tracing.Trace's private helpers and fields: L truncatedTraceSectionLabel
 *     (labels over 127 chars are cut), x handleException (an exception thrown by the invoked
 *     method is rethrown, a reflection failure is logged), d the cached asyncTraceEnd Method,
 *     a_3 the android.os.Trace TRACE_TAG_APP tag.
 */
package y8;

import android.util.Log;

import androidx.compose.runtime.Composer;
import androidx.glance.GlanceModifier;
import androidx.glance.text.TextKt;
import androidx.glance.text.TextStyle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class g_2 {
    public static Method d;
    public static long a_3;

    static {
        try {
            a_3 = android.os.Trace.class.getField("TRACE_TAG_APP").getLong(null);
        } catch (Exception e) {
            x("TRACE_TAG_APP", e);
        }
    }

    private g_2() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void c(GlanceModifier modifier, int verticalAlignment, kotlin.jvm.functions.Function3 content, Composer composer, int changed, int defaults) {
        ta.LayoutCallsKt.glanceRow(modifier, verticalAlignment, content, defaults, composer, 0);
    }

    public static void h(String text, GlanceModifier modifier, TextStyle style, int maxLines, Composer composer, int changed, int defaults) {
        TextKt.Text(text, modifier, style, maxLines, composer, changed, defaults);
    }

    public static String L(String label) {
        if (label.length() <= 127) {
            return label;
        }
        return label.substring(0, 127);
    }

    public static void x(String methodName, Exception exception) {
        if (exception instanceof InvocationTargetException) {
            Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", exception);
    }
}
