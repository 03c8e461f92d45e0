/*
 * Uses payload according to kind. For kind 0 it must be a Boolean state, which is set to false
 * only when enabled is true. Otherwise it must be a Context, whose package manager and
 * RescheduleReceiver component go to c7.k.a. A payload of the wrong type fails its cast.
 */
package app.map

import android.content.ComponentName
import android.content.Context
import androidx.work.impl.background.systemalarm.RescheduleReceiver

// kind 为 0 时重置状态；否则按 enabled 启用或停用 RescheduleReceiver 组件
fun rescheduleReceiverToggle(kind: Int, enabled: Boolean, payload: Any) {
    if (kind == 0) {
        @Suppress("UNCHECKED_CAST")
        val state = payload as b1.k1_2<Boolean>
        if (enabled) {
            state.value = false
        }
    } else {
        val context = payload as Context
        val pm_ = context.packageManager
        c7.k.a(
            pm_,
            ComponentName(context, RescheduleReceiver::class.java),
            enabled,
            c7.i_2.d,
        )
    }
}
