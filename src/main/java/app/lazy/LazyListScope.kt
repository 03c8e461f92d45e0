package app.lazy

// Compose foundation's lazy-list scope, under the name its callers here import.
typealias LazyListScope = androidx.compose.foundation.lazy.LazyListScope
