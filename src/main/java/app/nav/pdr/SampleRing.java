package app.nav.pdr;

/**
 * A 512-slot ring of (time, value) samples. When the key changes, an offset is learned so the
 * new series continues from the last stored value.
 */
public final class SampleRing {
    public final double[] times = new double[512];
    public final double[] values = new double[512];

    /**
     * The last value stored, offset included.
     */
    public double lastTime;
    /**
     * Offset added to every incoming value of the current key.
     */
    public double lastBias;

    /**
     * The key of the latest sample, or Integer.MIN_VALUE before the first one.
     */
    public int lastKey;

    /**
     * Next slot to write. Older entries get overwritten when the ring is full.
     */
    public int head;

    /**
     * Current number of samples in the ring.
     */
    public int count;

    public SampleRing() {
        lastKey = Integer.MIN_VALUE;
        lastTime = Double.NaN;
    }

    /**
     * @return whether this call learned a new offset for a changed key
     */
    public synchronized boolean addSample(double time, double value, int key) {
        boolean freshBias = false;

        if (key != lastKey) {
            // a new key continues where the previous one left off
            if (lastKey != Integer.MIN_VALUE && Math.abs(lastTime) <= Double.MAX_VALUE) {
                // Example: the last stored value is 10 and the new key's first value is 3, so the
                // offset is 7 and 3 is stored as 10.
                lastBias = lastTime - value;
                freshBias = true;
            }
            lastKey = key;
        }
        value += lastBias;
        lastTime = value;

        // Adding 511 before the modulo keeps the index non-negative when head is 0.
        int prev = (head + 512 - 1) % 512;

        // a sample less than 20 after the previous one overwrites it instead of taking a new slot
        if (count != 0 && !(time - times[prev] >= 20)) {
            // A NaN time also counts as too close. A sample earlier than the previous one is
            // dropped, though the offset and lastTime have already moved.
            if (time >= times[prev]) {
                values[prev] = value;
            }
            return freshBias;
        }

        times[head] = time;
        values[head] = value;
        head = (head + 1) % 512;
        if (count < 512) count++;
        return freshBias;
    }
}
