package app.offline

import android.content.Context

// Restituisce l'unica istanza di TurnoPrefetcher, creandola alla prima richiesta.
class TurnoPrefetchHolder {
	fun getInstance(ctx: Context): TurnoPrefetcher {
		// Lock-free fast path; the synchronized re-check stops two threads from both creating an
		// instance.
		TurnoPrefetcher.instance?.let { return it }
		return synchronized(this) {
			TurnoPrefetcher.instance ?: TurnoPrefetcher(ctx.applicationContext).also { TurnoPrefetcher.instance = it }
		}
	}
}
