/*
 * R8's name for androidx.work.impl.WorkManagerImpl: V = getInstance(Context), and on the instance
 * T = cancelUniqueWork(String).
 */
package u6

import android.content.Context
import androidx.work.Operation
import androidx.work.WorkManager

object u_2 {
    @JvmStatic fun V(context: Context): WorkManager = WorkManager.getInstance(context)
}

fun WorkManager.T(uniqueWorkName: String): Operation = cancelUniqueWork(uniqueWorkName)
