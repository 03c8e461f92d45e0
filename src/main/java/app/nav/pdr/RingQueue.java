package app.nav.pdr;

import java.nio.ByteBuffer;

import app.emoji.EmojiNode;
import app.fontdata.GlyphRecord;

/**
 * A fixed-capacity ring of (x, y, z) samples; the same fields also back an emoji style check.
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
        // Popping an empty ring does nothing.
        if (count > 0) {
            head = (head + 1) % capacity;
            count--;
        }
    }

    public void push(double xq, double yq, double zq) {
        // A full ring drops its oldest entry first, so push never fails. Example: capacity 4, head
        // 3 and count 2 write slot 1.
        if (count == capacity) pop();
        final int tail = (head + count) % capacity;
        ((double[]) xs)[tail] = xq;
        ((double[]) ys)[tail] = yq;
        ((double[]) zs)[tail] = zq;
        count++;
    }

    public RingQueue(EmojiNode emojiStyle) {
        this.capacity = 1;
        this.xs = emojiStyle;
        this.ys = emojiStyle;
    }

    public boolean isEmojiStyle() {
        // flag stored at table offset 6, else whether the last code point is U+FE0F
        final GlyphRecord iTableHeader = ((EmojiNode) ys).glyph.record();
        final int vs15 = iTableHeader.offset(6);
        if (vs15 != 0 && ((ByteBuffer) iTableHeader.buffer).get(vs15 + iTableHeader.position) != 0) return true;
        return head == 0xFE0F;
    }

    public void reset() {
        capacity = 1;
        // Only for rings built from an EmojiNode; with the numeric constructor xs is a double
        // array and this cast throws ClassCastException.
        ys = (EmojiNode) xs;
        count = 0;
    }
}
