/*
 * Holds one value built lazily by g_2 with argument 29 on first access and reused afterwards.
 */
package app.nav;

import a5.g_2;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class NavConstants {
    public static final Lazy defaultFactory;

    static {
        defaultFactory = LazyKt.lazy(new g_2(29));
    }
}
