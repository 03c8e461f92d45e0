package app.nav;

import a5.g_2;
import app.cronet.f_2;
import u8.p_2;

public abstract class NavConstants {
    public static final p_2 defaultFactory;

    static {
        // Built once, when NavConstants is first initialized.
        defaultFactory = f_2.F(new g_2(29));
    }
}
