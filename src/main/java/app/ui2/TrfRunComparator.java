/*
 * Orders run indices by weight: runs with getTrf true get 0, other runs get 1, and the pivot index
 * always gets 2 whatever its flag. The pivot is never looked up in runs. Order within a weight is
 * left to the sort that uses this comparator.
 */
package app.ui2;

import it.arriva.pilot.data.HistDayRun;

import java.util.Comparator;
import java.util.List;

public final class TrfRunComparator implements Comparator {
    public final List runs;
    public final int pivotIndex;

    public TrfRunComparator(int pivotIndex, List runs) {
        this.pivotIndex = pivotIndex;
        this.runs = runs;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int index1 = ((Number) o1).intValue();
        int index2 = ((Number) o2).intValue();

        // Le corse trf vanno per prime, le altre dopo, il pivot per ultimo
        int weight1 = (index1 == pivotIndex) ? 2 :
                (((HistDayRun) runs.get(index1)).getTrf()) ? 0 : 1;
        int weight2 = (index2 == pivotIndex) ? 2 :
                (((HistDayRun) runs.get(index2)).getTrf()) ? 0 : 1;

        return kotlin.comparisons.ComparisonsKt.compareValues(weight1, weight2);
    }
}
