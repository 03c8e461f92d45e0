/*
 * R8's name for androidx.work.NetworkType.
 */
package t6

import androidx.work.NetworkType

typealias w_2 = NetworkType
