package text

// Compose UI text's LineHeightStyle.Alignment as a top ratio, under the name TextStyleDefaults
// uses: standard is Alignment.Center, half the extra line height above the text and half below.
object TextAlignment {
    @JvmField val standard: Float = 0.5f
}
