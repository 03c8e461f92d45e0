package app.collections;

import java.util.List;

import app.ui.compose3.UiHelpersKt;
import lists.BaseList;
import sources.IndexedSource;

public final class SubListView extends BaseList {
    public final IndexedSource source;
    public final int fromIndex;
    public final int size;

    public SubListView(IndexedSource source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.fromIndex = fromIndex;
        // The range is checked against the source size. For example, 2..5 of a 10-item source
        // gives size 3.
        UiHelpersKt.checkRangeBounds(fromIndex, toIndex, source.getSize());
        size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final Object get(int index) {
        UiHelpersKt.checkIndexInBounds(index, size);
        // For example, with fromIndex 3, index 2 reads source index 5.
        int sourceIndex = fromIndex + index;
        return source.get(sourceIndex);
    }

    /**
     * Returns a view of the portion of this list between the specified fromIndex and toIndex,
     * backed by the same source. The indices are checked against the size of this list.
     */
    @Override
    public final List subList(int fromIndex, int toIndex) {
        // Checked against this view's size. The new view reads the same source with the offset
        // added: from 3, subList(1,4) covers source 4..7.
        UiHelpersKt.checkRangeBounds(fromIndex, toIndex, size);
        int offset = this.fromIndex;
        return new SubListView(source, fromIndex + offset, offset + toIndex);
    }
}
