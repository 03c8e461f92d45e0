package app.session;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.os.SystemClock;

import app.recompose.g3_2;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ui2.l0_2;
import app.ui2.l4_2;
import app.ui2.t6_2;
import app.ui2.t8_2;
import app.ui2.y6_2;
import app.ui2.z1_2;

import app.map.b3_2;
import app.map.z2_2;

import y1.p0_2;

/** Zero-argument factory; the value produced depends on the kind given at construction. */
public final class ApproachTracker implements Function0 {
    /**
     * Selects the branch in invoke. Any value without its own case gets the default icon.
     */
    public final int kind;

    public ApproachTracker(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Method method = null;
        switch (kind) {
            case 0:
                // Monotonic clock in nanoseconds; unaffected by wall-clock changes.
                return System.nanoTime();
            case 1:
                return u9.b0_2.d();
            case 2:
                try {
                    // Reflective lookup of a non-public method. Any failure returns null, so
                    // callers must handle null.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
                    declaredMethod.setAccessible(true);
                    method = declaredMethod;
                } catch (Throwable th) {}
                return method;
            case 3:
                try {
                    // Depends on the method from k6.b_2.g. If that is null or the lookup fails,
                    // the result is null.
                    Method sessionGetter = (Method) ((u8.h_2) k6.b_2.g).getValue();
                    if (sessionGetter != null) {
                        Class returnType = sessionGetter.getReturnType();
                        if (returnType != null) {
                            method = returnType.getDeclaredMethod("beginTransaction", int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class);
                        }
                    }
                } catch (Throwable th) {}
                return method;
            case 4:
                // Wall-clock milliseconds, unlike kinds 0 and 6.
                return System.currentTimeMillis();
            case 5:
                {
                    // The unused static read forces class initialization before the value is
                    // returned.
                    j8.m_2 ignored = j8.m_2.a_3;
                    return j8.m_2.g;
                }
            case 6:
                // Counts time since boot, including deep sleep.
                return SystemClock.elapsedRealtimeNanos();
            case 7:
                {
                    j8.m_2 ignored = j8.m_2.a_3;
                    return j8.m_2.r;
                }
            case 8:
                {
                    g3_2 ignored = m1.b_2.a;
                    return m1.a_2.d;
                }
            case 9:
                {
                    p0_2 ignored = l0_2.a_3;
                    return Boolean.FALSE;
                }
            case 10:
                {
                    p0_2 ignored = l0_2.a_3;
                    return Unit.INSTANCE;
                }
            case 11:
                return b1.u_2.A("");
            case 12:
                return b1.u_2.A(null);
            case 13:
                {
                    int ignored = z1_2.b;
                    return Unit.INSTANCE;
                }
            case 14:
                {
                    float ignored = l4_2.a_3;
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    q8.h_2 ignored = q8.h_2.a_3;
                    q8.h_2.l();
                    return Unit.INSTANCE;
                }
            case 16:
                // Kinds 16 to 18 produce the same result.
                return b1.u_2.A(Boolean.FALSE);
            case 17:
                return b1.u_2.A(Boolean.FALSE);
            case 18:
                return b1.u_2.A(Boolean.FALSE);
            case 19:
                return new t6_2();
            case 20:
                {
                    b1.y_2 ignored = y6_2.a;
                    return Boolean.FALSE;
                }
            case 21:
                return t8_2.e.size();
            case 22:
                {
                    h3.m_2 ignored = t8_2.a_3;
                    return -1.0F;
                }
            case 23:
                return b1.u_2.A("");
            case 24:
                return new o1.e_2(new LinkedHashMap<>());
            case 25:
                {
                    g3_2 ignored = o1.i_2.a;
                    return null;
                }
            case 26:
                {
                    // fixed-seed generator; yields 108 floats in [0, 1)
                    m9.f_2 random = new m9.f_2();
                    random.e = 7;
                    random.f = 0;
                    random.g = 0;
                    random.h = 0;
                    random.i = -8;
                    random.j = 7168;
                    // Skips the first 64 outputs. The fixed seed gives the same 108 values on
                    // every call.
                    for (int warmup = 0; warmup < 64; warmup++) {
                        random.a();
                    }
                    float[] values = new float[108];
                    for (int i = 0; i < 108; i++) {
                        // The shift binds after the subtraction, so this is a shift by 8, and -24
                        // >> 31 is -1, keeping every bit. 24 bits over 2^24 (16777216) stay below
                        // 1.
                        values[i] = (random.a() >>> 32 - 24 & -24 >> 31) / 1.6777216E07F;
                    }
                    return values;
                }
            case 27:
                {
                    List ignored = z2_2.a_3;
                    return Unit.INSTANCE;
                }
            case 28:
                {
                    l4.c_2 icon = new l4.c_2("seta-flag");
                    icon.u("M6 21V4.25");
                    icon.u("M6 4.75h11.25l-2.25 4 2.25 4H6");
                    return ((f2.e_2) icon.e).b();
                }
            default:
                {
                    l4.c_2 icon = new l4.c_2("seta-stop");
                    icon.u(b3_2.a(12.0F, 12.0F, 8.75F));
                    icon.s("M10 8.75h4a1.25 1.25 0 0 1 1.25 1.25v4a1.25 1.25 0 0 1 -1.25 1.25h-4a1.25 1.25 0 0 1 -1.25 -1.25v-4a1.25 1.25 0 0 1 1.25 -1.25z");
                    return ((f2.e_2) icon.e).b();
                }
        }
    }

    /**
     * The second argument is ignored.
     */
    public ApproachTracker(int kind, Object unused) {
        this.kind = kind;
    }
}
