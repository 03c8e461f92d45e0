/* R8's name for androidx.compose.runtime.Composer; its short members are in Members.kt. */
package b1

typealias n0_2 = androidx.compose.runtime.Composer
