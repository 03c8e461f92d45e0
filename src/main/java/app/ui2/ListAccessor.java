/*
 * Reads the list element at the index given by a Number argument, discards it and returns null.
 * Every kind branch does the same read.
 */
package app.ui2;

import kotlin.jvm.functions.Function1;
import java.util.List;


public final class ListAccessor implements Function1 {
    public final int kind;
    public final List list;

    public ListAccessor(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        // The default branch covers kinds above 9 and negative kinds, so no kind value fails here.
        switch (this.kind) {
            case 0:
                // A non-Number argument fails on the cast. An index outside the list fails inside
                // List.get before anything is returned.
                this.list.get(((Number) obj).intValue());
                break;
            case 1:
                this.list.get(((Number) obj).intValue());
                break;
            case 2:
                this.list.get(((Number) obj).intValue());
                break;
            case 3:
                this.list.get(((Number) obj).intValue());
                break;
            case 4:
                this.list.get(((Number) obj).intValue());
                break;
            case 5:
                this.list.get(((Number) obj).intValue());
                break;
            case 6:
                this.list.get(((Number) obj).intValue());
                break;
            case 7:
                this.list.get(((Number) obj).intValue());
                break;
            case 8:
                this.list.get(((Number) obj).intValue());
                break;
            case 9:
                this.list.get(((Number) obj).intValue());
                break;
            default:
                this.list.get(((Number) obj).intValue());
                break;
        }
        // Null is the result for every kind and index that gets past the read.
        return null;
    }
}
