package app.graphics

// Compose UI's graphics-layer scope, under the name its callers here import.
typealias GraphicsLayerScope = androidx.compose.ui.graphics.GraphicsLayerScope
