/*
 * Process-wide static state: an untyped HashMap and a volatile mode string that starts as HOME.
 */
package app.nav;

import java.util.HashMap;

public abstract class NavStateHolder {
    public static final HashMap cache = new HashMap();
    public static volatile String navMode = "HOME";

}
