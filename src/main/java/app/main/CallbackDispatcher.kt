package app.main

import android.net.Uri
import app.result.ResultCallback
import it.arriva.pilot.MainActivity

// One class serving many callback types; kind selects the behaviour where an interface is shared.
// Only the activity-result callback is the app's own (see README: dropped branches).
class CallbackDispatcher(val kind: Int, val target: Any) : ResultCallback<Any?> {

   override fun onResult(result: Any?) {
      // The Uri? cast lets a null result through to handleUriResult.
      MainActivity.handleUriResult(target as MainActivity, result as Uri?)
   }
}
