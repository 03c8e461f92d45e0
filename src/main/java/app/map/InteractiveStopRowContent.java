package app.map;

import android.view.View;
import androidx.compose.runtime.Composer;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.theme.AppColors;
import it.arriva.pilot.data.Stop;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/** The route sheet's stop rows (StopListWithHeaderContent): row index of the stops, drawn by InteractiveStopRow, whose long press makes it the next stop. */
public final class InteractiveStopRowContent implements Function4<Object, Integer, Composer, Integer, Unit> {
    private final List<?> stops;
    private final MapUiState state;
    private final int stopCount;
    private final AppColors colors;
    private final View view;
    private final DriveViewModel viewModel;
    private final long titleColor;
    private final long subtitleColor;
    private final ArrayList<?> times;

    public InteractiveStopRowContent(List<?> stops, MapUiState state, int stopCount, AppColors colors, View view,
                                     DriveViewModel viewModel, long titleColor, long subtitleColor, ArrayList<?> times) {
        this.stops = stops;
        this.state = state;
        this.stopCount = stopCount;
        this.colors = colors;
        this.view = view;
        this.viewModel = viewModel;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.times = times;
    }

    @Override
    public Unit invoke(Object scope, Integer index, Composer composer, Integer changed) {
        Object time = index < times.size() ? times.get(index) : null;
        InteractiveStopRowKt.InteractiveStopRow((Stop) stops.get(index), index, state, stopCount, view, viewModel, titleColor, subtitleColor,
                (String) time, composer, 0);
        return Unit.INSTANCE;
    }
}
