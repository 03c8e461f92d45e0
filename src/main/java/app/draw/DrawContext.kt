package app.draw

import app.guidance.Flags

/**
 * The flags in force and where they came from: [source] is "compiled" (the build's own values),
 * "remote" (a fresh server snapshot applied) or "stale" (only the remote disables of a snapshot
 * older than a week); [version] is the snapshot's version, or null when no snapshot was used.
 */
data class DrawContext(val flags: Flags, val source: String, val version: Int?)
