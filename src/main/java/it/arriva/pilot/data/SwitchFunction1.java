/*
 * Casts its argument according to kind and forwards it: 0 sends a JsonBuilder to
 * ClockKt.configureJson, 1 a Match to History103.capMatch, 2 a Special to
 * Specials.sortUntimed$lambda$4, and any other kind a Special to Specials.sortMinutes$lambda$1. An
 * argument of the wrong type throws ClassCastException.
 */
package it.arriva.pilot.data;


import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonBuilder;

import text.Match;

// Dispatches to one of several single-argument lambdas, chosen by kind.
public final class SwitchFunction1 implements Function1 {
    public final int kind;

    public SwitchFunction1(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ClockKt.configureJson((JsonBuilder) obj);
            case 1:
                return History103.capMatch((Match) obj);
            case 2:
                return Specials.sortUntimed$lambda$4((Special) obj);
            default:
                return Specials.sortMinutes$lambda$1((Special) obj);
        }
    }
}
