package app.controls

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates

/*
 * The HUD card's button below it and that button's position callback (ArrivalCardContent2, when
 * the card is not shown alone). No file in the tree tells what the button says or what the
 * callback's kind 9 records, and nothing runs them: the drive screen shows the card alone. The
 * button is a plain button without a label, the callback records nothing.
 */

@Composable
fun ActionButton(action: () -> Unit, modifier: Modifier) {
    Button(onClick = action, modifier = modifier) {}
}

@Suppress("UNCHECKED_CAST")
fun ActionButton(action: () -> Unit, modifier: Modifier, composer: Composer, changed: Int, defaults: Int) =
    (@Composable { ActionButton(action, modifier) } as (Composer, Int) -> Unit).invoke(composer, 0)

class LayoutCallback(kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) = Unit
}
