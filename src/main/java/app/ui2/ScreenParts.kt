package app.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Radii
import app.theme.TextStyles

/** True where an enclosing layout already pads its content for the navigation bar. */
val LocalNavBarHandled = staticCompositionLocalOf { false }

/** A search field: placeholder as its label, and a small spinner while busy. */
@Composable
fun SearchField(value: String, onValueChange: (String) -> Unit, placeholder: String, busy: Boolean) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(placeholder) },
        singleLine = true,
        trailingIcon = if (busy) ({ CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) }) else null,
    )
}

/** A list's state in its place: loading, empty, or failed with its action. */
@Composable
fun StatusMessage(
    title: String,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    loading: Boolean = false,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(32.dp))
        Text(title, color = Palette.TextPrimary, textAlign = TextAlign.Center, style = TextStyles.titleMedium)
        if (subtitle != null) {
            Text(subtitle, color = Palette.TextSecondary, textAlign = TextAlign.Center, style = TextStyles.bodySmall)
        }
        if (actionLabel != null && onAction != null) actionButton(actionLabel, onAction)
    }
}

/**
 * A thin thumb at endInsetDp from the list's right edge, as long and as far down as the visible
 * items are of all; none while everything fits.
 */
fun Modifier.listScrollbar(state: LazyListState, endInsetDp: Int): Modifier = drawWithContent {
    drawContent()
    val info = state.layoutInfo
    val total = info.totalItemsCount
    val visible = info.visibleItemsInfo
    if (total == 0 || visible.size >= total) return@drawWithContent
    val top = size.height * visible.first().index / total
    val length = (size.height * visible.size / total).coerceAtLeast(24.dp.toPx())
    val width = 3.dp.toPx()
    drawRoundRect(
        Palette.TextSecondary.copy(alpha = 0.5f),
        topLeft = Offset(size.width - endInsetDp.dp.toPx() - width, top.coerceAtMost(size.height - length)),
        size = Size(width, length),
        cornerRadius = CornerRadius(width / 2),
    )
}

/** Content that slides in from the right over the screen while visible, and out again. */
@Composable
fun SlideOverlay(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        enter = slideInHorizontally { it },
        exit = slideOutHorizontally { it },
    ) {
        content()
    }
}

/** What a line badge stands for: an extra-urban line in the brand's colour, or a town's number. */
enum class LineKind { Line, Urban }

/** A line's code in its badge. */
@Composable
fun LineBadge(text: String, kind: LineKind = LineKind.Line) {
    Box(
        Modifier
            .background(if (kind == LineKind.Urban) Palette.Accent else Tokens.Primary, RoundedCornerShape(Radii.small))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        Text(text, color = Color.White, style = TextStyles.lineBadgeMedium)
    }
}
