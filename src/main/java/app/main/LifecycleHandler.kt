/*
 * Observes a lifecycle, with kind fixing the roles of first and second. Kind 0 attaches the
 * activity's OnBackInvokedDispatcher to a BackDispatcher at ON_CREATE. Any other kind removes a
 * RegisteredObserver from its ObserverRegistry at ON_DESTROY, which ties the registration to the
 * owner's lifetime.
 */
package app.main

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.bridge.ObserverRegistry
import app.ui.bridge.RegisteredObserver

class LifecycleHandler(val kind: Int, val first: Any, val second: Any) : LifecycleEventObserver {

   override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when (kind) {
         0 -> {
            val dispatcher = first as BackDispatcher
            // For kind 0, a second argument that is not a BaseActivity throws ClassCastException
            // on every event, before the event is checked.
            val activity: Activity = second as BaseActivity
            if (event == Lifecycle.Event.ON_CREATE) {
               // Only registered on API 33 and later.
               val onBackInvokedDispatcher = activity.onBackInvokedDispatcher
               dispatcher.attachInvokedDispatcher(onBackInvokedDispatcher)
            }
         }
         else -> {
            val registry = first as ObserverRegistry
            val observer = second as RegisteredObserver
            if (event == Lifecycle.Event.ON_DESTROY) {
               registry.remove(observer)
            }
         }
      }
   }
}
