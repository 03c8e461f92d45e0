/*
 * Attaches capabilities holding the internet capability to the shadow's active network, so app
 * code that reads that network's capabilities sees internet access.
 */
package testsupport

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device online: the active network reaches the internet. */
fun goOnline() {
    val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    val online = ShadowNetworkCapabilities.newInstance()
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // The capabilities are set for the network active at this call.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
}
