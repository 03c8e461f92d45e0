/*
 * Follows the same pattern with four kinds: 0 SavedLine.dirsSerializer, 1 Turno.runsSerializer, 2
 * WeatherDay.rowListSerializer, and any other kind WeatherDay.alertListSerializer, with the
 * factory called on every invoke.
 */
package it.arriva.pilot.data;
import kotlin.jvm.functions.Function0;


// Lazily supplies serializers, chosen by kind.
public final class SwitchFunction0Weather implements Function0 {
    public final int kind;

    public SwitchFunction0Weather(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SavedLine.dirsSerializer();
            case 1:
                return Turno.runsSerializer();
            case 2:
                return WeatherDay.rowListSerializer();
            default:
                return WeatherDay.alertListSerializer();
        }
    }
}
