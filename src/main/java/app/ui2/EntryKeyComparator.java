/*
 * Orders map entries by their Integer keys, ascending; compareValues places a null key before any
 * non-null key.
 */
package app.ui2;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry entry1 = (Map.Entry) o1;
        Map.Entry entry2 = (Map.Entry) o2;
        Integer step1Key = (Integer) entry1.getKey();
        Integer step2Key = (Integer) entry2.getKey();
        return kotlin.comparisons.ComparisonsKt.compareValues(step1Key, step2Key);
    }
}
