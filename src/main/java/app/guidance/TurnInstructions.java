/*
 * Maps eight maneuver keys to fixed Italian instruction labels, built once at class load; looking
 * up any other key returns null from Map.get.
 */
package app.guidance;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class TurnInstructions {
    public static final Map<String, String> instructionLabels;

    static {
        // Keys are matched exactly, so case and hyphens must match the caller's strings.
        Pair<String, String>[] entries = new Pair[]{
                new Pair<>("left", "Svolta a sinistra"),
                new Pair<>("right", "Svolta a destra"),
                new Pair<>("slight-left", "Tieni la sinistra"),
                new Pair<>("slight-right", "Tieni la destra"),
                new Pair<>("sharp-left", "Svolta decisa a sinistra"),
                new Pair<>("sharp-right", "Svolta decisa a destra"),
                new Pair<>("uturn", "Inversione"),
                new Pair<>("roundabout", "Rotonda")
        };
        instructionLabels = MapsKt.mapOf(entries);
    }
}
