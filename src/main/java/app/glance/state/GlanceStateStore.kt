/*
 * Keeps one DataStore per file name in a mutex-guarded cache, so readers and updaters of a file
 * share one instance; remove drops the entry and deletes the backend's file under the same lock.
 */
package app.glance.state

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object GlanceStateStore {

    private val mutex = Mutex()
    private val cache = LinkedHashMap<String, DataStore<*>>()

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> getDataStore(
        context: Context,
        backend: DataStoreBackend,
        file: String
    ): DataStore<T> = mutex.withLock {
        (cache[file] ?: backend.create(context, file).also { cache[file] = it }) as DataStore<T>
    }

    suspend fun remove(context: Context, backend: FileBackend, path: String) {
        mutex.withLock {
            cache.remove(path)
            backend.file(context, path).delete()
        }
    }

    suspend fun <T> readState(
        context: Context,
        backend: DataStoreBackend,
        file: String
    ): T = getDataStore<T>(context, backend, file).data.first()

    suspend fun <T> updateState(
        context: Context,
        backend: DataStoreBackend,
        file: String,
        updateFn: suspend (T) -> T
    ): T =
        getDataStore<T>(context, backend, file)
            .updateData(updateFn)
}
