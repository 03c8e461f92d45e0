/*
 * R8's name for kotlin.NoWhenBranchMatchedException under this package: what an exhaustive
 * `when` throws when no branch matched (the copy of Compose's AndroidTextPaint throws it for an
 * unknown brush or draw style). The Int is the constructor argument R8 left at every site (0).
 */
package androidx.datastore.preferences.protobuf

class f1_2(@Suppress("UNUSED_PARAMETER") kind: Int) : NoWhenBranchMatchedException()
