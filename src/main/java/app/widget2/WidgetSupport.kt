package app.widget2

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import it.arriva.pilot.work.Nl2Worker
import java.util.concurrent.TimeUnit

/**
 * The background jobs' WorkManager calls under the names their callers use: the unique "nl2" work
 * that uploads the drive telemetry's session files ([Nl2Worker]).
 */
object WidgetSupport {

    /** The WorkManager of the app, initialised on first use. */
    @JvmStatic
    fun initialize(context: Context): WorkManager = WorkManager.getInstance(context.applicationContext)

    /** Same as [initialize]: the startup task's name for it before it enqueues "nl2". */
    @JvmStatic
    fun enqueueNl2Work(context: Context): WorkManager = initialize(context)

    /**
     * The telemetry upload: one [Nl2Worker] run once [network] is there; a retry waits
     * [backoffSeconds] seconds, doubling.
     */
    @JvmStatic
    fun networkRequest(network: NetworkType, backoffSeconds: Long): OneTimeWorkRequest =
        OneTimeWorkRequestBuilder<Nl2Worker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(network).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, backoffSeconds, TimeUnit.SECONDS)
            .build()

    /** Same as [networkRequest], with the back-off as an Int. */
    @JvmStatic
    fun buildNl2Request(network: NetworkType, backoffSeconds: Int): OneTimeWorkRequest =
        networkRequest(network, backoffSeconds.toLong())

    /** Enqueues [request] as the unique work [name]. */
    @JvmStatic
    fun enqueueUnique(context: Context, name: String, request: OneTimeWorkRequest, policy: ExistingWorkPolicy) {
        initialize(context).enqueueUniqueWork(name, policy, request)
    }

    /** Same as [enqueueUnique]. */
    @JvmStatic
    fun enqueueWork(context: Context, name: String, request: OneTimeWorkRequest, policy: ExistingWorkPolicy) =
        enqueueUnique(context, name, request, policy)

    // kotlin.ResultKt's members under the names the Java state machines and readers call.

    /** Rethrows the exception of a failed result; any other value passes. */
    @JvmStatic
    fun throwIfFailure(result: Any?) = t6.j0_2.K(result)

    /** The failed result that wraps [exception], as runCatching returns it. */
    @JvmStatic
    fun toFailure(exception: Throwable): Any = t6.j0_2.l(exception)
}
