package scroll

// Compose foundation's scroll scope, under the name its callers here import.
typealias ScrollScope = androidx.compose.foundation.gestures.ScrollScope
