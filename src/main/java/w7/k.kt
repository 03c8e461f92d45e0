/*
 * R8's name for the Play services location callback (com.google.android.gms.location.LocationCallback).
 */
package w7

typealias k = com.google.android.gms.location.LocationCallback
