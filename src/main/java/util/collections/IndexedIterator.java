/*
 * Walks an IntCounter's keys (kind 0) or values (kind 1), or an ArrayCollection's elements (any
 * other kind), by index from 0 up to size. size is copied from the source at construction. next
 * reads the slot at position and advances. remove calls the source's removeAt for the element next
 * just returned, then steps position and size back by one so the following next reads that index
 * again.
 */
package util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator, j9.a_2 {
    public Object source;

    public int position;

    public boolean canRemove;

    public int size;

    public int kind;

    public IndexedIterator(int size) {
        this.size = size;
    }


    /**
     * rotateFlag becomes kind, so 0 iterates keys and 1 iterates values.
     */
    public IndexedIterator(IntCounter observer, int rotateFlag) {
        this(observer.size);
        kind = rotateFlag;
        source = observer;
    }

    public IndexedIterator(ArrayCollection narErrorDataList) {
        this(narErrorDataList.size);
        kind = 2;
        source = narErrorDataList;
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        Object obj;
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int index = position;
        switch (kind) {
            case 0:
                IntCounter entry = (IntCounter) source;
                obj = entry.keyAt(index);
                break;
            case 1:
                IntCounter mapBuilder = (IntCounter) source;
                obj = mapBuilder.valueAt(index);
                break;
            // Every kind other than 0 and 1 reads the ArrayCollection's elements array directly.
            default:
                ArrayCollection mNarErrorDataList = (ArrayCollection) source;
                Object key = mNarErrorDataList.elements[index];
                obj = key;
                break;
        }
        position = position + 1;
        canRemove = true;
        return obj;
    }

    @Override
    public final void remove() {
        // Allows one remove per next: the sequence next, remove, remove throws on the second
        // remove.
        if (!canRemove) {
            throw new IllegalStateException("Call next() before removing an element.");
        }
        int index = position - 1;
        position = index;
        switch (kind) {
            case 0:
                IntCounter entry = (IntCounter) source;
                entry.removeAt(index);
                break;
            case 1:
                IntCounter mapBuilder = (IntCounter) source;
                mapBuilder.removeAt(index);
                break;
            default:
                ArrayCollection mNarErrorDataList = (ArrayCollection) source;
                mNarErrorDataList.removeAt(index);
                break;
        }
        size = size - 1;
        canRemove = false;
    }
}
