/*
 * Performs haptic feedback and then the wrapped action. Kind 6 or any kind outside 1..15 uses
 * feedback constant 16 on API 30 and above and 1 below it, while every other kind always uses 1.
 */
package app.ui2

import android.os.Build
import android.view.View

class HapticClickAction(
    private val view: View,
    private val action: Function0<Unit>,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (this.kind) {
            6, !in 1..15 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    this.view.performHapticFeedback(16)
                } else {
                    this.view.performHapticFeedback(1)
                }
                this.action.invoke()
            }

            else -> {
                this.view.performHapticFeedback(1)
                this.action.invoke()
            }
        }
    }
}
