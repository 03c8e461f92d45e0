/*
 * Runs one location-related action chosen by kind when invoked. Kind 0 returns
 * MainActivity.processExitReasons for the context, 1 returns the result of d4.a_2.a on the
 * LocationManager, and 2 returns true unless fine location is granted. Any other kind opens this
 * app's system settings page and returns Unit.
 */
package app.drive

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import it.arriva.pilot.MainActivity

class LocationPermissionCheck(
    private val context: Context,
    val kind: Int
) : () -> Any? {
    override operator fun invoke(): Any? {
            when (kind) {
                0 -> return MainActivity.processExitReasons(context)
                1 -> {
                    // runCatching also covers the service lookup and the cast, so a throw there
                    // also gives true.
                    val gpsOn = runCatching {
                        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        d4.a_2.a(lm)
                    }
                        .getOrDefault(true) // se non riesco a leggerlo, non bloccare
                    return gpsOn
                }
                2 -> {
                    val fine = w0.d_2.b(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
                    val coarse = w0.d_2.b(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
                    val tier =
                        when {
                            fine -> "fine"
                            coarse -> "coarse"
                            else -> "none"
                        }
                    // True for coarse-only and for no permission; e.g. coarse granted and fine
                    // denied gives tier coarse and true.
                    return tier != "fine"
                }
                else -> {
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", context.packageName, null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return Unit
                }
            }
    }
}
