/*
 * Maps int keys to objects with open addressing. metadata packs one control byte per slot, eight
 * per long. A control byte marks the slot empty (128), deleted (254), the end sentinel (255), or
 * full, in which case it holds the low seven hash bits. Lookups hash the key and scan groups of
 * eight control bytes with word-wide bit tricks. set relies on findInsertIndex, which rehashes in
 * place or grows through initializeStorage once growthLimit is spent. capacity doubles as the
 * probe mask.
 */
package util.collections;

import v8.k;

public final class IntObjectMap extends RegisterFunction {
    /**
     * Counts the empty slots that may still be filled before a rehash or growth is needed; reusing
     * a deleted slot does not consume it.
     */
    public int growthLimit;

    public IntObjectMap() {
        this(6);
    }

    /**
     * A negative expectedSize never returns normally. Otherwise unloadedCapacity turns the
     * expected count into a capacity for initializeStorage.
     */
    public IntObjectMap(int expectedSize) {
        this.metadata = LongArrays.EMPTY_GROUP;
        this.keys = IntArrays.EMPTY;
        this.values = r.a_2.c;
        boolean validSize = expectedSize >= 0;
        if (validSize) {
            initializeStorage(LongArrays.unloadedCapacity(expectedSize));
        } else {
            r.a_2.c("Capacity must be a positive value.");
            throw null;
        }
    }

    public final void clear() {
        this.size = 0;
        if (this.metadata != LongArrays.EMPTY_GROUP) {
            // All control bytes are reset here. Keys are left in place, since lookups only compare
            // keys of full slots.
            k.d0(this.metadata, -9187201950435737472L);
            long[] meta = this.metadata;
            int word = this.capacity >> 3;
            long current = meta[word];
            // Restore the sentinel byte that marks the end of the table
            long sentinelMask = 255L << ((7 & this.capacity) << 3);
            meta[word] = (current & ~sentinelMask) | sentinelMask;
        }
        k.b0(0, this.capacity, null, this.values);
        // size is already 0, so growthLimit returns to the full loaded capacity.
        this.growthLimit = LongArrays.loadedCapacity(this.capacity) - this.size;
    }

