/*
 * Supplies the per-index item content for three lazy lists, with kind choosing the element type: 0
 * draws a Place row, 1 a RecentDest item and any other value a Run row. Each branch completes the
 * Compose changed flags for the item scope and index and skips when nothing changed. Otherwise it
 * reads the element at that index from items and hands the row a click callback remembered in the
 * composition. Each callback captures onClick, the DriveViewModel and that row's element.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import app.drive.DriveViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import androidx.compose.foundation.lazy.LazyItemScope;
import it.arriva.pilot.data.Place;
import it.arriva.pilot.data.RecentDest;
import it.arriva.pilot.data.Run;
import kotlin.Unit;

import java.util.List;

public final class ListItemLambda2 implements Function4 {

    /**
     * Must match the element type stored in items, since each branch casts the fetched element to
     * Place, RecentDest or Run.
     */
    public final int kind;

    /**
     * Indexed by the lazy list's item index; an index outside its size makes List.get throw.
     */
    public final List items;

    public final Function0 onClick;

    public final DriveViewModel appState;

    public ListItemLambda2(List list, Function0 function0, DriveViewModel driveViewModel, int kind) {
        this.kind = kind;
        this.items = list;
        this.onClick = function0;
        this.appState = driveViewModel;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                LazyItemScope scrollBounds = (LazyItemScope) obj;
                int intValue = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int intValue2 = ((Number) obj4).intValue();
                // Bits 6 hold the scope's change state. When they are still 0, the composer is
                // asked and 4 (changed) or 2 (same) is stored. Bits 48 are filled the same way for
                // the index, with 32 or 16.
                if ((intValue2 & 6) == 0) {
                    intValue2 = (composer.changed(scrollBounds) ? 4 : 2) | intValue2;
                }
                if ((intValue2 & 48) == 0) {
                    intValue2 |= composer.changed(intValue) ? 32 : 16;
                }
                // Example: an incoming 0 with scope and index unchanged becomes 2 | 16 = 18, and
                // 18 & 147 is 18, not 146, so the first argument is true. The first argument is
                // false only when bits 2, 16 and 128 are set and force bit 0 is clear.
                if (composer.shouldExecute((intValue2 & 147) != 146, intValue2 & 1)) {
                    Place place = (Place) this.items.get(intValue);
                    composer.startReplaceableGroup(-2069807994);
                    Function0 function0 = this.onClick;
                    DriveViewModel driveViewModel = this.appState;
                    // The non-short-circuit | runs all three checks on every pass, so each one
                    // compares against its own stored slot. changedInstance compares the view
                    // model by identity.
                    boolean changed = composer.changed(function0) | composer.changedInstance(driveViewModel) | composer.changed(place);
                    Object rememberedValue = composer.rememberedValue();
                    // A new callback is built on first composition or when any input changed;
                    // otherwise the stored one is reused, so placeRow receives the same instance.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ActionCallback(function0, driveViewModel, place, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    AppComponents.placeRow(place, (Function0) rememberedValue, composer, 0);
                    composer.endReplaceableGroup();
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                LazyItemScope scrollBounds2 = (LazyItemScope) obj;
                int intValue3 = ((Number) obj2).intValue();
                Composer composer2 = (Composer) obj3;
                int intValue4 = ((Number) obj4).intValue();
                if ((intValue4 & 6) == 0) {
                    intValue4 = (composer2.changed(scrollBounds2) ? 4 : 2) | intValue4;
                }
                if ((intValue4 & 48) == 0) {
                    intValue4 |= composer2.changed(intValue3) ? 32 : 16;
                }
                if (composer2.shouldExecute((intValue4 & 147) != 146, intValue4 & 1)) {
                    // Same flow as kind 0, but the element is a RecentDest and the callback is
                    // ActionCallback kind 3.
                    RecentDest recentDest = (RecentDest) this.items.get(intValue3);
                    composer2.startReplaceableGroup(1711293985);
                    Function0 function02 = this.onClick;
                    DriveViewModel driveViewModel2 = this.appState;
                    boolean changed2 = composer2.changed(function02) | composer2.changedInstance(driveViewModel2) | composer2.changed(recentDest);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new ActionCallback(function02, driveViewModel2, recentDest, 3);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    TransitComponents.RecentDestItem(recentDest, (Function0) rememberedValue2, composer2, 0);
                    composer2.endReplaceableGroup();
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                LazyItemScope scrollBounds3 = (LazyItemScope) obj;
                int intValue5 = ((Number) obj2).intValue();
                Composer composer3 = (Composer) obj3;
                int intValue6 = ((Number) obj4).intValue();
                if ((intValue6 & 6) == 0) {
                    intValue6 = (composer3.changed(scrollBounds3) ? 4 : 2) | intValue6;
                }
                if ((intValue6 & 48) == 0) {
                    intValue6 |= composer3.changed(intValue5) ? 32 : 16;
                }
                if (composer3.shouldExecute((intValue6 & 147) != 146, intValue6 & 1)) {
                    // Run elements get a RunActionCallback instead of an ActionCallback, built and
                    // reused under the same rules.
                    Run run = (Run) this.items.get(intValue5);
                    composer3.startReplaceableGroup(920939850);
                    Function0 function03 = this.onClick;
                    DriveViewModel driveViewModel3 = this.appState;
                    boolean changed3 = composer3.changed(function03) | composer3.changedInstance(driveViewModel3) | composer3.changed(run);
                    Object rememberedValue3 = composer3.rememberedValue();
                    if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new RunActionCallback(function03, driveViewModel3, run, 0);
                        composer3.updateRememberedValue(rememberedValue3);
                    }
                    AppComponents.runRow(run, (Function0) rememberedValue3, composer3, 0);
                    composer3.endReplaceableGroup();
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
