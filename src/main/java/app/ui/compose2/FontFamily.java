/*
 * The theme's holder of the Manrope weights it styles text with (TextStyles passes these where a
 * FontWeight goes): the real FontWeight constants.
 */
package app.ui.compose2;

import androidx.compose.ui.text.font.FontWeight;

public final class FontFamily {
    public static final FontWeight normal = FontWeight.Companion.getNormal();
    public static final FontWeight medium = FontWeight.Companion.getMedium();
    public static final FontWeight semiBold = FontWeight.Companion.getSemiBold();
    public static final FontWeight bold = FontWeight.Companion.getBold();
    public static final FontWeight extraBold = FontWeight.Companion.getExtraBold();

    private FontFamily() {}
}
