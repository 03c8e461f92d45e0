/*
 * Callback that first maps each route to a plan id and stores that list on the view model as
 * pathList. Then, only when there is no turno run and autoSave is off, it builds a SavedLine from
 * the run's fields and adds it to the store. Blank run fields fall back to other values before the
 * line is saved.
 */
package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import it.arriva.pilot.data.RouteData;
import it.arriva.pilot.data.Run;
import it.arriva.pilot.data.SavedLine;
import it.arriva.pilot.data.Store;
import it.arriva.pilot.data.TurnoRun;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

// Records the plan id of each route and, unless on a shift or auto-saved, saves the line.
public final class SaveLineAction implements Function0 {
    public final DriveViewModel viewModel;
    public final ArrayList routes;
    public final TurnoRun turnoRun;
    public final boolean autoSave;
    public final Run run;

    public SaveLineAction(DriveViewModel viewModel, ArrayList routes, TurnoRun turnoRun, boolean autoSave, Run run) {
        this.viewModel = viewModel;
        this.routes = routes;
        this.turnoRun = turnoRun;
        this.autoSave = autoSave;
        this.run = run;
    }

    @Override
    public final Object invoke() {
        ArrayList paths = this.routes;
        // Sized to the route count. A direction that starts with "R" (case-sensitive) gets the
        // return plan id and every other direction gets the plan id; for example, directions A and
        // R1 give planId and ritornoPlanId.
        ArrayList newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            newList.add(StringsKt.startsWith(((RouteData) iterator.next()).getDirection(), "R", false) ? this.run.getRitornoPlanId() : this.run.getPlanId());
        }
        // pathList is replaced on every call, even when no line is saved afterwards.
        this.viewModel.pathList = newList;
        if (this.turnoRun == null && !this.autoSave) {
            Store store = this.viewModel.getStore();
            String ref = this.run.getRef();
            String desc = this.run.getDesc();
            // A blank description falls back to the ref as the title.
            String title = StringsKt.isBlank(desc) ? this.run.getRef() : desc;
            String board = this.run.getBoard();
            // A blank boarding stop defaults to "Brescia"; a blank alighting stop uses the home
            // plan destination from the current UI state.
            String from = StringsKt.isBlank(board) ? "Brescia" : board;
            String alight = this.run.getAlight();
            String to = StringsKt.isBlank(alight) ? ((MapUiState) this.viewModel.mutableUiState.getValue()).getHome().getPlanTo() : alight;
            // For example, board X and alight Y produce the route label "X ↔ Y".
            String route = from + " \u2194 " + to;
            ArrayList directions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
            for (RouteData data : (ArrayList<RouteData>) paths) {
                directions.add(data.getDirection());
            }
            // Directions are stored in route order, together with two zero longs and the return
            // plan id.
            store.addSavedLine(new SavedLine(ref, title, route, directions, 0L, 0L, this.run.getRitornoPlanId()));
        }
        return Unit.INSTANCE;
    }
}
