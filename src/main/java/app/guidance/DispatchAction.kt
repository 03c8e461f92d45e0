package app.guidance

import android.os.Build
import android.os.Trace
import app.drive.MapUiState
import kotlin.math.abs

/**
 * Kind selects the branch and fixes how arg, text, extra and p are cast, so a mismatched kind
 * throws ClassCastException.
 */
class DispatchAction(
    private val arg: Any?,
    private val flag: Boolean,
    private val text: Any?,
    private val extra: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val nav = arg as NavigationState
                val labelOverride = text as String?
                val dl = extra as DownloadUtils
                val mapState = p as MapUiState
                val hud = mapState.hud
                // With flag set the card shows the terminus; the fixed text is used when
                // stopLabels is null.
                val s = if (flag) {
                    val info = nav.stopLabels
                    if (info != null) info.terminusLabel else "VAI AL CAPOLINEA"
                } else {
                    val info = nav.stopLabels
                    if (info != null) info.nextStopLabel else "PROSSIMA FERMATA"
                }
                // abs(x) <= MAX_VALUE is false for NaN and infinities, so those keep the old
                // distText. The override label applies only with flag set.
                val hudCopy = hud.copy(
                    label = if (!flag || labelOverride == null) hud.label else labelOverride,
                    distText = if (flag && abs(dl.distance) <= Double.MAX_VALUE) GeoMath.formatDistance(dl.distance) else hud.distText,
                    eyebrow = s,
                    street = if (flag) "" else hud.street,
                    terminal = flag
                )
                return mapState.copy(hud = hudCopy)
            }
            1 -> {
                val predicate = arg as Function0<*>
                val route = text as y1.e_2
                val position = extra as y1.l_2
                val scope = p as s2.h0_2
                scope.b()
                val frame = scope.d
                if (predicate.invoke() as Boolean) {
                    if (flag) {
                        val t01 = frame.t0()
                        val ctx = frame.e
                        val l = ctx.C()
                        ctx.q().g()
                        // The finally passes ctx and the value read before drawing to t0.h_2.n
                        // even when drawing throws.
                        try {
                            (ctx.d as a2.d_2).w(-1.0f, 1.0f, t01)
                            a2.f_2.i(scope, route, 0L, 0.0f, position, 0, 46)
                        } finally {
                            t0.h_2.n(ctx, l)
                        }
                    } else {
                        a2.f_2.i(scope, route, 0L, 0.0f, position, 0, 46)
                    }
                }
                return Unit
            }
            else -> {
                val counter = arg as t6.u_2
                val traceName = text as String?
                val request = extra as u6.h0_2
                val error = p as Throwable
                if (error is u6.x_2) {
                    // The code is stored only while the counter still holds -256, so the first
                    // such error wins.
                    counter.c.compareAndSet(-256, error.d)
                }
                if (flag && traceName != null) {
                    val hashCode = request.a_3.hashCode()
                    if (Build.VERSION.SDK_INT >= 29) {
                        n6.a_2.b(hashCode, y8.g_2.L(traceName))
                    } else {
                        // Prima di API 29 la chiusura della sezione asincrona passa per riflessione.
                        val s = y8.g_2.L(traceName)
                        try {
                            // The Method is looked up once and cached in y8.g_2.d.
                            if (y8.g_2.d == null) {
                                val cs = arrayOf<Class<*>>(
                                    Long::class.javaPrimitiveType!!,
                                    String::class.java,
                                    Int::class.javaPrimitiveType!!
                                )
                                y8.g_2.d = Trace::class.java.getMethod("asyncTraceEnd", *cs)
                            }
                            y8.g_2.d!!.invoke(null, y8.g_2.a_3, s, hashCode)
                        } catch (e2: Exception) {
                            y8.g_2.x("asyncTraceEnd", e2)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
