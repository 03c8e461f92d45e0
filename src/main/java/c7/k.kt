/*
 * R8's names in work-runtime: c7.k.a is PackageManagerHelper's setComponentEnabled on a package
 * manager and a component, logging through c7.i_2.d, the library's Logger.
 */
package c7

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.work.Logger

object k {
    @JvmStatic fun a(pm: PackageManager, component: ComponentName, enabled: Boolean, logger: Logger) {
        pm.setComponentEnabledSetting(
            component,
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )
        logger.debug("PackageManagerHelper", "${component.className} ${if (enabled) "enabled" else "disabled"}")
    }
}

object i_2 {
    @JvmStatic val d: Logger get() = Logger.get()
}
