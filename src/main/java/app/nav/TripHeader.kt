/*
 * A trip header that supplies only an sid and a header text.
 */
package app.nav

class TripHeader(override val sid: String, override val header: String) : EstimateSizeContinuation
