/* R8's name for androidx.compose.ui.text.font.FontFamily. */
package h3

typealias m_2 = androidx.compose.ui.text.font.FontFamily
