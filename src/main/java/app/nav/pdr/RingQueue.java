/*
 * Fixed-capacity FIFO over three parallel double arrays. Pushing into a full ring drops the oldest
 * entry first, and pop only advances the head without clearing any slot.
 */
package app.nav.pdr;

/**
 * A fixed-capacity ring of (x, y, z) samples.
 */
public final class RingQueue {

    public final Object xs;
    public Object ys;
    public Object zs;

    /**
     * Head index; tail = (head + count - 1) % capacity.
     */
    public int head;
    public int count;
    public int capacity;

    public RingQueue(int capacity) {
        this.capacity = capacity;
        xs = new double[capacity];
        ys = new double[capacity];
        zs = new double[capacity];
    }

    public void pop() {
        if (count > 0) {
            head = (head + 1) % capacity;
            count--;
        }
    }

    public void push(double xq, double yq, double zq) {
        if (count == capacity) pop();
        // For example, capacity 4, head 2 and count 3 write at slot (2 + 3) % 4 = 1.
        final int tail = (head + count) % capacity;
        ((double[]) xs)[tail] = xq;
        ((double[]) ys)[tail] = yq;
        ((double[]) zs)[tail] = zq;
        count++;
    }
}
