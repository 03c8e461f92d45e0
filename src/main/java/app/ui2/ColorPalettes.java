package app.ui2;

public final class ColorPalettes {
    public static final t.p_2 primaryColor = new t.p_2(0.05F, 0.7F, 0.1F, 1.0F);
    public static final t.p_2 secondaryColor = new t.p_2(0.3F, 0.0F, 0.8F, 0.15F);
    public static final t.p_2 accentColor = new t.p_2(0.2F, 0.0F, 0.0F, 1.0F);

    /**
     * The int is forwarded as the first argument to t.c_2.q with primaryColor. The 0 and 2 stay
     * fixed.
     */
    public static t.e1_2 primaryTextStyle(int i) {
        return t.c_2.q(i, 0, primaryColor, 2);
    }

    public static t.e1_2 regularPrimaryTextStyle() {
        return primaryTextStyle(400);
    }

    /**
     * Same shape as primaryTextStyle but uses secondaryColor.
     */
    public static t.e1_2 secondaryTextStyle(int i) {
        return t.c_2.q(i, 0, secondaryColor, 2);
    }

    public static t.e1_2 lightSecondaryTextStyle() {
        return secondaryTextStyle(200);
    }
}
