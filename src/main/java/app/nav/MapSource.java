/*
 * Stores a LinkedHashMap so it can be passed where an EstimateSizeContinuation is expected.
 */
package app.nav;

import java.util.LinkedHashMap;

public final class MapSource implements EstimateSizeContinuation {
    public final LinkedHashMap map;

    public MapSource(LinkedHashMap map) {
        this.map = map;
    }
}
