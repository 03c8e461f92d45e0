/*
 * Launches one prefetch per newly validated network: capability changes record the validated
 * network, and losing validation or the network itself clears it, so the same network prefetches
 * again after revalidating.
 */
package app.offline

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.launch

// Segue l'ultima rete validata; a ogni nuova rete validata lancia un lavoro del prefetcher.
class NetworkChangeCallback(
    private val prefetcher: TurnoPrefetcher,
) : ConnectivityManager.NetworkCallback() {
    private var active: Network? = null
    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (network == active) active = null
            return
        }
        // Repeated capability updates for the same validated network launch nothing.
        if (network == active) return
        active = network
        prefetcher.scope.launch { prefetcher.onNetworkValidated() }
    }
    override fun onLost(network: Network) {
        if (network == active) active = null
    }
}
