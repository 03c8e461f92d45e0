/* R8's name for androidx.compose.foundation.layout.IntrinsicSize. */
package b0

typealias m1_2 = androidx.compose.foundation.layout.IntrinsicSize
