package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.TextStyles

/**
 * The row a result list shows when it is empty: a [title], the [message] saying why, and, when
 * [actionLabel] is given, a button that runs [onAction] (e.g. to the other list).
 */
@Composable
fun EmptyResultsCard(title: String, message: String, actionLabel: String?, onAction: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp)) {
        Text(title, style = TextStyles.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text(message, style = TextStyles.bodyLarge)
        if (actionLabel != null) {
            Spacer(Modifier.height(12.dp))
            SecondaryButton(actionLabel, onAction)
        }
    }
}
