package app.dispatch

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app's DisposableEffectResult merged by kind: what an effect undoes when it leaves. Kind 3
 * (HudLambda's notification check) takes its lifecycle observer off the owner.
 */
class DisposeHandle(private val kind: Int, private val owner: Any?, private val observer: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            3 -> (owner as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleObserver)
            else -> throw IllegalStateException("no dispose kind $kind")
        }
    }
}
