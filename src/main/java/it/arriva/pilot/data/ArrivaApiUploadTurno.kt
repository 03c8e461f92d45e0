package it.arriva.pilot.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/** Two attempts, the second flagged as a retry; on failure returns a Turno marked "network". */
internal suspend fun ArrivaApi.uploadTurno(bytes: ByteArray): Turno = withContext(Dispatchers.IO) {
    var turno = Turno(error = "network")
    for (idx in 0 until 2) {
        // Cancellation propagates; any other error moves on to the retry, and after two failures
        // the "network" Turno is returned.
        val result = try { postTurnoOnce(bytes, idx > 0) } catch (e: CancellationException) { throw e } catch (e: Throwable) { null }
        if (result != null) {
            turno = result
            break
        }
    }
    turno
}
