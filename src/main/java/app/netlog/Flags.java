package app.netlog;

public final class Flags {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final int index;

    /**
     * Takes index first, though the field is declared last.
     */
    public Flags(int index, boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
    }
}
