package app.controls

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp

/*
 * The HUD card's button below it and that button's position callback (ArrivalCardContent2, when
 * the card is not shown alone). No file in the tree tells what the button says or what the
 * callback's kind 9 records: the drive screen shows the card alone, without them.
 */

@Composable
fun ActionButton(action: () -> Unit, modifier: Modifier) {
    Button(onClick = action, modifier = modifier.padding(horizontal = 16.dp)) { Text("OK") }
}

@Suppress("UNCHECKED_CAST")
fun ActionButton(action: () -> Unit, modifier: Modifier, composer: Composer, changed: Int, defaults: Int) =
    (@Composable { ActionButton(action, modifier) } as (Composer, Int) -> Unit).invoke(composer, 0)

class LayoutCallback(private val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        throw IllegalArgumentException("LayoutCallback kind $kind")
    }
}
