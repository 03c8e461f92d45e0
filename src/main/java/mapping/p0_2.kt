/* The shrunk name of the HUD card's text measurer (d3.p0_2). */
package mapping

typealias p0_2 = d3.p0_2
