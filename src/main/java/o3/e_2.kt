/* R8's name for a text-style constant passed in the slot of d3.r0_2 that it does not read (DaySummaryKt passes 0 there). */
package o3

object e_2 {
    @JvmField val b: Int = 0
}
