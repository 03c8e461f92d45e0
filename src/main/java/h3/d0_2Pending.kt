// The own kinds of h3/d0_2 that wait on left-out or missing classes, moved here as they stand
// so that d0_2.kt builds. Left out of the build (excluded-files.txt) until their classes exist;
// then each kind goes back into d0_2's when.
package h3

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Matrix
import app.map.ActiveTripStatus
import app.map.Card106Model
import app.map.CardColors
import app.map.CardDrawer
import app.map.FixedStatus
import app.map.RouteOverlayDrawer
import app.netlog.DriveTelemetry
import app.netlog.TelemetryManager
import app.session.SessionController
import app.drive.ComposeLambda
import app.ui.compose.RunKeyLambda
import app.ui.compose.StoreViewModel
import app.ui2.AppFonts
import app.ui2.ReplayController
import app.ui2.ResetAction
import app.dispatch.r2_2
import app.recompose.k1_2
import app.recompose.l1_2
import app.recompose.s1_2
import app.recompose.t1_2
import mapping.p0_2
import mapping.r0_2
import it.arriva.pilot.data.HistDay
import it.arriva.pilot.data.Store
import app.pages.d1_2
import app.pages.s0_2
import app.pages.w0_2
import app.pages.x1_2
import app.pages.y0_2
import app.pages.y1_2
import app.pages.z0_2
import q2.b1_2
import q2.c1_2
import s.l0_2
import s2.h0_2
import y1.k0_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Suppress("UNCHECKED_CAST")
internal fun d0_2.pendingKind(arg: Any?): Any? {
    val e = this.e
    val f = this.f
    val twoF = 2.0f
    return when (d) {
            2 -> {
                val state = e as w0_2
                val path = f as y1.p_2
                val scope = arg as h0_2
                scope.b()
                // `scope.b()` always runs first; the path is drawn only while `s` or `t` is true.
                if (state.s.value as Boolean || state.t.value as Boolean) {
                    a2.f_2.E0(scope, path, 0L, 0L, 0.0f, null, 0, 126)
                }
                Unit
            }
            4 -> r2_2(4, e as k1_2<*>, f as z.k)
            10 -> {
                val session = e as SessionController
                val counter = f as Ref.IntRef
                val index = arg as Int
                u9.b0_2.y(session.scope, null, null, a6.g_2(session, counter, index, null), 3)
                Unit
            }
            11 -> {
                val day = e as HistDay
                val expanded = f as k1_2<*>
                val scope = arg as d0.j_2
                val count = day.runs.size
                val key = RunKeyLambda(3)
                val content = ComposeLambda(2, day, expanded)
                d0.j_2.p(scope, count, key, l1.g_2(855486749, true, content), 4)
                Unit
            }
            17 -> r2_2(7, e as j4.h2_2, f as k1_2<*>)
            20 -> r2_2(8, e as Boolean, f as j4.h2_2)
            21 -> {
                val state = e as k1_2<Any?>
                val context = f as Context
                state.value = p7.a_2.M(context)
                Unit
            }
            28 -> {
                val onDismiss = e as () -> Any?
                val shouldClose = f as (() -> Any?)?
                val sheet = arg as m0.g_2
                onDismiss()
                // `onDismiss` always runs. A null `shouldClose` closes the sheet, and otherwise it
                // closes only when `shouldClose` returns true.
                if (if (shouldClose != null) shouldClose() as Boolean else true) {
                    sheet.close()
                }
                Unit
            }
        else -> throw IllegalArgumentException("d0_2 kind $d")
    }
}
