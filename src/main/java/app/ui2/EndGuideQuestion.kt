package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import app.drive.DriveViewModel

/**
 * The end-guide question over the drive while the view model's endAsk holds, drawn by
 * RouteContentLambda kind 2 ("Termina la guida": "Termina" ends the drive, "Annulla" closes it).
 * A drive that ended meanwhile leaves nothing to ask.
 */
@Composable
internal fun EndGuideQuestion(vm: DriveViewModel, driving: Boolean) {
    LaunchedEffect(driving) { if (!driving) vm.endAsk.value = false }
    if (vm.endAsk.value != true || !driving) return
    val question = remember(vm) { RouteContentLambda(vm, vm.endAsk, 2) }
    question(currentComposer, 0)
}
