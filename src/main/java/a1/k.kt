/*
 * R8's name for androidx.compose.material3.tokens.TypographyTokens (internal to material3), its
 * fields in declaration order: a BodyLarge, b BodyMedium, c BodySmall, d DisplayLarge,
 * e DisplayMedium, f DisplaySmall, g HeadlineLarge, h HeadlineMedium, i HeadlineSmall,
 * j LabelLarge, k LabelMedium, l LabelSmall, m TitleLarge, n TitleMedium, o TitleSmall. The values
 * are the default Typography's, which are built from these tokens.
 */
package a1

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

object k {
    private val defaults = Typography()
    @JvmField val a: TextStyle = defaults.bodyLarge
    @JvmField val b: TextStyle = defaults.bodyMedium
    @JvmField val c: TextStyle = defaults.bodySmall
    @JvmField val d: TextStyle = defaults.displayLarge
    @JvmField val e: TextStyle = defaults.displayMedium
    @JvmField val f: TextStyle = defaults.displaySmall
    @JvmField val g: TextStyle = defaults.headlineLarge
    @JvmField val h: TextStyle = defaults.headlineMedium
    @JvmField val i: TextStyle = defaults.headlineSmall
    @JvmField val j: TextStyle = defaults.labelLarge
    @JvmField val k: TextStyle = defaults.labelMedium
    @JvmField val l: TextStyle = defaults.labelSmall
    @JvmField val m: TextStyle = defaults.titleLarge
    @JvmField val n: TextStyle = defaults.titleMedium
    @JvmField val o: TextStyle = defaults.titleSmall
}
