package links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Click action of a notice's link ("Leggi l'avviso originale"): opens [link] with whichever app
 * views it (the browser). With no such app the tap does nothing.
 */
class OpenLinkAction(private val context: Context, private val link: String) : () -> Unit {
    override fun invoke() {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (_: ActivityNotFoundException) {
            // nothing can show the link
        }
    }
}
