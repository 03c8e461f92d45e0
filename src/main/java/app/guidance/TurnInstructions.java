package app.guidance;

import app.model.KeyValue;
import app.collections.MapUtils;

public abstract class TurnInstructions {
    public static final Object instructionLabels;

    static {
        // Turn-type keys map to Italian display labels. Lookups need these exact keys, so an
        // unknown type finds no label.
        KeyValue[] entries = new KeyValue[]{
                new KeyValue("left", "Svolta a sinistra"),
                new KeyValue("right", "Svolta a destra"),
                new KeyValue("slight-left", "Tieni la sinistra"),
                new KeyValue("slight-right", "Tieni la destra"),
                new KeyValue("sharp-left", "Svolta decisa a sinistra"),
                new KeyValue("sharp-right", "Svolta decisa a destra"),
                new KeyValue("uturn", "Inversione"),
                new KeyValue("roundabout", "Rotonda")
        };
        instructionLabels = MapUtils.mapOf(entries);
    }
}
