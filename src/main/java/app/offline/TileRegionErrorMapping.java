/*
 * Builds lookup tables, indexed by each constant's ordinal, that turn mapbox error-type enum
 * constants into small case numbers. Tile region errors CANCELED, DISK_FULL, TILE_COUNT_EXCEEDED
 * and PARTIAL_LOAD map to 1 through 4; style pack errors CANCELED and DISK_FULL map to 1 and 2;
 * every other constant reads 0.
 */
package app.offline;

import com.mapbox.common.TileRegionErrorType;
import com.mapbox.maps.StylePackErrorType;

public abstract class TileRegionErrorMapping {
    public static final int[] $SwitchMap$com$mapbox$common$TileRegionErrorType;
    public static final int[] $SwitchMap$com$mapbox$maps$StylePackErrorType;

    static {
        int[] tileRegionErrors = new int[TileRegionErrorType.values().length];
        // Each entry has its own try, so a constant missing from the enum at run time leaves only
        // its own slot at 0 while the rest are still filled.
        try {
            tileRegionErrors[TileRegionErrorType.CANCELED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            tileRegionErrors[TileRegionErrorType.DISK_FULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            tileRegionErrors[TileRegionErrorType.TILE_COUNT_EXCEEDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            tileRegionErrors[TileRegionErrorType.PARTIAL_LOAD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mapbox$common$TileRegionErrorType = tileRegionErrors;
        int[] stylePackErrors = new int[StylePackErrorType.values().length];
        try {
            stylePackErrors[StylePackErrorType.CANCELED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stylePackErrors[StylePackErrorType.DISK_FULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mapbox$maps$StylePackErrorType = stylePackErrors;
    }
}
