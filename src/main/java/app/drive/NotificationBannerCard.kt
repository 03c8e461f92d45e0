package app.drive

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.theme.TextStyles
import app.ui2.PermissionCallout

/**
 * The banner's card: notifications are off, so guidance can't show on the lock screen. "Consenti"
 * asks for the permission the first time (API 33+); once asked, or when the app or its "nav"
 * channel is switched off in the settings, it opens the settings page instead. "Più tardi" hides
 * the banner until notifications work again.
 */
@Composable
fun NotificationBannerCard(
    view: View,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    asked: MutableState<Boolean>,
    dismissed: MutableState<Boolean>,
) {
    val canAsk = Build.VERSION.SDK_INT >= 33 && !asked.value &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Notifiche spente", style = TextStyles.titleMedium, color = MaterialTheme.colorScheme.onSurface)
            Text(
                "Senza notifiche la guida non resta a portata con il telefono bloccato.",
                style = TextStyles.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PermissionCallout(
                    openSettings = !canAsk,
                    view = view,
                    onAllow = {
                        if (canAsk) {
                            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        } else {
                            openNotificationSettings(context)
                        }
                    },
                    onLater = { dismissed.value = true },
                )
            }
        }
    }
}

/** The system page of the "nav" channel when only that is off, else the app's notification page. */
private fun openNotificationSettings(context: Context) {
    val intent = if (isNavChannelMuted(context)) {
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_CHANNEL_ID, "nav")
    } else {
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
    }
    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        // Some phones lack the page: the app's details page has the notification switch too.
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
