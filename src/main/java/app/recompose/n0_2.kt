/*
 * R8's name for androidx.compose.runtime.Composer in this package (the same class as b1.n0_2).
 */
package app.recompose

typealias n0_2 = androidx.compose.runtime.Composer