    public final int findInsertIndex(int key) {
        // The key is multiplied and its low half folded into the high half. hash >>> 7 picks where
        // probing starts, and the low seven bits become the control byte stored for the entry.
        int hashCode = Integer.hashCode(key) * -862048943;
        int hash = hashCode ^ (hashCode << 16);
        int hash1 = hash >>> 7;
        int hash2 = hash & 0x7f;
        int mask = this.capacity;
        int probeIndex = hash1 & mask;
        int probeOffset = 0;
        while (true) {
            long[] meta = this.metadata;
            int word = probeIndex >> 3;
            int shift = (probeIndex & 7) << 3;
            long low = meta[word] >>> shift;
            // Reads the eight control bytes starting at probeIndex from two adjacent longs. The
            // sign-mask term drops the second long when shift is 0, because a 64-bit shift would
            // not clear it.
            long group = ((meta[word + 1] << (64 - shift)) & (-(long) shift >> 63)) | low;
            long hash2Bits = hash2;
            long matchBits = group ^ (hash2Bits * 72340172838076673L);
            // Flags each byte equal to hash2 after the XOR. Flags can be false positives, so each
            // candidate's key is compared before returning it.
            for (long match = ~matchBits & (matchBits - 72340172838076673L) & -9187201950435737472L; match != 0L; match &= match - 1L) {
                int index = (probeIndex + (Long.numberOfTrailingZeros(match) >> 3)) & mask;
                if (this.keys[index] == key) {
                    return index;
                }
            }
            // An empty slot in this group means the key is absent
            if ((~group << 6 & group & -9187201950435737472L) != 0L) {
                // findEmptySlot may return a deleted slot earlier in the probe sequence, which
                // lets the new key reuse it.
                int slot = findEmptySlot(hash1);
                // Room is made only when the chosen slot would consume growth. A deleted slot
                // (254) is reused even when growthLimit is 0.
                if (this.growthLimit == 0 && ((this.metadata[slot >> 3] >> ((slot & 7) << 3)) & 0xffL) != 254L) {
                    int currentCapacity = this.capacity;
                    // Rehashes in place when capacity exceeds 8 and size is at most 25/32 of
                    // capacity. For example, capacity 15 with size 10 gives 320 ≤ 375; size 12
                    // gives 384 > 375, so the table grows instead.
                    if (currentCapacity > 8 && Long.compareUnsigned(this.size * 32L, currentCapacity * 25L) <= 0) {
                        // Rehash in place to reclaim deleted slots
                        long[] table = this.metadata;
                        int tableCapacity = this.capacity;
                        int[] tableKeys = this.keys;
                        Object[] tableValues = this.values;
                        int wordCount = (tableCapacity + 7) >> 3;
                        for (int w = 0; w < wordCount; w++) {
                            long full = table[w] & -9187201950435737472L;
                            // Per byte, full slots become 254 and special bytes become 128, so
                            // afterwards 254 marks exactly the entries still to be placed.
                            table[w] = 0xfefefefefefefefeL & (~full + (full >>> 7));
                        }
                        int lastIndex = k.i0(table);
                        int beforeLast = lastIndex - 1;
                        table[beforeLast] = (table[beforeLast] & 0xffffffffffffffL) | 0xff00000000000000L;
                        table[lastIndex] = table[0];
                        int slotIndex = 0;
                        while (slotIndex != tableCapacity) {
                            int slotWord = slotIndex >> 3;
                            long slotWordValue = table[slotWord];
                            int slotShift = (slotIndex & 7) << 3;
                            long control = (slotWordValue >> slotShift) & 0xffL;
                            // Only slots marked 254 by the pass above still need placing.
                            if (control == 128L || control != 254L) {
                                slotIndex++;
                                continue;
                            }
                            int keyHashCode = Integer.hashCode(tableKeys[slotIndex]) * -862048943;
                            int keyHash = keyHashCode ^ (keyHashCode << 16);
                            int keyHash1 = keyHash >>> 7;
                            int target = findEmptySlot(keyHash1);
                            int probeStart = keyHash1 & tableCapacity;
                            // If the best free slot falls in the same probe group as the current
                            // slot, counted from the key's probe start, the entry stays put and
                            // only its control byte is restored.
                            if (((target - probeStart) & tableCapacity) / 8 == ((slotIndex - probeStart) & tableCapacity) / 8) {
                                table[slotWord] = ((long) (keyHash & 0x7f) << slotShift) | (~(255L << slotShift) & table[slotWord]);
                                table[table.length - 1] = (table[0] & 0xffffffffffffffL) | 0x8000000000000000L;
                                slotIndex++;
                                continue;
                            }
                            int targetWord = target >> 3;
                            long targetWordValue = table[targetWord];
                            int targetShift = (target & 7) << 3;
                            // If the target is empty, the entry moves there and its old slot
                            // becomes empty.
                            if (((targetWordValue >> targetShift) & 0xffL) == 128L) {
                                table[targetWord] = (~(255L << targetShift) & targetWordValue) | ((long) (keyHash & 0x7f) << targetShift);
                                table[slotWord] = (table[slotWord] & ~(255L << slotShift)) | (128L << slotShift);
                                tableKeys[target] = tableKeys[slotIndex];
                                tableKeys[slotIndex] = 0;
                                tableValues[target] = tableValues[slotIndex];
                                tableValues[slotIndex] = null;
                            } else {
                                // If the target still holds an unplaced entry (254), the two
                                // entries swap. slotIndex is stepped back so the entry swapped in
                                // is processed next.
                                table[targetWord] = ((long) (keyHash & 0x7f) << targetShift) | (~(255L << targetShift) & targetWordValue);
                                int swappedKey = tableKeys[target];
                                tableKeys[target] = tableKeys[slotIndex];
                                tableKeys[slotIndex] = swappedKey;
                                Object swappedValue = tableValues[target];
                                tableValues[target] = tableValues[slotIndex];
                                tableValues[slotIndex] = swappedValue;
                                slotIndex--;
                            }
                            table[table.length - 1] = (table[0] & 0xffffffffffffffL) | 0x8000000000000000L;
                            slotIndex++;
                        }
                        this.growthLimit = LongArrays.loadedCapacity(this.capacity) - this.size;
                    } else {
                        // Grow the table and reinsert all live entries
                        int newCapacity = LongArrays.nextCapacity(this.capacity);
                        long[] oldMetadata = this.metadata;
                        int[] oldKeys = this.keys;
                        Object[] oldValues = this.values;
                        int oldCapacity = this.capacity;
                        // initializeStorage keeps size, so the new growthLimit already accounts
                        // for every entry reinserted below, and those reinserts never change it.
                        initializeStorage(newCapacity);
                        long[] newMetadata = this.metadata;
                        int[] newKeys = this.keys;
                        Object[] newValues = this.values;
                        int newMask = this.capacity;
                        for (int i = 0; i < oldCapacity; i++) {
                            // Control bytes below 128 are full slots. Empty, deleted and sentinel
                            // bytes are skipped, so deleted entries are dropped.
                            if (((oldMetadata[i >> 3] >> ((i & 7) << 3)) & 0xffL) < 128L) {
                                int oldKey = oldKeys[i];
                                int keyHashCode = Integer.hashCode(oldKey) * -862048943;
                                int keyHash = keyHashCode ^ (keyHashCode << 16);
                                int target = findEmptySlot(keyHash >>> 7);
                                int targetWord = target >> 3;
                                int targetShift = (target & 7) << 3;
                                newMetadata[((target - 7) & newMask) + (newMask & 7) >> 3] = newMetadata[targetWord] = (newMetadata[targetWord] & ~(255L << targetShift))
                                        | ((long) (keyHash & 0x7f) << targetShift);
                                newKeys[target] = oldKey;
                                newValues[target] = oldValues[i];
                            }
                        }
                    }
                    // Probes again because the slot found earlier belongs to the old layout.
                    slot = findEmptySlot(hash1);
                }
                this.size++;
                int limit = this.growthLimit;
                long[] currentMetadata = this.metadata;
                int slotWord = slot >> 3;
                long slotWordValue = currentMetadata[slotWord];
                int slotShift = (slot & 7) << 3;
                // growthLimit drops only when an empty slot (128) is filled; reusing a deleted
                // slot leaves it unchanged.
                this.growthLimit = limit - (((slotWordValue >> slotShift) & 0xffL) != 128L ? 0 : 1);
                int finalMask = this.capacity;
                currentMetadata[((slot - 7) & finalMask) + (finalMask & 7) >> 3] = currentMetadata[slotWord] = (slotWordValue & ~(255L << slotShift)) | (hash2Bits << slotShift);
                // The slot is returned with its key and value not yet written; set fills both.
                return slot;
            }
            // Steps grow by 8 on each miss, so group starts are offset 8, 24, 48 and so on from
            // the first, all masked by capacity.
            probeOffset += 8;
            probeIndex = (probeIndex + probeOffset) & mask;
        }
    }

