/*
 * R8's name for androidx.compose.ui.semantics.SemanticsPropertyReceiver (ui); its short member b
 * (set(key, value)) is an extension member here, brought in with `import a3.b`.
 */
package a3

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

typealias a0_2 = SemanticsPropertyReceiver

/** set(key, value) */
fun <T> SemanticsPropertyReceiver.b(key: SemanticsPropertyKey<T>, value: T) = set(key, value)
