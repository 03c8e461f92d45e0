/*
 * Builds an AlertLevel lookup array sized to the number of constants, with index 0 set to 1 and
 * index 1 set to 2. All other entries stay 0. A NoSuchFieldError in either block is caught and
 * leaves that entry at 0.
 */
package app.map;

import app.guidance.AlertLevel;

public abstract class StatusColorMap {
    // Switch lookup table for AlertLevel.
    public static final int[] $SwitchMap$app$guidance$AlertLevel;

    static {
        int[] is = new int[AlertLevel.values().length];
        try {
            AlertLevel level = AlertLevel.RED;
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AlertLevel level = AlertLevel.RED;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$guidance$AlertLevel = is;
    }
}