    public final int findEmptySlot(int hash1) {
        int probeIndex = hash1 & this.capacity;
        int probeOffset = 0;
        while (true) {
            long[] meta = this.metadata;
            int word = probeIndex >> 3;
            int shift = (probeIndex & 7) << 3;
            long group = (meta[word + 1] << (64 - shift)) & ((-shift) >> 63) | (meta[word] >>> shift);
            // Selects bytes with the high bit set and the lowest bit clear. That matches empty
            // (128) and deleted (254) but not the sentinel (255).
            long emptyOrDeleted = (~(group << 7)) & group & (-9187201950435737472L);
            if (emptyOrDeleted != 0) {
                return (probeIndex + (Long.numberOfTrailingZeros(emptyOrDeleted) >> 3)) & this.capacity;
            }
            probeOffset += 8;
            probeIndex = (probeIndex + probeOffset) & this.capacity;
        }
    }

    public final void initializeStorage(int newCapacity) {
        int length;
        long[] meta;
        if (newCapacity > 0) {
            // Never fewer than 7 slots. A non-positive request gives capacity 0 and the shared
            // EMPTY_GROUP array.
            length = Math.max(7, LongArrays.normalizeCapacity(newCapacity));
        } else {
            length = 0;
        }
        this.capacity = length;
        if (length == 0) {
            meta = LongArrays.EMPTY_GROUP;
        } else {
            // Rounded to whole longs; for example, capacity 7 gives (22 & ~7) >> 3 = 2 longs.
            meta = new long[((length + 15) & ~7) >> 3];
            k.d0(meta, -9187201950435737472L);
        }
        this.metadata = meta;
        int word = length >> 3;
        long current = meta[word];
        long sentinelMask = 255L << ((length & 7) << 3);
        // The byte at index capacity holds the end sentinel, for example byte 7 of word 0 for
        // capacity 7.
        meta[word] = (current & ~sentinelMask) | sentinelMask;
        this.growthLimit = LongArrays.loadedCapacity(this.capacity) - this.size;
        this.keys = new int[length];
        this.values = new Object[length];
    }

