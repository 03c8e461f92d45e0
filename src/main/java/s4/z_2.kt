/*
 * R8's names under s4 for DataStore's own state classes (androidx.datastore.core State, Data,
 * ReadException, Final, UnInitialized), which ShiftStateMapper's DataStore branch reads; `a` is
 * each one's field. The library keeps them internal, so this file reaches them past that check.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_TYPEALIAS_EXPANDED_TYPE", "EXPOSED_RECEIVER_TYPE")

package s4

typealias z_2 = androidx.datastore.core.State<*>
typealias b_2 = androidx.datastore.core.Data<*>
typealias e_2 = androidx.datastore.core.ReadException<*>
typealias f_2 = androidx.datastore.core.Final<*>
typealias a0_2 = androidx.datastore.core.UnInitialized

val b_2.a: Any? get() = value
val e_2.a: Throwable get() = readException
val f_2.a: Throwable get() = finalException
