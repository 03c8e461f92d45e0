package app.offline;

import kotlin.comparisons.ComparisonsKt;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries holding File values oldest first. A missing file reports lastModified 0
 * and sorts first.
 */
public final class FileAgeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object other) {
        return ComparisonsKt.compareValues(((File) ((Map.Entry) obj).getValue()).lastModified(), ((File) ((Map.Entry) other).getValue()).lastModified());
    }
}