    public final Object remove(int key) {
        int hashCode = Integer.hashCode(key) * -862048943;
        int hash = hashCode ^ (hashCode << 16);
        int hash2 = hash & 127;
        int mask = this.capacity;
        int probeIndex = (hash >>> 7) & mask;
        int probeOffset = 0;
        while (true) {
            long[] meta = this.metadata;
            int word = probeIndex >> 3;
            int shift = (probeIndex & 7) << 3;
            long group = (meta[word + 1] << (64 - shift)) & (-(long) shift >> 63) | (meta[word] >>> shift);
            // Same matching as in findInsertIndex: flag bytes equal to hash2, then confirm by
            // comparing keys.
            long matchBits = (hash2 * 72340172838076673L) ^ group;
            long match = ((matchBits - 72340172838076673L) & (~matchBits)) & -9187201950435737472L;
            while (match != 0) {
                int index = (probeIndex + (Long.numberOfTrailingZeros(match) >> 3)) & mask;
                if (this.keys[index] != key) {
                    match &= match - 1;
                } else {
                    if (index >= 0) {
                        return removeValueAt(index);
                    }
                    return null;
                }
            }
            // An empty slot ends the probe sequence: the key is absent
            if ((-9187201950435737472L & group & (~group << 6)) != 0) {
                break;
            }
            probeOffset += 8;
            probeIndex = (probeIndex + probeOffset) & mask;
        }
        return null;
    }

    public final Object removeValueAt(int index) {
        // A deleted slot keeps probes for other keys walking past it. growthLimit is not restored,
        // because the slot counts as empty again only after clear or a rehash.
        this.size--;
        long[] meta = this.metadata;
        int mask = this.capacity;
        int word = index >> 3;
        int shift = (index & 7) << 3;
        // Mark the slot as deleted, also in the cloned trailing group
        meta[((index - 7) & mask) + (mask & 7) >> 3] = meta[word] = (meta[word] & ~(255L << shift)) | (254L << shift);
        Object[] vals = this.values;
        Object value = vals[index];
        // The key stays in keys; only the control byte and the value are reset.
        vals[index] = null;
        return value;
    }

    public final void set(int key, Object value) {
        // A present key has its value overwritten in its existing slot; a new key is written into
        // the slot just claimed for it.
        int index = findInsertIndex(key);
        int[] keyArray = this.keys;
        keyArray[index] = key;
        this.values[index] = value;
    }
}
