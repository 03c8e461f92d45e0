/*
 * The value whose hash CommonUtils.combineValueHash folds in: Glance's ResourceColorProvider (a
 * color read from a color resource, built from R.color ids), keyed by its resource id.
 */
package app.hashing

import androidx.glance.unit.ResourceColorProvider

typealias HashableValue = ResourceColorProvider

/** The resource id, which is what the provider's equality and hash are made of. */
val ResourceColorProvider.key: Int get() = resId
