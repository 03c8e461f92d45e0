/*
 * Short member names that the compiler-output code calls on androidx.compose.ui.Modifier (its
 * names in the shrunk build), as extension members handing on to the real API. Kotlin callers bring
 * them in with an import (`import r1.d`).
 */
package r1

import androidx.compose.ui.Modifier

/** Modifier.then */
fun Modifier.d(other: Modifier): Modifier = then(other)
