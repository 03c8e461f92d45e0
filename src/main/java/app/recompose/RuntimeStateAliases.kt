package app.recompose

// The Compose runtime's own state holders, under the names the callers here import.
typealias MutableFloatState = androidx.compose.runtime.MutableFloatState
typealias MutableIntState = androidx.compose.runtime.MutableIntState
