/*
 * Plain mutable counters for tracking events, all starting at zero; toString prints them as
 * space-separated name=value pairs in a fixed order.
 */
package app.nav.pdr;

public final class DebugCounters {
    public int dop;
    public int zupt;
    public int spawns;
    public int relocs;

    public int gnss;
    public int coarse;
    public int coarseAgree;
    public int cached;

    public int coarseReloc;

    @Override
    public String toString() {
        String str1 = "gnss=" + gnss + " coarse=" + coarse + " coarseAgree=" + coarseAgree + " coarseReloc=" + coarseReloc;
        return str1 + " cached=" + cached + " dop=" + dop + " spawns=" + spawns + " relocs=" + relocs + " zupt=" + zupt;
    }
}
