/*
 * Builds one activity-scoped value when invoked, with kind choosing which: a fully-drawn report, a
 * lazy value, a registered navigation input, a saved-state view-model factory or a back
 * dispatcher. Any other kind falls through to MainActivity.createActivityValue.
 */
package app.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.SavedStateViewModelFactory
import app.navigation.NavigationInput
import it.arriva.pilot.MainActivity

class ActivityInitializer(val activity: MainActivity, val kind: Int) : () -> Any? {

   override fun invoke(): Any? {
      when (kind) {
         0 -> {
            activity.reportFullyDrawn()
            return Unit
         }
         1 -> return BaseActivity.createLazyValue(activity)
         2 -> {
            val input = NavigationInput()
            activity.navigationEventDispatcher.addInput(input)
            return input
         }
         // Extras become null when the activity has no intent or the intent carries none.
         3 -> return SavedStateViewModelFactory(activity.application, activity, activity.intent?.extras)
         4 -> {
            val dispatcher = BackDispatcher(ActivityAction(activity, 0))
            // Below API 33 the dispatcher is returned with no lifecycle observer attached.
            if (Build.VERSION.SDK_INT >= 33) {
               // The lifecycle observer must be added on the main thread.
               if (Looper.myLooper() != Looper.getMainLooper()) {
                  // Off the main thread, the registration is posted to the main looper as
                  // TaskRunner kind 0.
                  Handler(Looper.getMainLooper()).post(TaskRunner(0, activity, dispatcher))
               } else {
                  activity.lifecycle.addObserver(LifecycleHandler(0, dispatcher, activity))
               }
            }
            return dispatcher
         }
         else -> return MainActivity.createActivityValue(activity)
      }
   }
}
