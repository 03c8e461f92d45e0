/*
 * Short member names that the compiler-output code calls on androidx.compose.foundation.layout's
 * RowScope (its names in the shrunk build), as extension members handing on to the real API.
 * Kotlin callers bring them in with an import (`import b0.b`).
 */
package b0

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

/**
 * RowScope.weight as the dialogs' button rows call it: one share of the row's width, filling it when
 * [fill] (each button of the row takes the same share).
 */
fun RowScope.b(fill: Boolean): Modifier = with(this) { Modifier.weight(1f, fill) }
