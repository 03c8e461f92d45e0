package app.guidance

/** The first and last time (epoch ms) a guidance session (app.drive.Envelope) recorded; -1 while not yet recorded. */
class Timestamps {
    var first = -1L
    var last = -1L
}
