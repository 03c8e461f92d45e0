/*
 * Value class for a release entry. Two instances are equal when ver, name and items all match, and
 * toString labels them as Release.
 */
package app.ui2;

import java.util.List;

public final class ReleaseInfo {
    public final int ver;
    public final String name;
    public final List<String> items;

    /**
     * The constructor takes items before name, unlike the field order and toString.
     */
    public ReleaseInfo(int ver, List<String> items, String name) {
        this.ver = ver;
        this.name = name;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReleaseInfo) {
                ReleaseInfo releaseInfo = (ReleaseInfo) obj;
                // name.equals is called directly, so a null name throws NullPointerException here.
                if (ver == releaseInfo.ver && name.equals(releaseInfo.name) && items.equals(releaseInfo.items)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from ver times 31 (ver 3 gives 93), then folds in name through t0.h_2.c and adds
        // the items hash.
        int hash = Integer.hashCode(ver) * 31;
        int combined = t0.h_2.c(name, hash, 31);
        return this.items.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "Release(ver=" + this.ver + ", name=" + this.name + ", items=" + this.items + ")";
    }
}
