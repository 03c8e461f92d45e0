package app.offline;

import app.sorting.ComparatorUtils;

import app.core.KeyValue;

import java.io.File;
import java.util.Comparator;

/**
 * Orders KeyValue entries holding File values oldest first. A missing file reports lastModified 0
 * and sorts first.
 */
public final class FileAgeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object other) {
        return ComparatorUtils.compareValues(((File) ((KeyValue) obj).value).lastModified(), ((File) ((KeyValue) other).value).lastModified());
    }
}
